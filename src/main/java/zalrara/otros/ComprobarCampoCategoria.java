/*
 * Validates category fields by giving realizarComprobacion each field's label, its allowed or
 * forbidden patterns and its length limits. An empty or blank field passes every check.
 */
package zalrara.otros;

import java.util.regex.Pattern;

import javax.swing.JTextField;

public class ComprobarCampoCategoria extends ComprobarCampo{

    @Override
    public boolean metaTitulo(JTextField campo, boolean silencioso) {
        return realizarComprobacion(campo, silencioso, "Meta título", new Pattern[] {patronNombreGenerico}, null, 128, 0);
    }

    @Override
    public boolean metaDescripcion(JTextField campo, boolean silencioso) {
        return realizarComprobacion(campo, silencioso, "Meta descripción", new Pattern[] {patronNombreGenerico}, null, 255, 0);    }

    @Override
    public boolean linkRewrite(JTextField campo, boolean silencioso) {
        // Allows only letters, digits, underscore and hyphen, up to 64 characters for categories,
        // against 128 in the product checker.
        return realizarComprobacion(campo, silencioso, "Link rewrite", new Pattern[] {patronLinkRewrite}, null, 64, 1);
    }

    @Override
    public boolean descripcion(String texto, boolean silencioso) {        
        // The text has no field of its own, so it is wrapped in a throwaway JTextField whose red
        // border is never shown. A maximum of 0 turns off the length check.
        return realizarComprobacion(new JTextField(texto), silencioso, "Descripción", null, patronesHTML, 0, 0);
    }

    @Override
    public boolean nombre(JTextField campo, boolean silencioso) {
        return realizarComprobacion(campo, silencioso, "Nombre", new Pattern[] {patronNombreCatalogo}, null, 64, 1);
    }

    
}
