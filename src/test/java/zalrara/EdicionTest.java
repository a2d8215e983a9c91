/*
 * Opens the product and category edit windows as a user would, with a double-click event on the
 * table row or tree node. It checks what the windows show, that invalid fields are reported while
 * the shop stays untouched, and what reaches the stub shop after saving. Each test starts from the
 * full unfiltered first page set by Entorno.mostrarTodos. Values stored in the stub shop are the
 * reference for every check.
 */
package zalrara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zalrara.Entorno.buscar;
import static zalrara.Entorno.campo;
import static zalrara.Entorno.enEdt;
import static zalrara.Entorno.esperar;
import static zalrara.Entorno.mensaje;
import static zalrara.Entorno.pulsar;
import static zalrara.Entorno.ruta;
import static zalrara.Entorno.ventana;

import zalrara.otros.ColorTreeCellRenderer;
import zalrara.tipos.Categoria;
import zalrara.tipos.Producto;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.atlanticbb.tantlinger.shef.HTMLEditorPane;

/** Las ventanas de edición de producto y categoría, y el editor a pantalla completa */
class EdicionTest {

    /**
     * Both come from the single shared main window; reading them starts the window and the stub
     * shop on first use.
     */
    private final JTable tabla = campo(Entorno.ventana(), "tabla");
    private final JTree arbol = campo(Entorno.ventana(), "arbolCategorias");

    @BeforeEach
    void todos() {
        Entorno.mostrarTodos();
    }

