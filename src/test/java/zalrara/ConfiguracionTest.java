/*
 * Tests the saved-shop list in the configuration window, startup with no saved shops, and the F1
 * and Exit actions, all on the one main window shared through Entorno. The first test starts a
 * second stub shop, adds and removes list entries, picks the second shop, then checks both the
 * category tree and the written properties file. Its finally block puts back the server list, URL
 * property, file bytes and loaded categories, so later tests see the original shop again.
 */
package zalrara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zalrara.Entorno.buscar;
import static zalrara.Entorno.campo;
import static zalrara.Entorno.enEdt;
import static zalrara.Entorno.esperar;
import static zalrara.Entorno.mensaje;
import static zalrara.Entorno.pulsar;
import static zalrara.Entorno.ventana;

import zalrara.otros.Servidor;
import zalrara.red.AccionRedGuardarElemento;
import zalrara.red.Comunicador;
import zalrara.red.TransmisorHTTP;
import zalrara.tipos.Categoria;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import prestashop.TiendaPrestashop;

/** Las tiendas guardadas (Menú → Configuración), F1 y Menú → Salir */
class ConfiguracionTest {

    private final ZalraRa ventana = Entorno.ventana();

    @Test
    void seAnadeQuitaYEligeUnaTiendaYQuedaGuardada() throws Exception {
        // The file is read as raw bytes before anything changes, so finally can write back exactly
        // the same contents.
        File archivo = new File("target/Configuracion.properties");
        byte[] original = Files.readAllBytes(archivo.toPath());
        List<Servidor> servidoresOriginales = new ArrayList<>(ZalraRa.getServidores());
        String urlOriginal = ZalraRa.getPropiedad("urlServidor");
        TiendaPrestashop segunda = new TiendaPrestashop(0, new File("stubs/tienda/catalogo.json"));
        try {
            // la segunda tienda se distingue por el nombre de su primera categoría
            Categoria inicio = new Categoria(2, 1, "Inicio segunda", 1, "", "", "", "inicio", null, "", true, "", "");
            // A root category named "Inicio segunda" is saved to the second shop with the same
            // parameters the program sends, plus the password. This lets its tree be told apart
            // from the first shop's "Inicio".
            Map<String, String> parametros = new HashMap<>(new AccionRedGuardarElemento(inicio).getParametros());
            parametros.put("pass", ZalraRa.getPass());
            new TransmisorHTTP(segunda.getUrl() + "/modules/zalrara/zalraRaServer.php").enviar(parametros);

            // The menu item is clicked later through invokeLater, so the test thread stays free to
            // wait for the configuration window with ventana.
            SwingUtilities.invokeLater(((JMenuItem) campo(ventana, "config"))::doClick);
            ConfiguracionLista configuracion = ventana(ConfiguracionLista.class);
            JList<?> lista = buscar(configuracion, JList.class).get(0);
            assertEquals("Tienda de pruebas", enEdt(() -> ((Servidor) lista.getModel().getElementAt(0)).getNombre()));

            List<JTextField> campos = enEdt(() -> buscar(configuracion, JTextField.class));
            // Two entries are added with the same URL and password. After each Añadir, the new
            // entry must be the selected one before the next one is typed.
            for (String nombre : new String[] {"Segunda", "Tercera"}) {
                enEdt(() -> {
                    campos.get(0).setText(nombre);
                    campos.get(1).setText(segunda.getUrl());
                    campos.get(2).setText(ZalraRa.getPass());
                });
                pulsar(configuracion, "Añadir");
                esperar("la tienda " + nombre + " en la lista", () -> lista.getSelectedValue().toString().startsWith(nombre));
            }
            // Eliminar removes the selected entry, Tercera, leaving two entries, with Segunda at
            // index 1.
            pulsar(configuracion, "Eliminar");
            esperar("la lista sin Tercera", () -> lista.getModel().getSize() == 2);
            enEdt(() -> lista.setSelectedIndex(1));
            pulsar(configuracion, "Aceptar");

            JTree arbol = campo(ventana, "arbolCategorias");
            // The root's first child shows the second shop's categories, so the choice has taken
            // effect.
            esperar("las categorías de la segunda tienda", () -> arbol.getModel().getChild(arbol.getModel().getRoot(), 0).toString().equals("Inicio segunda"));
            Thread.sleep(1000);  // la recarga de idiomas pide las categorías más de una vez
            Properties guardada = new Properties();
            try (FileInputStream entrada = new FileInputStream(archivo)) {
                guardada.load(entrada);
            }
            assertEquals(segunda.getUrl(), guardada.getProperty("urlServidor"));
            // Saved servers are joined by "~". Two are expected: the original at index 0 and
            // Segunda at index 1.
            String[] servidores = guardada.getProperty("servidores").split("~");
            assertEquals(2, servidores.length);
            assertEquals("Segunda", Servidor.deserializar(servidores[1]).getNombre());
        } finally {
            // Restoring happens even if an assertion failed. The shared state goes back first,
            // then the URL is reset and the test shop reloaded, and only then is the second shop
            // stopped.
            ZalraRa.setServidores(servidoresOriginales);
            ZalraRa.setPropiedad("urlServidor", urlOriginal);
            Files.write(archivo.toPath(), original);
            ZalraRa.setUrl(Entorno.tienda().getUrl());
            recargar();
            segunda.detener();
        }
    }

    /** Vuelve a cargar la tienda de pruebas, como tras elegirla en la configuración */
    private void recargar() throws Exception {
        // comunicadorIdiomas is a private static field of ZalraRa, read by reflection with null as
        // the target. Running it reloads the languages for the URL set just before.
        Field comunicadorIdiomas = ZalraRa.class.getDeclaredField("comunicadorIdiomas");
        comunicadorIdiomas.setAccessible(true);
        Comunicador comunicador = (Comunicador) comunicadorIdiomas.get(null);
        enEdt(() -> comunicador.ejecutarAccion());
        JTree arbol = campo(ventana, "arbolCategorias");
        esperar("las categorías de la tienda de pruebas", () -> arbol.getModel().getChild(arbol.getModel().getRoot(), 0).toString().equals("Inicio"));
        Thread.sleep(1000);  // la recarga de idiomas pide las categorías más de una vez
    }

    /** Sin tiendas guardadas, como en el primer arranque, se leen sin error */
    @Test
    void sinTiendasGuardadasNoFalla() {
        // The "servidores" property is removed from the live configuration to mimic a first start.
        // It is put back in finally even if loading throws.
        Properties configuracion = campo(ventana, "configuracion");
        String servidores = (String) configuracion.remove("servidores");
        try {
            ZalraRa.cargarServidoresAlmacenados();
        } finally {
            configuracion.setProperty("servidores", servidores);
        }
    }

    @Test
    void f1MuestraLaCompilacionYSalirPregunta() {
        // A key release of F1 is dispatched later on the content pane, so mensaje can find and
        // close the information dialog it opens.
        SwingUtilities.invokeLater(() -> ventana.getContentPane().dispatchEvent(
                new KeyEvent(ventana.getContentPane(), KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED)));
        assertEquals("Compilación número 9.", mensaje("Información", 0));

        SwingUtilities.invokeLater(((JMenuItem) campo(ventana, "salir"))::doClick);
        // The confirmation is closed with its second button, and the window must still be showing
        // afterwards.
        assertEquals("¿Estás seguro de que quieres salir?", mensaje("Atención", 1));
        assertTrue(enEdt(() -> ventana.isShowing()));
    }
}
