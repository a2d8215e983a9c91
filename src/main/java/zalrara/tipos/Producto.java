/*
 * Holds one shop product in one language: its texts, SEO fields, stock, category ids and image
 * URLs. fromJson builds it from a JSON object, and parametrosRed turns it back into a request
 * parameter map. The id, language, price and URLs are final, while the other fields can be changed
 * through setters before the map is built. The two images are loaded from their URLs on first
 * request and cached in fields. Seo does not override equals, so two Producto objects with the
 * same id are still not equal.
 */
package zalrara.tipos;

import zalrara.otros.ComprobarCampo;
import zalrara.otros.ComprobarCampoProducto;
import zalrara.otros.Fecha;
import zalrara.otros.Varios;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Producto presente en las tiendas.
 */
public class Producto extends Seo {

    /**
     * Sent as idProducto; not used for equality, which stays identity-based.
     */
    private final long id;
    private final long idIdioma;
    private long idCategoriaDefecto;
    private long stock;
    private String descripcionCorta;
    private String descripcionLarga;
    private String metaDescripcion;
    private String metaTitulo;
    private String linkRewrite;
    private String nombre;
    private String etiquetas;
    private String legend;
    private String referencia;
    private final String url;
    /**
     * Kept as the received text; parametrosRed never sends it back.
     */
    private final String precio;
    private final String urlBackoffice;
    private final String urlImagenGrande;
    private final String urlImagen;
    /**
     * Caches for getImagenGrande and getImagen; each stays null until its URL parses.
     */
    private Icon imagenGrande;
    private Icon imagen;
    /**
     * Owned list. The constructor and setCategorias copy ids into it, but getCategorias hands out
     * this same list, so changes made through that list reach parametrosRed.
     */
    private final List<Long> categorias = new ArrayList<>();
    private Date ultimaActualizacion;
    private boolean activo;

    public Producto(long id, long idIdioma, String nombre, String descripcionCorta, String descripcionLarga,
            List<Long> categorias, String metaDescripcion, String metaTitulo, String linkRewrite,
            Date ultimaActualizacion, String urlImagen, String url, long stock, String precio, boolean activo,
            String etiquetas, long idCategoriaDefecto, String urlBackoffice, String urlImagenGrande,
            String legend, String referencia) {
        this.id = id;
        this.idIdioma = idIdioma;
        this.nombre = nombre;
        this.descripcionCorta = descripcionCorta;
        this.descripcionLarga = descripcionLarga;
        // Copies the caller's ids, so later changes to the caller's list do not alter this
        // product; a null list throws NullPointerException.
        this.categorias.addAll(categorias);
        this.metaDescripcion = metaDescripcion;
        this.metaTitulo = metaTitulo;
        this.linkRewrite = linkRewrite;
        this.ultimaActualizacion = ultimaActualizacion;
        this.urlImagen = urlImagen;
        this.url = url;
        this.stock = stock;
        this.precio = precio;
        this.activo = activo;
        this.etiquetas = etiquetas;
        this.idCategoriaDefecto = idCategoriaDefecto;
        this.urlBackoffice = urlBackoffice;
        this.urlImagenGrande = urlImagenGrande;
        this.legend = legend;
        this.referencia = referencia;
    }

    public String getDescripcionCorta() {
        return descripcionCorta;
    }

    public void setDescripcionCorta(String descripcionCorta) {
        this.descripcionCorta = descripcionCorta;
    }

    public String getDescripcionLarga() {
        return descripcionLarga;
    }

    public void setDescripcionLarga(String descripcionLarga) {
        this.descripcionLarga = descripcionLarga;
    }

    public long getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public List<Long> getCategorias() {
        return categorias;
    }

    /**
     * Replaces the contents in place instead of swapping the list object, so a reference obtained
     * from getCategorias sees the new ids.
     */
    public void setCategorias(List<Long> nuevasCategorias) {
        categorias.clear();
        categorias.addAll(nuevasCategorias);
    }

