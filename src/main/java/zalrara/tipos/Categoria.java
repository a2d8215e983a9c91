/*
 * Holds one shop category in one language, built either from a JSON object or from just an id, and
 * turns its editable text and SEO fields back into a request parameter map through parametrosRed.
 * The fields that identify or locate the category (id, parent, language, URLs) are final. The rest
 * have setters, so they can be changed before the map is built. Equality and hashing look at the
 * id alone.
 */
package zalrara.tipos;

import zalrara.otros.ComprobarCampo;
import zalrara.otros.ComprobarCampoCategoria;
import zalrara.otros.Fecha;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;

/**
 * Categoría presente en las tiendas.
 */
public class Categoria extends Seo {

    /**
     * Sole key for equals and hashCode, and sent as idCategoria by parametrosRed.
     */
    private final long id;
    private final long idPadre;
    private final long idIdioma;
    private String descripcion;
    private String metaDescripcion;
    private String metaTitulo;
    private String linkRewrite;
    private String nombre;
    private String metaPalabras;
    private final String url;
    private final String urlBackoffice;
    /**
     * Null when fromJson found no date or Fecha.parsear threw ParseException.
     */
    private Date ultimaActualizacion;
    private boolean activa;

    /**
     * Minimal instance holding only the id: idPadre and idIdioma are 0 and the text fields null.
     * The final URL fields get empty strings because every final field must be assigned. equals
     * and hashCode still work, since they read only id.
     */
    public Categoria(long id) {
        this.id = id;
        this.idPadre = 0;
        this.idIdioma = 0;
        this.url = "";
        this.urlBackoffice = "";
    }

    public Categoria(long id, long idPadre, String nombre, long idIdioma, 
            String descripcion, String metaDescripcion, String metaTitulo, String linkRewrite, 
            Date ultimaActualizacion, String url, boolean activa, String metaPalabras,
            String urlBackoffice) {        
        this.id = id;
        this.idPadre = idPadre;
        this.nombre = nombre;
        this.idIdioma = idIdioma;
        this.descripcion = descripcion;
        this.metaDescripcion = metaDescripcion;
        this.metaTitulo = metaTitulo;
        this.linkRewrite = linkRewrite;
        this.ultimaActualizacion = ultimaActualizacion;
        this.url = url;
        this.activa = activa;
        this.metaPalabras = metaPalabras;
        this.urlBackoffice = urlBackoffice;
    }

    public long getId() {
        return id;
    }

    public long getIdPadre() {
        return idPadre;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    @Override
    public String toString() {
        return nombre;
    }    

    public long getIdIdioma() {
        return idIdioma;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getMetaDescripcion() {
        return metaDescripcion;
    }

    public void setMetaDescripcion(String metaDescripcion) {
        this.metaDescripcion = metaDescripcion;
    }

    public String getMetaTitulo() {
        return metaTitulo;
    }

    public void setMetaTitulo(String metaTitulo) {
        this.metaTitulo = metaTitulo;
    }

    public String getLinkRewrite() {
        return linkRewrite;
    }

    public void setLinkRewrite(String linkRewrite) {
        this.linkRewrite = linkRewrite;
    }

    public Date getUltimaActualizacion() {
        return ultimaActualizacion;
    }

    public void setUltimaActualizacion(Date ultimaActualizacion) {
        this.ultimaActualizacion = ultimaActualizacion;
    }

    public String getUrl() {
        return url;
    }

    public boolean isActiva() {
        return activa;
    }

    public void setActiva(boolean activa) {
        this.activa = activa;
    }

    public String getMetaPalabras() {
        return metaPalabras;
    }

    public void setMetaPalabras(String metaPalabras) {
        this.metaPalabras = metaPalabras;
    }

    public String getUrlBackoffice() {
        return urlBackoffice;
    }
    
    public static ComprobarCampo getComprobador() {
        return new ComprobarCampoCategoria();
    }

    /**
     * Reads each key with a direct cast, so the JSON types must match: idCategoria and idPadre
     * must be JSON integers (Long), idIdioma a numeric string and activa a JSON boolean. A wrong
     * type throws ClassCastException. A missing idCategoria, idPadre or activa throws
     * NullPointerException on unboxing, and a missing idIdioma throws NumberFormatException.
     * Missing string keys just leave null fields.
     */
    public static Categoria fromJson(JSONObject datos) {
        Date fecha = null;
        String fechaS = (String) datos.get("ultimaActualizacion");
        // A date that fails to parse is only printed, and the category is still built with a null
        // date.
        if (fechaS != null) {
            try {
                fecha = Fecha.parsear(fechaS);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        
        return new Categoria((Long) datos.get("idCategoria"),
                (Long) datos.get("idPadre"),
                (String) datos.get("nombre"),
                Long.parseLong((String) datos.get("idIdioma")),
                (String) datos.get("descripcion"),
                (String) datos.get("metaDescripcion"),
                (String) datos.get("metaTitulo"),
                (String) datos.get("linkRewrite"),
                fecha,
                (String) datos.get("url"),
                (boolean) datos.get("activa"),
                (String) datos.get("metaPalabras"),
                (String) datos.get("urlBackoffice"));
    }

    /**
     * Sends only the editable fields; idPadre, the URLs and the date are left out. Null fields go
     * in as null values, which HashMap accepts, and activa is encoded as "1" or "0".
     */
    @Override
    public Map<String, String> parametrosRed() {
        final Map<String, String> parametros = new HashMap<>();
        parametros.put("accion", "actualizarCategoria");
        parametros.put("idCategoria", String.valueOf(id));
        parametros.put("idIdioma", String.valueOf(idIdioma));
        parametros.put("descripcion", descripcion);
        parametros.put("metaTitulo", metaTitulo);
        parametros.put("metaDescripcion", metaDescripcion);
        parametros.put("linkRewrite", linkRewrite);
        parametros.put("nombre", nombre);
        parametros.put("activa", this.activa? "1" : "0");
        parametros.put("metaPalabras", metaPalabras);
        return parametros;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Folds the 64-bit id into an int by XORing its high and low halves; for id 5 the result
        // is 29 * 7 + 5 = 208.
        hash = 29 * hash + (int) (this.id ^ (this.id >>> 32));
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Exact class check, so a subclass instance never equals a Categoria with the same id.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Categoria other = (Categoria) obj;
        return (this.id == other.id);
    }
}
