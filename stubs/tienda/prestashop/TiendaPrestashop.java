/*
 * Sustituto de una tienda PrestaShop con el módulo zalrara, para el desarrollo y las pruebas.
 * NO es la tienda real: es un pequeño servidor HTTP que carga un catálogo de un archivo JSON,
 * atiende las acciones de /modules/zalrara/zalraRaServer.php y guarda los cambios solo en memoria.
 */
package prestashop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Imitates a PrestaShop shop with the zalrara module on an HTTP server bound only to the loopback
 * address: the constructor loads languages, categories and products from a JSON file into maps
 * sorted by id. Each request goes through atender, which sends module actions, /img/ paths and all
 * other paths to separate handlers. The handlers that read or edit the maps are synchronized on
 * the instance, so the four pool threads never interleave a read with an edit. Edits change the
 * loaded JSON objects directly, so later reads and pages see them.
 */
public class TiendaPrestashop {

    private static final String RUTA_MODULO = "/modules/zalrara/zalraRaServer.php";
    private static final String TIPO_JSON = "application/json; charset=utf-8";
    private static final String TIPO_TEXTO = "text/plain; charset=utf-8";
    private static final String TIPO_HTML = "text/html; charset=utf-8";

    private static final String[] TEXTOS_PRODUCTO = {"nombre", "descripcionCorta", "descripcionLarga",
        "metaTitulo", "metaDescripcion", "linkRewrite", "etiquetas", "legend"};
    private static final String[] TEXTOS_CATEGORIA = {"nombre", "descripcion", "metaTitulo",
        "metaDescripcion", "linkRewrite", "metaPalabras"};

    private final HttpServer servidor;
    private final ExecutorService hilos;
    private final String pass;
    private final JSONArray idiomas;
    private final String primerPadre;
    private final Map<Long, JSONObject> categorias = new TreeMap<>();
    private final Map<Long, JSONObject> productos = new TreeMap<>();
    private final byte[] imagen;

    public TiendaPrestashop(int puerto, File catalogo) throws IOException {
        JSONObject datos;
        try (Reader lector = new InputStreamReader(new FileInputStream(catalogo), "UTF-8")) {
            datos = (JSONObject) new JSONParser().parse(lector);
        } catch (ParseException e) {
            throw new IOException("Catálogo no válido: " + catalogo + " (" + e + ")");
        }
        pass = (String) datos.get("pass");
        idiomas = (JSONArray) datos.get("idiomas");
        JSONArray listaCategorias = (JSONArray) datos.get("categorias");
        primerPadre = String.valueOf(((JSONObject) listaCategorias.get(0)).get("idPadre"));
        for (Object o : listaCategorias) {
            JSONObject c = (JSONObject) o;
            categorias.put(numero(c.get("idCategoria")), c);
        }
        for (Object o : (JSONArray) datos.get("productos")) {
            JSONObject p = (JSONObject) o;
            productos.put(numero(p.get("idProducto")), p);
        }
        imagen = crearImagen();

        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        servidor.createContext("/", this::atender);
        hilos = Executors.newFixedThreadPool(4);
        servidor.setExecutor(hilos);
        servidor.start();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("Uso: TiendaPrestashop <puerto> <catalogo.json>");
            System.exit(1);
        }
        TiendaPrestashop tienda = new TiendaPrestashop(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Tienda de pruebas en " + tienda.getUrl() + " (Ctrl+C para parar)");
    }

    public int getPuerto() {
        return servidor.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPuerto();
    }

    public void detener() {
        servidor.stop(0);
        hilos.shutdownNow();
    }

    /** El producto tal como lo enviaría el servidor, o null si no existe. */
    public synchronized JSONObject producto(long idProducto, long idIdioma) {
        JSONObject p = productos.get(idProducto);
        return p == null ? null : productoJson(p, idIdioma);
    }

    /** La categoría tal como la enviaría el servidor, o null si no existe. */
    public synchronized JSONObject categoria(long idCategoria, long idIdioma) {
        JSONObject c = categorias.get(idCategoria);
        return c == null ? null : categoriaJson(c, idIdioma);
    }

    // ---------------------------------------------------------------- HTTP

