/*
 * Holds one saved store: a name, a URL and a module password, none of which change after
 * construction. toString supplies the text shown in lists, for example a store named Centro
 * appears as "Centro (its URL)". serializar and deserializar convert the store to and from a JSON
 * object with the keys "nombre", "url" and "pass".
 */
package zalrara.otros;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/** Tienda guardada en la configuracion: nombre, URL y contraseña de su modulo */
public class Servidor {
    private final String nombre;
    private final String url;
    private final String pass;

    public Servidor(String nombre, String url, String pass) {
        this.nombre = nombre;
        this.url = url;
        this.pass = pass;
    }

    public String getNombre() {
        return nombre;
    }

    public String getUrl() {
        return url;
    }

    public String getPass() {
        return pass;
    }

    @Override
    public String toString() {
        return nombre + " (" + url + ")";
    }

    /** Devuelve la tienda como texto JSON */
    public String serializar() {
        JSONObject datos = new JSONObject();
        datos.put("nombre", nombre);
        datos.put("url", url);
        datos.put("pass", pass);
        return datos.toJSONString();
    }

    /** Lee una tienda de un texto JSON */
    public static Servidor deserializar(String texto) throws ParseException {
        Object datos = new JSONParser().parse(texto);
        // A valid JSON text can also be an array or a single value. Such input is reported as a
        // ParseException instead of failing on the cast below.
        if (!(datos instanceof JSONObject)) {
            throw new ParseException(ParseException.ERROR_UNEXPECTED_TOKEN, datos);
        }
        JSONObject servidor = (JSONObject) datos;
        // A missing key leaves that field null. A key whose value is not a string throws
        // ClassCastException.
        return new Servidor((String) servidor.get("nombre"), (String) servidor.get("url"), (String) servidor.get("pass"));
    }
}
