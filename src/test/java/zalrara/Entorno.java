/*
 * Holds the shared test fixture and the Swing helpers. iniciar lazily starts one stub shop and one
 * main window pointed at it; being synchronized with a null check, it makes every test class reuse
 * the same pair, and both tienda() and ventana() go through it. enEdt runs code on the Swing
 * thread and returns its result or rethrows its error. esperar polls a condition there until a
 * deadline. pulsar and mensaje click through invokeLater, so a dialog opened by the click does not
 * hold up the test thread. campo reads private fields by reflection.
 */
package zalrara;

import static org.junit.jupiter.api.Assertions.fail;

import zalrara.otros.Varios;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import prestashop.TiendaPrestashop;

/**
 * Lo que comparten las pruebas: la tienda de pruebas (stubs/tienda) y una sola ventana
 * principal conectada a ella, como la arranca el programa; y las ayudas para manejar Swing.
 */
final class Entorno {

    /**
     * Set once by iniciar and never cleared, so they last for the whole test run.
     */
    private static TiendaPrestashop tienda;
    private static ZalraRa ventana;

    private static synchronized void iniciar() {
        // tienda serves as the started flag; later calls return at once.
        if (tienda != null) {
            return;
        }
        try {
            tienda = new TiendaPrestashop(0, new File("stubs/tienda/catalogo.json"));
        } catch (IOException ex) {
            // The startup failure is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(ex);
        }
        // The URL is set before the window is built, so the window starts against the stub shop.
        ZalraRa.setUrl(tienda.getUrl());
        ventana = enEdt(() -> {
            ZalraRa zalraRa = new ZalraRa();
            zalraRa.setVisible(true);
            return zalraRa;
        });
        // Ten rows is a full first page; the stub catalogue has 25 products.
        esperar("la primera página de productos", () -> ((JTable) campo(ventana, "tabla")).getRowCount() == 10);
    }

    static TiendaPrestashop tienda() {
        iniciar();
        return tienda;
    }

    static ZalraRa ventana() {
        iniciar();
        return ventana;
    }

    private Entorno() {
    }

    /** Muestra todos los productos, sin filtro, en la página 1, y espera a que se carguen */
    static void mostrarTodos() {
        ZalraRa zalraRa = ventana();
        JTree arbol = campo(zalraRa, "arbolCategorias");
        enEdt(() -> {
            arbol.clearSelection();
            ((JComboBox<?>) campo(zalraRa, "comboFiltro")).setSelectedIndex(6);
            Varios.vaciarTabla(campo(zalraRa, "tabla"));
            arbol.setSelectionRow(0);
        });
        // 25 products at 10 per page give 3 pages.
        esperarProductos(ids(1, 10), "Página 1 de 3");
    }

    static List<Long> ids(long desde, long hasta) {
        List<Long> ids = new ArrayList<>();
        // Both ends are included: ids(21, 25) gives 21, 22, 23, 24, 25.
        for (long id = desde; id <= hasta; id++) {
            ids.add(id);
        }
        return ids;
    }

    /** Los ID de los productos de la tabla */
    static List<Long> idsTabla() {
        JTable tabla = campo(ventana(), "tabla");
        List<Long> ids = new ArrayList<>();
        for (int fila = 0; fila < tabla.getRowCount(); fila++) {
            // Reads the ID from column 1 of every row, in table order.
            ids.add(((Number) tabla.getValueAt(fila, 1)).longValue());
        }
        return ids;
    }

    static void esperarProductos(List<Long> ids, String pagina) {
        JLabel lblPagina = campo(ventana(), "lblPagina");
        // Both the ID list, order included, and the page label must match. A table that updated
        // before its label, or the other way round, keeps the wait going.
        esperar("los productos " + ids + " y " + pagina, () -> idsTabla().equals(ids) && lblPagina.getText().equals(pagina));
    }

    /** El camino del árbol hasta el nodo con ese nombre */
    static TreePath ruta(JTree arbol, String nombre) {
        DefaultMutableTreeNode raiz = (DefaultMutableTreeNode) arbol.getModel().getRoot();
        // Breadth-first order returns the shallowest matching node. null means no node has that
        // name yet, which callers use to wait for a reload.
        for (Enumeration<?> nodos = raiz.breadthFirstEnumeration(); nodos.hasMoreElements();) {
            DefaultMutableTreeNode nodo = (DefaultMutableTreeNode) nodos.nextElement();
            if (nombre.equals(nodo.getUserObject().toString())) {
                return new TreePath(nodo.getPath());
            }
        }
        return null;
    }