    private void atender(HttpExchange intercambio) throws IOException {
        try {
            String ruta = intercambio.getRequestURI().getPath();
            Map<String, String> parametros = leerFormulario(intercambio.getRequestURI().getRawQuery());
            parametros.putAll(leerFormulario(new String(leerCuerpo(intercambio.getRequestBody()), "UTF-8")));
            if (ruta.equals(RUTA_MODULO)) {
                String respuesta = atenderModulo(parametros);
                boolean json = respuesta.startsWith("{") || respuesta.startsWith("[")
                        || respuesta.equals("true") || respuesta.equals("false");
                responder(intercambio, 200, json ? TIPO_JSON : TIPO_TEXTO, respuesta);
            } else if (ruta.startsWith("/img/")) {
                // Every /img/ path, including the product and large-image .jpg URLs built in
                // productoJson, gets the same grey PNG made once in the constructor, whereas
                // PrestaShop serves each product's own image file.
                intercambio.getResponseHeaders().set("Content-Type", "image/png");
                intercambio.sendResponseHeaders(200, imagen.length);
                intercambio.getResponseBody().write(imagen);
            } else {
                String pagina = pagina(ruta, parametros.get("idIdioma"));
                responder(intercambio, pagina == null ? 404 : 200, pagina == null ? TIPO_TEXTO : TIPO_HTML,
                        pagina == null ? "No encontrado: " + ruta : pagina);
            }
        } catch (RuntimeException | ParseException e) {
            // números o JSON mal formados en los parámetros
            responder(intercambio, 400, TIPO_TEXTO, "Parametros incorrectos: " + e);
        } finally {
            intercambio.close();
        }
    }

    private static void responder(HttpExchange intercambio, int estado, String tipo, String texto) throws IOException {
        byte[] bytes = texto.getBytes("UTF-8");
        intercambio.getResponseHeaders().set("Content-Type", tipo);
        intercambio.sendResponseHeaders(estado, bytes.length);
        intercambio.getResponseBody().write(bytes);
    }

    private static byte[] leerCuerpo(InputStream entrada) throws IOException {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int leidos;
        while ((leidos = entrada.read(buffer)) != -1) {
            salida.write(buffer, 0, leidos);
        }
        return salida.toByteArray();
    }

    private static Map<String, String> leerFormulario(String texto) throws IOException {
        Map<String, String> parametros = new HashMap<>();
        if (texto == null || texto.isEmpty()) {
            return parametros;
        }
        for (String par : texto.split("&")) {
            int igual = par.indexOf('=');
            String nombre = igual < 0 ? par : par.substring(0, igual);
            String valor = igual < 0 ? "" : par.substring(igual + 1);
            if (!nombre.isEmpty()) {
                parametros.put(URLDecoder.decode(nombre, "UTF-8"), URLDecoder.decode(valor, "UTF-8"));
            }
        }
        return parametros;
    }

    /** Páginas de la tienda y del back office: /producto/1, /admin/categoria/3... */
    private synchronized String pagina(String ruta, String idIdioma) {
        String[] partes = ruta.split("/");
        boolean admin = partes.length == 4 && partes[1].equals("admin");
        if (partes.length != 3 && !admin) {
            return null;
        }
        String tipo = partes[partes.length - 2];
        long id;
        long idioma;
        try {
            id = Long.parseLong(partes[partes.length - 1]);
            idioma = idIdioma == null ? 1 : Long.parseLong(idIdioma);
        } catch (NumberFormatException e) {
            return null;
        }
        JSONObject elemento = tipo.equals("producto") ? productos.get(id)
                : tipo.equals("categoria") ? categorias.get(id) : null;
        JSONObject textos = elemento == null ? null : textos(elemento, idioma);
        if (textos == null) {
            return null;
        }
        String nombre = escaparHtml((String) textos.get("nombre"));
        // Unlike PrestaShop's real shop and back-office pages, these return only the HTML-escaped
        // name for the requested language, as a bare heading or a plain-text line.
        return admin ? "Back office: " + nombre + "\n" : "<html><body><h1>" + nombre + "</h1></body></html>\n";
    }

    // ---------------------------------------------------------------- módulo zalrara

    private synchronized String atenderModulo(Map<String, String> p) throws ParseException {
        if (pass == null || !pass.equals(p.get("pass"))) {
            return "Acceso denegado";
        }
        String accion = p.get("accion");
        if ("obtenerIdiomas".equals(accion)) {
            return idiomas.toJSONString();
        } else if ("obtenerCategorias".equals(accion)) {
            return obtenerCategorias(entero(p, "idIdioma", 1));
        } else if ("obtenerProductos".equals(accion)) {
            return obtenerProductos(p);
        } else if ("actualizarProducto".equals(accion)) {
            return String.valueOf(actualizarProducto(p));
        } else if ("actualizarCategoria".equals(accion)) {
            return String.valueOf(actualizarCategoria(p));
        }
        return "Accion desconocida";
    }

    @SuppressWarnings("unchecked")
    private String obtenerCategorias(long idIdioma) {
        JSONObject porPadre = new JSONObject();
        for (JSONObject c : categorias.values()) {
            JSONObject json = categoriaJson(c, idIdioma);
            if (json == null) {
                continue;
            }
            String padre = String.valueOf(json.get("idPadre"));
            JSONArray hijas = (JSONArray) porPadre.get(padre);
            if (hijas == null) {
                hijas = new JSONArray();
                porPadre.put(padre, hijas);
            }
            hijas.add(json);
        }
        JSONObject respuesta = new JSONObject();
        respuesta.put("primerPadre", primerPadre);
        respuesta.put("categorias", porPadre);
        return respuesta.toJSONString();
    }

