package zalrara.otros;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Esta clase contiene expresiones usadas en campos de texto para comprobar
 * si son correctas ono.
 */

public abstract class ComprobarCampo {
    //Expresiones regulares
    protected static final Pattern patronNombreGenerico = Pattern.compile("^[^<>={}]*$");
    /**
     * One or more letters, digits, underscores or hyphens, and nothing else.
     */
    protected static final Pattern patronLinkRewrite = Pattern.compile("^[_a-zA-Z0-9\\-]+$");
    protected static final Pattern patronNombreCatalogo = Pattern.compile("^[^<>;=#{}]*$");

    //Expresiones negativas
    protected static final Pattern[] patronesHTML = {Pattern.compile("<[\\s]*script", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL),
                                                     Pattern.compile("(onmousedown|onmousemove|onmmouseup|onmouseover|onmouseout|onload|onunload|onfocus|onblur|onchange|onsubmit|ondblclick|onclick|onkeydown|onkeyup|onkeypress|onmouseenter|onmouseleave|onerror|onselect|onreset|onabort|ondragdrop|onresize|onactivate|onafterprint|onmoveend|onafterupdate|onbeforeactivate|onbeforecopy|onbeforecut|onbeforedeactivate|onbeforeeditfocus|onbeforepaste|onbeforeprint|onbeforeunload|onbeforeupdate|onmove|onbounce|oncellchange|oncontextmenu|oncontrolselect|oncopy|oncut|ondataavailable|ondatasetchanged|ondatasetcomplete|ondeactivate|ondrag|ondragend|ondragenter|onmousewheel|ondragleave|ondragover|ondragstart|ondrop|onerrorupdate|onfilterchange|onfinish|onfocusin|onfocusout|onhashchange|onhelp|oninput|onlosecapture|onmessage|onmouseup|onmovestart|onoffline|ononline|onpaste|onpropertychange|onreadystatechange|onresizeend|onresizestart|onrowenter|onrowexit|onrowsdelete|onrowsinserted|onscroll|onsearch|onselectionchange|onselectstart|onstart|onstop)[\\s]*=", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL),
                                                     Pattern.compile(".*script\\:", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL)};

    //Bordes
    private static final Border bordeNormal = BorderFactory.createLineBorder(new Color(209, 175, 136));
    /**
     * Marks a failed field; every check starts by restoring the normal border.
     */
    private static final Border bordeError = BorderFactory.createLineBorder(Color.RED);

    //Comprobaciones
    public abstract boolean metaTitulo(JTextField campo, boolean silencioso);

    public abstract boolean metaDescripcion(JTextField campo, boolean silencioso);

    public abstract boolean linkRewrite(JTextField campo, boolean silencioso);

    public abstract boolean descripcion(String texto, boolean silencioso);

    public abstract boolean nombre(JTextField campo, boolean silencioso);

    //
    //Metodos protegidos auxiliares
    //
    /** Realiza una comprobacion de su expresion regular del texto del campo dado. Actua de la forma indicada en los argumentos del metodo */
    protected boolean realizarComprobacion(JTextField campo, boolean silencioso, String nombre, Pattern[] expresionRegular, Pattern[] expresionRegularNegativa, int longitudMaxima, int longitudMinima) {
        // Empty or blank text always passes. Positive patterns must match the whole trimmed text,
        // while negative ones fail on any occurrence. A maximum of 0 means no limit. The minimum
        // never rejects short text; it only suppresses the too-long error.
        boolean resultado = true;
        StringBuilder mensajeError = new StringBuilder();

        // Reset first so a field corrected after an error loses its red border.
        campo.setBorder(bordeNormal);

        //Obtiene el texto del campo
        String textoCampo = campo.getText().trim();                   //Recupera el texto del campo, con los espacios del principio y final borrados
        // Blank input passes even when the minimum is 1.
        if (!textoCampo.isEmpty()) {                                //Continua solo si el campo no esta vacio
            //Crea el Matcher que buscara en el texto del campo
            if (expresionRegular!=null) {
                int len = expresionRegular.length;
                for (int i = 0 ; i < len ; i++) {
                    Matcher ocurrencias = expresionRegular[i].matcher(textoCampo);
                    if (!ocurrencias.matches()) {
                        resultado = false;
                        mensajeError.append(nombre).append(" tiene caracteres incorrectos.");
                        break;
                    }
                }
            }

            // Patterns are searched with find, so for example any text containing "script:" fails,
            // wherever it appears.
            if (expresionRegularNegativa!=null) {
                int len = expresionRegularNegativa.length;
                for (int i = 0 ; i < len ; i++) {
                    Matcher ocurrencias = expresionRegularNegativa[i].matcher(textoCampo);
                    if (ocurrencias.find()) {
                        resultado = false;
                        mensajeError.append(nombre).append(" tiene caracteres incorrectos.");
                        break;
                    }
                }
            }

            // With a maximum of 64, 65 characters fails. The minimum test only matters if it
            // exceeds the maximum.
            if ((longitudMaxima!=0)&&(textoCampo.length()>longitudMaxima)) {
                if (textoCampo.length()>=longitudMinima) {                     //Si el tamaño del texto del campo es menor que el minimo no dara este error
                    resultado = false;
                    mensajeError.append("La longitud de ").append(nombre).append(" excede de ").append(longitudMaxima).append(" caracteres.");

                }
            }

            //Ventana emergente avisando y poniendo el borde del campo de color rojo
            if (!resultado){
                campo.setBorder(bordeError);
                if (!silencioso) {
                    // A null parent centers the modal dialog on the screen and blocks until it is
                    // closed.
                    JOptionPane.showMessageDialog(null, mensajeError, "Corregir dato", JOptionPane.WARNING_MESSAGE);
                }
            }
        }
        
        return resultado;
    }


}
