package zalrara.red;

import java.util.EventListener;

/**
 * Events arrive even for failed parses, so check the event's success flag before using its data.
 */
public interface EventoRedListener extends EventListener {
	/**
	 * Se llama cuando termina una comunicación con el servidor.
	 *
	 * @param evento
	 *            Evento con el resultado de la comunicación.
	 */
	public void comunicacionCompletada (EventoRed evento);
}
