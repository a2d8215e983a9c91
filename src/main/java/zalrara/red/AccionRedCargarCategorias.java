/*
 * Builds the request for the category tree of one language and turns the JSON reply into a map
 * from parent id to its child categories, plus the id of the first parent, carried by an
 * EventoRed. idIdioma has to be set before getParametros is read, since it is sent as a decimal
 * string and defaults to 0.
 */
package zalrara.red;

import zalrara.tipos.Categoria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class AccionRedCargarCategorias implements AccionRed {

	private long idIdioma;

	@Override
	public Map<String, String> getParametros() {
		HashMap<String, String> params = new HashMap<>();
		params.put("accion", "obtenerCategorias");
		params.put("idIdioma", String.valueOf(idIdioma));
		return params;
	}

	public long getIdIdioma() {
		return idIdioma;
	}

	public void setIdIdioma(long idIdioma) {
		this.idIdioma = idIdioma;
	}

	@Override
	public EventoRed parsearRespuesta(String respuesta) {

		boolean correcto = false;
		Map<Long, List<Categoria>> categorias = new HashMap<>();
		// Stays 0, with correcto false, when parsing fails; the map may then hold only the parents
		// read before the error.
		long categoriaPadre = 0;
		JSONObject datos;
		JSONParser parser;

		try {
			// Parsear la respuesta
			parser = new JSONParser();
			datos = (JSONObject) parser.parse(respuesta);

			// Parsear las categorías
			JSONObject cs = (JSONObject) datos.get("categorias");

			// Por cada idPadre...
			for (Object idPadre : cs.keySet()) {
				// Creamos una lista con cada una de las categorías
				// donde guardaremos cada una.
				List<Categoria> catTemp = new ArrayList<>();

				JSONArray categoriasHijas = (JSONArray) cs.get(idPadre);
				// Each value under "categorias" must be a JSON array of objects, and each key a
				// numeric string such as "12", which becomes the Long key 12.
				for (Object temp : categoriasHijas) {

					JSONObject cat = (JSONObject) temp;

					catTemp.add(Categoria.fromJson(cat));
				}

				// Después añadir la categoría
				categorias.put(Long.parseLong((String) idPadre), catTemp);
			}
			// The reply must carry "primerPadre" as a string, because it is cast to String before
			// being parsed.
			categoriaPadre = Long.parseLong((String) datos.get("primerPadre"));
			correcto = true;
		} catch (NumberFormatException | ParseException ex) {
			ex.printStackTrace();
		}

		return new EventoRed(this, correcto, categorias, categoriaPadre);
	}

}
