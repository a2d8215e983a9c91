/*
 * Asks the server for the list of languages, sending only the action name, and parses the reply
 * into Idioma values carried by an EventoRed with no extra data.
 */
package zalrara.red;

import zalrara.otros.Idioma;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class AccionRedCargarIdiomas implements AccionRed {

	@Override
	public Map<String, String> getParametros() {

		HashMap<String, String> params = new HashMap<>();
		params.put("accion", "obtenerIdiomas");
		return params;
	}

	@Override
	public EventoRed parsearRespuesta(String respuesta) {

		boolean correcto = false;
		List<Idioma> resultado = new ArrayList<>();
		JSONArray datos;
		JSONParser parser;

		try {
			// Parsear la lista de idiomas
			parser = new JSONParser();
			// The reply must be a top-level JSON array; a ParseException leaves the list empty and
			// correcto false.
			datos = (JSONArray) parser.parse(respuesta);

			for (Object idioma : datos) {
				JSONObject fila = (JSONObject) idioma;
				resultado.add(Idioma.fromJson(fila));

			}
			correcto = true;
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return new EventoRed(this, correcto, resultado, null);
	}
}
