package zalrara.red;

import java.util.EventObject;

/**
 * Resultado de una comunicación con el servidor; su fuente es la acción que se ejecutó.
 */
public class EventoRed extends EventObject {

	private final boolean correcto;
	private final Object resultado;
	private final Object extra;

	public EventoRed(Object fuente, boolean correcto, Object resultado, Object extra) {
		super(fuente);
		this.correcto = correcto;
		this.resultado = resultado;
		this.extra = extra;
	}

	/**
	 * La respuesta del servidor queda como resultado y como extra.
	 */
	public EventoRed(Object fuente, boolean correcto, Object respuesta) {
		this(fuente, correcto, respuesta, respuesta);
	}

	public boolean isCorrecto() {
		return correcto;
	}

	public Object getResultado() {
		return resultado;
	}

	public Object getExtra() {
		return extra;
	}
}
