package zalrara.red;

import zalrara.otros.Paginador;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Ejecuta una acción de red en segundo plano y entrega su resultado al listener en el hilo de Swing.
 * Si la comunicación falla, avisa al usuario y no llama al listener.
 */
public class Comunicador {

	private String urlServidor;
	private String passRemota = "";
	private Paginador paginador;
	private final AccionRed accion;
	private final EventoRedListener listener;

	public Comunicador(String urlServidor, AccionRed accion, EventoRedListener listener) {
		this.urlServidor = urlServidor;
		this.accion = accion;
		this.listener = listener;
	}

	public AccionRed getAccion() {
		return accion;
	}

	public void setUrlServidor(String urlServidor) {
		this.urlServidor = urlServidor;
	}

	public void setPassRemota(String passRemota) {
		this.passRemota = passRemota;
	}

	public void setPaginador(Paginador paginador) {
		this.paginador = paginador;
	}

	public void ejecutarAccion() {
		// Los parámetros se toman ahora, en el hilo que pide la acción
		final Map<String, String> parametros = new HashMap<>(accion.getParametros());
		parametros.put("pass", passRemota);
		if (paginador != null) {
			parametros.put("pagina", String.valueOf(paginador.getPagina()));
			parametros.put("cantidadPorPagina", String.valueOf(paginador.getCantidadPorPagina()));
		}
		final TransmisorHTTP transmisor = new TransmisorHTTP(urlServidor);

		new SwingWorker<EventoRed, Void>() {

			@Override
			protected EventoRed doInBackground() throws Exception {
				return accion.parsearRespuesta(transmisor.enviar(parametros));
			}

			@Override
			protected void done() {
				try {
					EventoRed evento = get();
					if (evento.isCorrecto()) {
						listener.comunicacionCompletada(evento);
					} else {
						avisarError("El servidor ha dado una respuesta no válida (¿contraseña incorrecta?).");
					}
				} catch (InterruptedException | ExecutionException ex) {
					ex.printStackTrace();
					avisarError("No se ha podido comunicar con el servidor: " + ex.getCause());
				}
			}
		}.execute();
	}

	private void avisarError(String mensaje) {
		JOptionPane.showMessageDialog(null, mensaje, "Error de comunicación", JOptionPane.ERROR_MESSAGE);
	}
}
