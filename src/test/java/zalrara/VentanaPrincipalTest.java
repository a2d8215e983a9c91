/*
 * Tests the main window against the stub shop; each test starts from all products on page 1 with
 * no filter. It reads private widgets by reflection, changes them on the Swing thread, then waits
 * with esperar or esperarProductos. The loads are asynchronous, so each wait checks both the
 * expected product IDs and the page label. The expected ID lists at the end depend on the stub
 * catalogue and must change with it.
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
import static zalrara.Entorno.esperarProductos;
import static zalrara.Entorno.ids;
import static zalrara.Entorno.idsTabla;
import static zalrara.Entorno.pulsar;
import static zalrara.Entorno.ventana;

import zalrara.otros.ColorTreeCellRenderer;
import zalrara.otros.IconRenderer;
import zalrara.otros.Tabla;
import zalrara.tipos.Categoria;

import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** La ventana principal contra la tienda de pruebas: carga, idioma, categorías, páginas, filtro y búsquedas */
class VentanaPrincipalTest {

    /**
     * Read once per test instance from the single shared window.
     */
    private final ZalraRa ventana = Entorno.ventana();
    private final JTable tabla = campo(ventana, "tabla");
    private final JTree arbol = campo(ventana, "arbolCategorias");
    private final JComboBox<?> comboIdioma = campo(ventana, "comboIdioma");
    private final JComboBox<?> comboFiltro = campo(ventana, "comboFiltro");

    /** Cada prueba empieza con todos los productos, sin filtro, en la página 1 */
    @BeforeEach
    void todos() {
        Entorno.mostrarTodos();
    }

    private TreePath ruta(String nombre) {
        return Entorno.ruta(arbol, nombre);
    }

    @Test
    void alArrancarCargaIdiomasCategoriasYLaPrimeraPagina() {
        enEdt(() -> {
            // Index 0 is Spanish and index 1 is English, which the language test relies on.
            assertEquals(Arrays.asList("Español", "English"), Arrays.asList(comboIdioma.getItemAt(0).toString(), comboIdioma.getItemAt(1).toString()));
            DefaultMutableTreeNode raiz = (DefaultMutableTreeNode) arbol.getModel().getRoot();
            assertEquals("Todas", raiz.toString());
            assertEquals("Inicio", raiz.getChildAt(0).toString());
            // Only inactive categories are listed: Liquidación is, Ropa is not.
            List<TreePath> desactivados = ((ColorTreeCellRenderer) arbol.getCellRenderer()).getPathsDesactivados();
            assertTrue(desactivados.contains(ruta("Liquidación")));
            assertFalse(desactivados.contains(ruta("Ropa")));
            // 10 products on this page out of the 25 in the selected root.
            assertEquals("10", ((JLabel) campo(ventana, "lblProductosPagina")).getText());
            assertEquals("25", ((JLabel) campo(ventana, "lblProductosCategoria")).getText());
            assertTrue(tabla.getCellRenderer(0, 4) instanceof IconRenderer);
        });
        // la miniatura se descarga de la tienda y sustituye a la imagen de carga
        esperar("la miniatura", () -> ((JLabel) tabla.getCellRenderer(0, 0).getTableCellRendererComponent(tabla, null, false, false, 0, 0))
                .getIcon().getIconWidth() == 80);
    }

    /** Cada fila guarda sus renderers, también con el modelo por defecto y cuando una inserción añade varias filas */
    @Test
    void cadaFilaDeLaTablaGuardaSusRenderers() {
        enEdt(() -> {
            Tabla nueva = new Tabla();
            ((DefaultTableModel) nueva.getModel()).setColumnCount(2);
            ((DefaultTableModel) nueva.getModel()).setRowCount(3);
            IconRenderer renderer = new IconRenderer(null);
            nueva.setCellRenderer(2, 1, renderer);
            assertSame(renderer, nueva.getCellRenderer(2, 1));
        });
    }

    @Test
    void otroIdiomaRecargaArbolYProductos() {
        // The wait checks three things: the English tree (Home), the same IDs, and a first name
        // equal to product 1 in language 2.
        enEdt(() -> comboIdioma.setSelectedIndex(1));
        esperar("el árbol y los productos en inglés", () -> ruta("Home") != null && idsTabla().equals(ids(1, 10))
                && tabla.getValueAt(0, 2).toString().equals(Entorno.tienda().producto(1, 2).get("nombre")));
        // Switching back restores Spanish for the next test.
        enEdt(() -> comboIdioma.setSelectedIndex(0));
        esperar("el árbol y los productos en español", () -> ruta("Inicio") != null && tabla.getRowCount() > 0
                && tabla.getValueAt(0, 2).toString().equals(Entorno.tienda().producto(1, 1).get("nombre")));
    }

    @Test
    void unaCategoriaListaSusProductos() {
        // Camisetas has four products on one page; selecting row 0 again returns to the root
        // listing.
        enEdt(() -> arbol.setSelectionPath(ruta("Camisetas")));
        esperarProductos(CAMISETAS, "Página 1 de 1");
        enEdt(() -> arbol.setSelectionRow(0));
        esperarProductos(ids(1, 10), "Página 1 de 3");
    }