    @SuppressWarnings("unchecked")
    private String obtenerProductos(Map<String, String> p) throws ParseException {
        long idIdioma = entero(p, "idIdioma", 1);
        long idCategoria = entero(p, "idCategoria", 0);
        long filtro = entero(p, "filtro", 6);
        long pagina = Math.max(1, entero(p, "pagina", 1));
        long cantidad = entero(p, "cantidadPorPagina", 10);
        if (cantidad < 1) {
            cantidad = 10;
        }
        JSONArray condiciones = new JSONArray();
        String buscado = p.get("textoBuscado");
        if (buscado != null && !buscado.trim().isEmpty()) {
            condiciones = (JSONArray) new JSONParser().parse(buscado);
        }

        List<JSONObject> encontrados = new ArrayList<>();
        for (JSONObject producto : productos.values()) {
            JSONObject t = textos(producto, idIdioma);
            boolean enCategoria = idCategoria == 0 || idsCategorias(producto).contains(idCategoria);
            if (t != null && enCategoria && pasaFiltro(producto, t, filtro) && cumple(producto, t, condiciones)) {
                encontrados.add(producto);
            }
        }
        JSONArray datos = new JSONArray();
        long desde = (pagina - 1) * cantidad;
        for (long i = desde; i < encontrados.size() && i < desde + cantidad; i++) {
            datos.add(productoJson(encontrados.get((int) i), idIdioma));
        }
        JSONObject respuesta = new JSONObject();
        respuesta.put("cantidadTotal", (long) encontrados.size());
        respuesta.put("datos", datos);
        return respuesta.toJSONString();
    }

    /** Filtros: 0 modificados, 1 no modificados, 2-5 sin meta título, meta descripción, descripción o descripción larga, 6 todos. */
    private static boolean pasaFiltro(JSONObject producto, JSONObject t, long filtro) {
        if (filtro == 0 || filtro == 1) {
            return Boolean.TRUE.equals(producto.get("modificado")) == (filtro == 0);
        }
        String[] campos = {"metaTitulo", "metaDescripcion", "descripcionCorta", "descripcionLarga"};
        return filtro < 2 || filtro > 5 || vacio(t.get(campos[(int) filtro - 2]));
    }

