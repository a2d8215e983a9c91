package zalrara.red;

import java.util.Map;

/**
 * Una tarea de red: parámetros de la petición y análisis de la respuesta.
 */
public interface AccionRed {

	Map<String, String> getParametros();

	/**
	 * Implementations report malformed replies through the event's success flag rather than
	 * throwing.
	 */
	EventoRed parsearRespuesta(String respuesta);

}