    public long getIdIdioma() {
        return idIdioma;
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

    /**
     * Builds the icon on the first call. ImageIcon loads the image from the URL while it is being
     * constructed, so this call may wait on the network. A MalformedURLException is swallowed,
     * which leaves imagen null, so every later call tries again.
     */
    public Icon getImagen() {
        if (imagen == null) {
            try {
                this.imagen = new ImageIcon(new URL(getUrlImagen()));
            } catch (MalformedURLException e) {

            }
        }
        return imagen;
    }

    public String getUrlImagen() {
        return urlImagen;
    }

    public String getUrl() {
        return url;
    }

    public long getStock() {
        return stock;
    }

    public void setStock(long stock) {
        this.stock = stock;
    }

    public String getPrecio() {
        return precio;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public String getEtiquetas() {
        return etiquetas;
    }

    public void setEtiquetas(String etiquetas) {
        this.etiquetas = etiquetas;
    }

    public long getIdCategoriaDefecto() {
        return idCategoriaDefecto;
    }

    public void setIdCategoriaDefecto(long idCategoriaDefecto) {
        this.idCategoriaDefecto = idCategoriaDefecto;
    }

    public String getUrlBackoffice() {
        return urlBackoffice;
    }

    public String getUrlImagenGrande() {
        return urlImagenGrande;
    }

    /**
     * Same lazy loading and caching as getImagen, but with urlImagenGrande.
     */
    public Icon getImagenGrande() {
        if (imagenGrande == null) {
            try {
                this.imagenGrande = new ImageIcon(new URL(getUrlImagenGrande()));
            } catch (MalformedURLException e) {

            }
        }
        return imagenGrande;
    }

    public String getLegend() {
        return legend;
    }

    public void setLegend(String legend) {
        this.legend = legend;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public static ComprobarCampo getComprobador() {
        return new ComprobarCampoProducto();
    }

    /**
     * Sends every editable field, including stock and the default category; the price, URLs and
     * date are left out. Null text fields go in as null values.
     */
    @Override
    public Map<String, String> parametrosRed() {
        final Map<String, String> parametros = new HashMap<>();
        parametros.put("accion", "actualizarProducto");
        parametros.put("idProducto", String.valueOf(id));
        parametros.put("idIdioma", String.valueOf(idIdioma));
        parametros.put("descripcionCorta", descripcionCorta);
        parametros.put("descripcionLarga", descripcionLarga);
        // Category ids are joined into a single categoriasExtra value by Varios.implode with a
        // comma separator.
        parametros.put("categoriasExtra", Varios.implode(categorias.toArray(), ","));
        parametros.put("metaTitulo", metaTitulo);
        parametros.put("metaDescripcion", metaDescripcion);
        parametros.put("linkRewrite", linkRewrite);
        parametros.put("nombre", nombre);
        parametros.put("etiquetas", etiquetas);
        // Encoded as "1" or "0", the same form fromJson reads back.
        parametros.put("activo", this.activo ? "1" : "0");
        parametros.put("idCategoriaDefecto", String.valueOf(idCategoriaDefecto));
        parametros.put("legend", legend);
        parametros.put("referencia", referencia);
        parametros.put("stock", String.valueOf(stock));
        return parametros;
    }

    /**
     * Unlike Categoria.fromJson, the ids here arrive as strings and pass through Long.parseLong,
     * so a missing or non-numeric value throws NumberFormatException. activo must be the string
     * "1" to be true rather than a JSON boolean, and a missing activo throws NullPointerException.
     */
    public static Producto fromJson(JSONObject datos) {
        Date fecha = null;
        String fechaS = (String) datos.get("ultimaActualizacion");
        // A date that fails to parse is printed and otherwise ignored; the product keeps a null
        // date.
        if (fechaS != null) {
            try {
                fecha = Fecha.parsear(fechaS);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        List<Long> categorias = new ArrayList<>();
        // Each category id must be a string such as "12". A missing categorias array throws
        // NullPointerException.
        for (Object o : (JSONArray) datos.get("categorias")) {
            categorias.add(Long.parseLong((String) o));
        }

        return new Producto(Long.parseLong((String) datos.get("idProducto")),
                Long.parseLong((String) datos.get("idIdioma")),
                (String) datos.get("nombre"),
                (String) datos.get("descripcionCorta"),
                (String) datos.get("descripcionLarga"),
                categorias,
                (String) datos.get("metaDescripcion"),
                (String) datos.get("metaTitulo"),
                (String) datos.get("linkRewrite"),
                fecha,
                (String) datos.get("imagen"),
                (String) datos.get("url"),
                Long.parseLong(String.valueOf(datos.get("stock"))), //JSON es ciego, al parsear me mete un `long` y no un string.
                (String) datos.get("precio"),
                datos.get("activo").equals("1"),
                (String) datos.get("etiquetas"),
                Long.parseLong((String) datos.get("idCategoriaDefecto")),
                (String) datos.get("urlBackoffice"),
                (String) datos.get("urlImagenGrande"),
                (String) datos.get("legend"),
                (String) datos.get("referencia"));
    }

    @Override
    public String toString() {
        return nombre;
    }
}