    /** Cada condición de la búsqueda avanzada: {"tipo": "0" nombre | "1" referencia | "2" descripciones, "texto"}. */
    private static boolean cumple(JSONObject producto, JSONObject t, JSONArray condiciones) {
        for (Object o : condiciones) {
            JSONObject condicion = (JSONObject) o;
            String tipo = String.valueOf(condicion.get("tipo"));
            String texto = String.valueOf(condicion.get("texto")).toLowerCase();
            boolean encontrado;
            if (tipo.equals("0")) {
                encontrado = contiene(t.get("nombre"), texto);
            } else if (tipo.equals("1")) {
                encontrado = contiene(producto.get("referencia"), texto);
            } else {
                encontrado = contiene(t.get("descripcionCorta"), texto) || contiene(t.get("descripcionLarga"), texto);
            }
            if (!encontrado) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private boolean actualizarProducto(Map<String, String> p) {
        JSONObject producto = productos.get(entero(p, "idProducto", -1));
        JSONObject t = producto == null ? null : textos(producto, entero(p, "idIdioma", -1));
        if (t == null) {
            return false;
        }
        for (String campo : TEXTOS_PRODUCTO) {
            if (p.containsKey(campo)) {
                t.put(campo, p.get(campo));
            }
        }
        if (p.containsKey("referencia")) {
            producto.put("referencia", p.get("referencia"));
        }
        if (p.containsKey("stock")) {
            producto.put("stock", Long.parseLong(p.get("stock").trim()));
        }
        if (p.containsKey("activo")) {
            producto.put("activo", p.get("activo").equals("1"));
        }
        if (p.containsKey("idCategoriaDefecto")) {
            producto.put("idCategoriaDefecto", entero(p, "idCategoriaDefecto", 0));
        }
        String extra = p.get("categoriasExtra");
        if (extra != null && !extra.trim().isEmpty()) {
            JSONArray nuevas = new JSONArray();
            for (String id : extra.split(",")) {
                nuevas.add(Long.parseLong(id.trim()));
            }
            producto.put("categorias", nuevas);
        }
        producto.put("modificado", true);
        producto.put("ultimaActualizacion", ahora());
        return true;
    }

    @SuppressWarnings("unchecked")
    private boolean actualizarCategoria(Map<String, String> p) {
        JSONObject categoria = categorias.get(entero(p, "idCategoria", -1));
        JSONObject t = categoria == null ? null : textos(categoria, entero(p, "idIdioma", -1));
        if (t == null) {
            return false;
        }
        for (String campo : TEXTOS_CATEGORIA) {
            if (p.containsKey(campo)) {
                t.put(campo, p.get(campo));
            }
        }
        if (p.containsKey("activa")) {
            categoria.put("activa", p.get("activa").equals("1"));
        }
        categoria.put("ultimaActualizacion", ahora());
        return true;
    }

    // ---------------------------------------------------------------- construcción de respuestas

    @SuppressWarnings("unchecked")
    private JSONObject productoJson(JSONObject p, long idIdioma) {
        JSONObject t = textos(p, idIdioma);
        if (t == null) {
            return null;
        }
        long id = numero(p.get("idProducto"));
        String base = getUrl();
        JSONObject r = new JSONObject();
        r.put("idProducto", String.valueOf(id));
        r.put("idIdioma", String.valueOf(idIdioma));
        r.put("idCategoriaDefecto", String.valueOf(numero(p.get("idCategoriaDefecto"))));
        r.put("precio", String.valueOf(p.get("precio")));
        JSONArray cs = new JSONArray();
        for (Long idCategoria : idsCategorias(p)) {
            cs.add(String.valueOf(idCategoria));
        }
        r.put("categorias", cs);
        r.put("activo", Boolean.TRUE.equals(p.get("activo")) ? "1" : "0");
        r.put("stock", numero(p.get("stock")));
        for (String campo : TEXTOS_PRODUCTO) {
            r.put(campo, texto(t.get(campo)));
        }
        r.put("referencia", texto(p.get("referencia")));
        // Shop and back-office URLs point back to this server's own /producto/ and /admin/ paths
        // handled by pagina, not to PrestaShop's URL scheme.
        r.put("url", base + "/producto/" + id + "?idIdioma=" + idIdioma);
        r.put("urlBackoffice", base + "/admin/producto/" + id);
        r.put("imagen", base + "/img/p/" + id + ".jpg");
        r.put("urlImagenGrande", base + "/img/p/" + id + "-grande.jpg");
        r.put("ultimaActualizacion", texto(p.get("ultimaActualizacion")));
        return r;
    }

    @SuppressWarnings("unchecked")
    private JSONObject categoriaJson(JSONObject c, long idIdioma) {
        JSONObject t = textos(c, idIdioma);
        if (t == null) {
            return null;
        }
        long id = numero(c.get("idCategoria"));
        JSONObject r = new JSONObject();
        r.put("idCategoria", id);
        r.put("idPadre", numero(c.get("idPadre")));
        r.put("idIdioma", String.valueOf(idIdioma));
        for (String campo : TEXTOS_CATEGORIA) {
            r.put(campo, texto(t.get(campo)));
        }
        r.put("url", getUrl() + "/categoria/" + id + "?idIdioma=" + idIdioma);
        r.put("urlBackoffice", getUrl() + "/admin/categoria/" + id);
        r.put("ultimaActualizacion", texto(c.get("ultimaActualizacion")));
        r.put("activa", Boolean.TRUE.equals(c.get("activa")));
        return r;
    }

    // ---------------------------------------------------------------- utilidades

    private static JSONObject textos(JSONObject elemento, long idIdioma) {
        return (JSONObject) ((JSONObject) elemento.get("textos")).get(String.valueOf(idIdioma));
    }

    private static List<Long> idsCategorias(JSONObject producto) {
        List<Long> ids = new ArrayList<>();
        for (Object o : (JSONArray) producto.get("categorias")) {
            ids.add(numero(o));
        }
        return ids;
    }

    private static long numero(Object valor) {
        return valor instanceof Number ? ((Number) valor).longValue() : Long.parseLong(String.valueOf(valor).trim());
    }

    private static long entero(Map<String, String> p, String nombre, long defecto) {
        String valor = p.get(nombre);
        return valor == null || valor.trim().isEmpty() ? defecto : Long.parseLong(valor.trim());
    }

    private static String texto(Object valor) {
        return valor == null ? "" : String.valueOf(valor);
    }

    private static boolean vacio(Object valor) {
        return texto(valor).trim().isEmpty();
    }

    private static boolean contiene(Object valor, String buscado) {
        return texto(valor).toLowerCase().contains(buscado);
    }

    private static String ahora() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String escaparHtml(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Imagen de relleno (gris claro, 80x80) para todas las rutas /img/. */
    private static byte[] crearImagen() throws IOException {
        BufferedImage imagen = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = imagen.createGraphics();
        g.setColor(new Color(230, 230, 230));
        g.fillRect(0, 0, 80, 80);
        g.dispose();
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        ImageIO.write(imagen, "png", salida);
        return salida.toByteArray();
    }
}
