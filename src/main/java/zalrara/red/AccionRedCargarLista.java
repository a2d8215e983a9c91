/*
 * Requests the products of one category in one language, with optional search filters and a
 * numeric filter, and parses the reply into Producto values plus the server's total count. The
 * caller sets the ids and filter and fills the list from getTextoBuscado before getParametros is
 * read.
 */
package zalrara.red;

import zalrara.tipos.Producto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class AccionRedCargarLista implements AccionRed {

	private long idIdioma;
	private long idCategoria;
	/**
	 * Conjunto de filtros de búsqueda; si no está vacío se envía al servidor como un array JSON.
	 */
	private final List<Map<String, String>> textoBuscado = new ArrayList<>();
	/**
	 * Always sent, as a decimal string; defaults to 0.
	 */
	private int filtro;

	@Override
	public Map<String, String> getParametros() {
		Map<String, String> parametros = new HashMap<String, String>();
		parametros.put("accion", "obtenerProductos");
		parametros.put("idIdioma", String.valueOf(idIdioma));
		parametros.put("idCategoria", String.valueOf(idCategoria));
		// The "textoBuscado" parameter is left out when there are no filters; one map with key
		// "nombre" and value "mesa" is sent as [{"nombre":"mesa"}].
		if (!textoBuscado.isEmpty()) {
			JSONArray array = new JSONArray();
			array.addAll(textoBuscado);
			parametros.put("textoBuscado", array.toJSONString());
		}
		parametros.put("filtro", String.valueOf(filtro));
		return parametros;
	}

	public long getIdIdioma() {
		return idIdioma;
	}

	public void setIdIdioma(long idIdioma) {
		this.idIdioma = idIdioma;
	}

	public long getIdCategoria() {
		return idCategoria;
	}

	public void setIdCategoria(long idCategoria) {
		this.idCategoria = idCategoria;
	}

	public int getFiltro() {
		return filtro;
	}

	public void setFiltro(int filtro) {
		this.filtro = filtro;
	}

	/**
	 * Returns the live list, so filters added through it are sent on the next getParametros call.
	 */
	public List<Map<String, String>> getTextoBuscado() {
		return textoBuscado;
	}

	@Override
	public EventoRed parsearRespuesta(String respuesta) {
		boolean correcto = false;
		List<Producto> resultado = new ArrayList<>();
		long cantidadTotal = 0;
		JSONParser parser;
		JSONArray datos;

		try {
			// Parsear la lista de productos
			parser = new JSONParser();
			JSONObject obj = (JSONObject) parser.parse(respuesta);
			datos = (JSONArray) obj.get("datos");
			// Going through toString accepts the count as a JSON number or a numeric string: 42
			// and "42" both give 42.
			cantidadTotal = Long.parseLong(obj.get("cantidadTotal").toString());
			// With a count of 0 the "datos" array is never read, so it can be absent.
			if (cantidadTotal > 0) {
				for (Object temp : datos) {
					JSONObject fila = (JSONObject) temp;
					resultado.add(Producto.fromJson(fila));
				}
			}
			correcto = true;
		} catch (NumberFormatException | ParseException ex) {
			ex.printStackTrace();
		}
		return new EventoRed(this, correcto, resultado, cantidadTotal);
	}

}