    static <T> T enEdt(Callable<T> tarea) {
        AtomicReference<T> resultado = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        try {
            // invokeAndWait blocks until the task ends and cannot be called from the Swing thread
            // itself. Errors thrown by the task are caught inside, carried out, and rethrown here
            // as IllegalStateException on the calling thread.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    resultado.set(tarea.call());
                } catch (Exception ex) {
                    error.set(ex);
                }
            });
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        if (error.get() != null) {
            throw new IllegalStateException(error.get());
        }
        return resultado.get();
    }

    static void enEdt(Runnable tarea) {
        // The Runnable form wraps the task as a Callable that returns null.
        enEdt(() -> {
            tarea.run();
            return null;
        });
    }

    /** Espera, hasta 15 segundos, a que se cumpla la condición (comprobada en el hilo de Swing) */
    static void esperar(String que, BooleanSupplier condicion) {
        // The condition is checked on the Swing thread every 50 ms for up to 15000 ms, roughly 300
        // checks, before the test fails with que.
        long limite = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < limite) {
            if (enEdt(() -> condicion.getAsBoolean())) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                // Restores the interrupt status and keeps polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("No se ha cumplido a tiempo: " + que);
    }

    /** Lee un campo privado de una ventana */
    @SuppressWarnings("unchecked")
    static <T> T campo(Object objeto, String nombre) {
        try {
            // getDeclaredField looks only in the object's own runtime class, not its superclasses.
            // The cast is unchecked, so a wrong type surfaces as a ClassCastException at the
            // caller.
            Field campo = objeto.getClass().getDeclaredField(nombre);
            campo.setAccessible(true);
            return (T) campo.get(objeto);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    static <T extends Component> List<T> buscar(Container raiz, Class<T> tipo) {
        List<T> encontrados = new ArrayList<>();
        // Depth-first: a match is listed before its own descendants. This order is what tests rely
        // on with get(0) and get(1).
        for (Component componente : raiz.getComponents()) {
            if (tipo.isInstance(componente)) {
                encontrados.add(tipo.cast(componente));
            }
            if (componente instanceof Container) {
                encontrados.addAll(buscar((Container) componente, tipo));
            }
        }
        return encontrados;
    }

    /** Pulsa el botón con ese texto más tarde, para no quedar bloqueado si abre una ventana modal */
    static void pulsar(Container raiz, String texto) {
        // The search runs on the Swing thread; the first button whose text matches exactly is
        // clicked.
        for (AbstractButton boton : enEdt(() -> buscar(raiz, AbstractButton.class))) {
            if (texto.equals(boton.getText())) {
                SwingUtilities.invokeLater(boton::doClick);
                return;
            }
        }
        fail("No hay botón " + texto);
    }

    /** Espera a que se vea una ventana de esa clase */
    static <T extends Window> T ventana(Class<T> tipo) {
        AtomicReference<T> encontrada = new AtomicReference<>();
        esperar("una ventana " + tipo.getSimpleName(), () -> {
            for (Window ventana : Window.getWindows()) {
                // The isShowing check skips hidden or disposed windows; if several match, the
                // first one in the array wins.
                if (tipo.isInstance(ventana) && ventana.isShowing()) {
                    encontrada.set(tipo.cast(ventana));
                    return true;
                }
            }
            return false;
        });
        return encontrada.get();
    }

    /** Espera a un mensaje de JOptionPane con ese título, lo cierra con el botón de ese orden y devuelve su texto */
    static String mensaje(String titulo, int boton) {
        AtomicReference<JDialog> dialogo = new AtomicReference<>();
        esperar("un mensaje " + titulo, () -> {
            for (Window ventana : Window.getWindows()) {
                // Only showing dialogs with this exact title that contain a JOptionPane count,
                // which keeps other dialogs out.
                if (ventana instanceof JDialog && ventana.isShowing() && titulo.equals(((JDialog) ventana).getTitle())
                        && !buscar((JDialog) ventana, JOptionPane.class).isEmpty()) {
                    dialogo.set((JDialog) ventana);
                    return true;
                }
            }
            return false;
        });
        String texto = enEdt(() -> String.valueOf(buscar(dialogo.get(), JOptionPane.class).get(0).getMessage()));
        // boton indexes every JButton of the dialog in search order, so 0 is the first button
        // found.
        JButton elegido = enEdt(() -> buscar(dialogo.get(), JButton.class).get(boton));
        SwingUtilities.invokeLater(elegido::doClick);
        // Waits until the dialog is hidden, so the next call to mensaje cannot find it again.
        esperar("que se cierre el mensaje", () -> !dialogo.get().isShowing());
        return texto;
    }
}
