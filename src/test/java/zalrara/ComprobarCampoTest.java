/*
 * Calls the product and category field checkers directly on plain text fields and strings, always
 * with true as the last argument. The cases cover allowed link characters, exact length limits,
 * forbidden symbols in names and titles, and script content inside HTML descriptions.
 */
package zalrara;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import zalrara.otros.ComprobarCampo;
import zalrara.tipos.Categoria;
import zalrara.tipos.Producto;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Las reglas de los campos de producto y categoría, sin avisos */
class ComprobarCampoTest {

    /**
     * Builds a string of one letter repeated, for example repetir('a', 3) gives "aaa", so a length
     * limit can be hit exactly and then passed by one.
     */
    private static String repetir(char letra, int veces) {
        StringBuilder texto = new StringBuilder();
        for (int i = 0; i < veces; i++) {
            texto.append(letra);
        }
        return texto.toString();
    }

    @Test
    void reglasDeProductoYCategoria() {
        ComprobarCampo producto = Producto.getComprobador();
        ComprobarCampo categoria = Categoria.getComprobador();

        assertTrue(producto.linkRewrite(new JTextField("camiseta-azul_2"), true));
        assertFalse(producto.linkRewrite(new JTextField("camiseta azul"), true));
        // la longitud máxima del link rewrite es 128 en productos y 64 en categorías
        assertTrue(producto.linkRewrite(new JTextField(repetir('a', 128)), true));
        // 129 plain letters is one past the product limit of 128, so the length alone makes it
        // fail.
        assertFalse(producto.linkRewrite(new JTextField(repetir('a', 129)), true));
        // 65 is one past the category limit of 64.
        assertFalse(categoria.linkRewrite(new JTextField(repetir('a', 65)), true));

        assertFalse(producto.nombre(new JTextField("Camiseta <b>"), true));
        assertFalse(categoria.nombre(new JTextField("Ropa; hombre"), true));
        assertFalse(categoria.metaTitulo(new JTextField("título {x}"), true));
        assertFalse(producto.metaDescripcion(new JTextField(repetir('a', 256)), true));

        assertTrue(producto.descripcion("<p>Algodón <b>suave</b></p>", true));
        // Allowed markup before a script element does not save it; the whole description fails.
        assertFalse(producto.descripcion("<p>hola</p><script>alert(1)</script>", true));
        // An event attribute is caught even with spaces around the equals sign.
        assertFalse(categoria.descripcion("<img src=x onerror = alert(1)>", true));
        assertFalse(categoria.descripcion("<a href=\"javascript:alert(1)\">x</a>", true));

        // un campo vacío no se comprueba
        assertTrue(producto.nombre(new JTextField(""), true));
    }
}
