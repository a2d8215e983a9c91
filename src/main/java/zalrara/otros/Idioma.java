/*
 * Immutable language record (id, name, ISO code) built from a JSON object. toString returns the
 * name, which is what Swing's default list renderers display.
 */
package zalrara.otros;

import org.json.simple.JSONObject;

public class Idioma {
    private final long id;
    private final String nombre;
    private final String iso;

    public Idioma(long id, String nombre, String iso) {
        this.id = id;
        this.nombre = nombre;
        this.iso = iso;
    }

    public long getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getIso() {
        return iso;
    }

    @Override
    public String toString(){
        return nombre;
    }

    public static Idioma fromJson(JSONObject datos){
        // idIdioma must be a JSON string of digits: a JSON number fails the cast, and a missing
        // key gives NumberFormatException.
        return new Idioma(Long.parseLong((String)datos.get("idIdioma")), (String)datos.get("nombre"), (String)datos.get("iso"));
    }
}