    /** Doble clic sobre la fila del producto, como hace el usuario */
    private ModificarSeoProducto abrirProducto(long id) {
        // The table fills asynchronously, so the row is waited for before it is selected.
        esperar("el producto " + id + " en la tabla", () -> fila(id) >= 0);
        enEdt(() -> {
            tabla.setRowSelectionInterval(fila(id), fila(id));
            // A MOUSE_CLICKED event with a click count of 2 acts as a double click. The row is
            // selected just before, so the intended product is the selected one.
            tabla.dispatchEvent(new MouseEvent(tabla, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
        });
        return ventana(ModificarSeoProducto.class);
    }

    private int fila(long id) {
        for (int fila = 0; fila < tabla.getRowCount(); fila++) {
            // Column 1 holds the product ID as a Number. The method returns -1 when the ID is
            // absent, which the wait above reads as not yet loaded.
            if (((Number) tabla.getValueAt(fila, 1)).longValue() == id) {
                return fila;
            }
        }
        return -1;
    }

    @Test
    void editarProductoGuardaLosCambiosYRechazaUnCampoIncorrecto() {
        ModificarSeoProducto ventanaProducto = abrirProducto(2);
        Producto producto = campo(ventanaProducto, "producto");
        // A snapshot of product 2 in the first language, taken before any edit. It is compared
        // with the window contents and, later, used to prove that failed saves sent nothing.
        JSONObject enTienda = Entorno.tienda().producto(2, 1);
        enEdt(() -> {
            assertEquals(enTienda.get("nombre"), ((JTextField) campo(ventanaProducto, "textNombre")).getText());
            assertEquals(Long.parseLong((String) enTienda.get("idCategoriaDefecto")),
                    ((Categoria) ((JComboBox<?>) campo(ventanaProducto, "comboCatDef")).getSelectedItem()).getId());
            // Every category of the product must be selected in the window's own tree.
            assertEquals(producto.getCategorias().size(), ((JTree) campo(ventanaProducto, "arbolCategorias")).getSelectionCount());
        });

        // un link rewrite con un espacio se marca, se avisa y no se envía nada
        JTextField textLinkRewrite = campo(ventanaProducto, "textLinkRewrite");
        enEdt(() -> textLinkRewrite.setText("con espacio"));
        pulsar(ventanaProducto, "Guardar");
        assertEquals("Link rewrite tiene caracteres incorrectos.", mensaje("Corregir dato", 0));
        // Besides the message, the bad field gets a red LineBorder.
        enEdt(() -> assertEquals(Color.RED, ((LineBorder) textLinkRewrite.getBorder()).getLineColor()));
        // Equal to the snapshot, so the rejected save reached nothing.
        assertEquals(enTienda, Entorno.tienda().producto(2, 1));

        // un stock que no es un número también se avisa, y los botones siguen disponibles
        JTextField textStock = campo(ventanaProducto, "textStock");
        enEdt(() -> {
            textLinkRewrite.setText("nuevo-enlace");
            textStock.setText("diez");
        });
        // The other save button is used here to show it validates too.
        pulsar(ventanaProducto, "Guardar y permanecer");
        assertEquals("Stock tiene que ser un número entero.", mensaje("Corregir dato", 0));
        assertEquals(enTienda, Entorno.tienda().producto(2, 1));

        // sin ninguna categoría seleccionada se guarda y se conserva la categoría por defecto
        enEdt(() -> {
            // Fixing the stock and clearing the whole tree selection must let the save succeed
            // while keeping the stored default category.
            textStock.setText("7");
            ((JTree) campo(ventanaProducto, "arbolCategorias")).clearSelection();
            ((JTextField) campo(ventanaProducto, "textMetaTitulo")).setText("Título nuevo");
        });
        pulsar(ventanaProducto, "Guardar y permanecer");
        assertEquals("El producto se ha actualizado con éxito.", mensaje("Información", 0));
        assertEquals("nuevo-enlace", Entorno.tienda().producto(2, 1).get("linkRewrite"));
        assertEquals("Título nuevo", Entorno.tienda().producto(2, 1).get("metaTitulo"));
        // The text "7" is stored as the Long 7.
        assertEquals(7L, Entorno.tienda().producto(2, 1).get("stock"));
        assertEquals(enTienda.get("idCategoriaDefecto"), Entorno.tienda().producto(2, 1).get("idCategoriaDefecto"));
        // "Guardar y permanecer" leaves the window open, unlike Guardar below, which closes it
        // after the success message.
        assertTrue(enEdt(() -> ventanaProducto.isShowing()));

        pulsar(ventanaProducto, "Guardar");
        assertEquals("El producto se ha actualizado con éxito.", mensaje("Información", 0));
        esperar("que se cierre la ventana del producto", () -> !ventanaProducto.isDisplayable());
    }

    @Test
    void editarCategoriaGuardaYLaDesactivadaSeVeGris() {
        enEdt(() -> {
            // Cocina is selected before the double-click event; later lookups show it is stored as
            // category 10 in language 1.
            arbol.setSelectionPath(ruta(arbol, "Cocina"));
            arbol.dispatchEvent(new MouseEvent(arbol, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
        });
        ModificarSeoCategoria ventanaCategoria = ventana(ModificarSeoCategoria.class);
        enEdt(() -> {
            assertEquals("Cocina", ((JTextField) campo(ventanaCategoria, "textNombre")).getText());
            ((JCheckBox) campo(ventanaCategoria, "chkActiva")).setSelected(false);
            ((JTextField) campo(ventanaCategoria, "textMetaTitulo")).setText("Cocina y menaje");
        });
        pulsar(ventanaCategoria, "Guardar");
        assertEquals("La categoría se ha actualizado con éxito.", mensaje("Información", 0));
        assertEquals(false, Entorno.tienda().categoria(10, 1).get("activa"));
        assertEquals("Cocina y menaje", Entorno.tienda().categoria(10, 1).get("metaTitulo"));
        // Once saved as inactive, Cocina's path joins the renderer's list of disabled paths.
        enEdt(() -> assertTrue(((ColorTreeCellRenderer) arbol.getCellRenderer()).getPathsDesactivados().contains(ruta(arbol, "Cocina"))));
        esperar("que se cierre la ventana de la categoría", () -> !ventanaCategoria.isDisplayable());
    }

    @Test
    void loEditadoAPantallaCompletaVuelveALaVentanaYSeGuarda() {
        ModificarSeoProducto ventanaProducto = abrirProducto(3);
        HTMLEditorPane panelHTMLLarga = campo(ventanaProducto, "panelHTMLLarga");
        // Clicked later, because it opens the full-screen window and the test must go on to wait
        // for it.
        SwingUtilities.invokeLater(((JButton) campo(ventanaProducto, "btnCompletaLarga"))::doClick);
        VentanaHTML completa = ventana(VentanaHTML.class);
        enEdt(() -> {
            // The same HTMLEditorPane is moved into the full-screen window, so typing in its inner
            // JEditorPane edits the product's long description directly.
            assertSame(completa, SwingUtilities.getWindowAncestor(panelHTMLLarga));
            JEditorPane editor = buscar(panelHTMLLarga, JEditorPane.class).get(0);
            // The caret is placed at the document end, so replaceSelection appends the sentence
            // there.
            editor.setCaretPosition(editor.getDocument().getLength());
            editor.replaceSelection(" Escrito a pantalla completa.");
        });
        pulsar(completa, "Cerrar");
        // Closing the full-screen window must put the editor back into the product window before
        // saving.
        esperar("que el editor vuelva a la ventana del producto", () -> SwingUtilities.getWindowAncestor(panelHTMLLarga) == ventanaProducto);
        pulsar(ventanaProducto, "Guardar");
        assertEquals("El producto se ha actualizado con éxito.", mensaje("Información", 0));
        assertTrue(((String) Entorno.tienda().producto(3, 1).get("descripcionLarga")).contains("Escrito a pantalla completa."));
        // The saved text has the new sentence but no body tag, so only the inner HTML is stored.
        assertFalse(((String) Entorno.tienda().producto(3, 1).get("descripcionLarga")).contains("<body"));
    }
}
