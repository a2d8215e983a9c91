/*
 * Sends a Seo element to be saved, using the parameters the element builds itself, and wraps
 * whatever JSON value the server returns in an EventoRed.
 */
package zalrara.red;

import zalrara.tipos.Seo;

import java.util.Map;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class AccionRedGuardarElemento implements AccionRed {

	private Seo elemento;

	public AccionRedGuardarElemento(Seo elemento) {
		super();
		this.elemento = elemento;
	}

	@Override
	public Map<String, String> getParametros() {
		return elemento.parametrosRed();
	}

	public Seo getElemento() {
		return elemento;
	}

	public void setElemento(Seo elemento) {
		this.elemento = elemento;
	}

	@Override
	public EventoRed parsearRespuesta(String respuesta) {

		// Returned unchanged, with no data and a failure flag, when the reply does not parse.
		EventoRed evento = new EventoRed(this, false, null);
		JSONParser parser;

		try {
			// Parsear la respuesta del guardado
			parser = new JSONParser();
			evento = new EventoRed(this, true, parser.parse(respuesta));

		} catch (ParseException ex) {
			ex.printStackTrace();
		}

		return evento;
	}
}
