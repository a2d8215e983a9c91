package zalrara.red;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Envía parámetros por POST (formulario en UTF-8) a una URL y recoge la respuesta.
 */
public class TransmisorHTTP {

	private final String url;

	public TransmisorHTTP(String url) {
		this.url = url;
	}

	/**
	 * Envía los parámetros y devuelve el texto de la respuesta.
	 */
	public String enviar(Map<String, String> parametros) throws IOException {
		ByteArrayOutputStream respuesta = new ByteArrayOutputStream();
		enviar(parametros, respuesta);
		return respuesta.toString("UTF-8");
	}

	/**
	 * Envía los parámetros y guarda la respuesta en el archivo.
	 */
	public void descargarArchivo(Map<String, String> parametros, File archivo) throws IOException {
		try (OutputStream salida = new FileOutputStream(archivo)) {
			enviar(parametros, salida);
		}
	}

	private void enviar(Map<String, String> parametros, OutputStream salida) throws IOException {
		StringBuilder cuerpo = new StringBuilder();
		for (Map.Entry<String, String> parametro : parametros.entrySet()) {
			if (cuerpo.length() > 0) {
				cuerpo.append('&');
			}
			cuerpo.append(URLEncoder.encode(parametro.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(parametro.getValue(), "UTF-8"));
		}

		HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
		conexion.setRequestMethod("POST");
		conexion.setDoOutput(true);
		conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream peticion = conexion.getOutputStream()) {
			peticion.write(cuerpo.toString().getBytes("UTF-8"));
		}

		// getInputStream lanza IOException si el servidor responde con un error
		try (InputStream entrada = conexion.getInputStream()) {
			byte[] buffer = new byte[8192];
			int leidos;
			while ((leidos = entrada.read(buffer)) != -1) {
				salida.write(buffer, 0, leidos);
			}
		} finally {
			conexion.disconnect();
		}
	}
}