    @Test
    void lasFlechasRecorrenLasPaginasYSeParanEnLosExtremos() {
        AbstractButton izquierda = campo(ventana, "btnIzquierda");
        AbstractButton derecha = campo(ventana, "btnDerecha");
        // Left on page 1 stays on page 1.
        enEdt(() -> izquierda.doClick());
        esperarProductos(ids(1, 10), "Página 1 de 3");
        enEdt(() -> derecha.doClick());
        esperarProductos(ids(11, 20), "Página 2 de 3");
        enEdt(() -> derecha.doClick());
        // Page 3 holds the remaining 5 of the 25 products.
        esperarProductos(ids(21, 25), "Página 3 de 3");
        assertEquals("5", enEdt(() -> ((JLabel) campo(ventana, "lblProductosPagina")).getText()));
        // Right on the last page keeps page 3.
        enEdt(() -> derecha.doClick());
        esperarProductos(ids(21, 25), "Página 3 de 3");
        enEdt(() -> izquierda.doClick());
        esperarProductos(ids(11, 20), "Página 2 de 3");
    }

    @Test
    void elFiltroReduceLaListaDeLaCategoria() {
        // Filter index 2 leaves four products across the catalogue. Selecting Hogar afterwards
        // narrows both conditions to two.
        enEdt(() -> comboFiltro.setSelectedIndex(2));
        esperarProductos(SIN_META_TITULO, "Página 1 de 1");
        enEdt(() -> arbol.setSelectionPath(ruta("Hogar")));
        esperarProductos(HOGAR_SIN_META_TITULO, "Página 1 de 1");
    }

    @Test
    void laBusquedaRapidaBuscaEnElNombreEnTodasLasCategoriasYSusPaginas() {
        enEdt(() -> arbol.setSelectionPath(ruta("Hogar")));
        esperarProductos(Arrays.asList(12L, 13L, 16L, 17L, 18L), "Página 1 de 1");
        // The search runs over all categories, not just Hogar. It finds 18 matches: 10 on page 1
        // and 8 on page 2.
        enEdt(() -> ((JTextField) campo(ventana, "textBusqueda")).setText("DE"));
        pulsar(ventana, "Buscar");
        esperarProductos(Arrays.asList(1L, 2L, 5L, 6L, 7L, 8L, 10L, 13L, 15L, 16L), "Página 1 de 2");
        // la página siguiente sigue siendo de la búsqueda, no de la categoría seleccionada en el árbol
        enEdt(() -> ((AbstractButton) campo(ventana, "btnDerecha")).doClick());
        esperarProductos(Arrays.asList(17L, 18L, 19L, 20L, 21L, 22L, 23L, 24L), "Página 2 de 2");
    }

    @Test
    void laBusquedaAvanzadaCumpleTodasLasCondiciones() {
        // The "..." button opens the advanced search window.
        pulsar(ventana, "...");
        BuscadorAvanzado buscador = ventana(BuscadorAvanzado.class);
        enEdt(() -> buscar(buscador, JTextField.class).get(0).setText("camiseta"));
        pulsar(buscador, "Añadir condición");
        // A second text field shows that the new condition row exists.
        esperar("la segunda condición", () -> buscar(buscador, JTextField.class).size() == 2);
        enEdt(() -> {
            // The second condition uses combo option 1 with "az". Products must meet both
            // conditions, leaving 1 and 2 of the four camisetas.
            buscar(buscador, JComboBox.class).get(1).setSelectedIndex(1);
            buscar(buscador, JTextField.class).get(1).setText("az");
        });
        pulsar(buscador, "Buscar");
        esperarProductos(CAMISETAS_AZ, "Página 1 de 1");
        // Disposed so later lookups by window class do not find it.
        enEdt(() -> buscador.dispose());
    }

    @Test
    void buscarCategoriaResaltaYAbreLasQueCoinciden() {
        JTextField textBuscarCategoria = campo(ventana, "textBuscarCategoria");
        enEdt(() -> {
            textBuscarCategoria.setText("camis");
            // The key release is dispatched directly on the field. The matching is checked right
            // after, in the same Swing task: "camis" colours only Camisetas and expands its
            // parent.
            textBuscarCategoria.dispatchEvent(new KeyEvent(textBuscarCategoria, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_S, 's'));
            List<TreePath> coloreados = ((ColorTreeCellRenderer) arbol.getCellRenderer()).getPathsColoreados();
            assertEquals(1, coloreados.size());
            assertEquals("Camisetas", ((Categoria) ((DefaultMutableTreeNode) coloreados.get(0).getLastPathComponent()).getUserObject()).getNombre());
            assertTrue(arbol.isExpanded(coloreados.get(0).getParentPath()));
        });
    }

    // Del catálogo de stubs/tienda/catalogo.json
    static final List<Long> CAMISETAS = Arrays.asList(1L, 2L, 3L, 4L);
    static final List<Long> CAMISETAS_AZ = Arrays.asList(1L, 2L);
    static final List<Long> SIN_META_TITULO = Arrays.asList(5L, 12L, 17L, 22L);
    static final List<Long> HOGAR_SIN_META_TITULO = Arrays.asList(12L, 17L);
}
