/*
 * Runs the language-loading action against two failing targets: the test shop with a wrong
 * password, and a closed port. Each must raise the error dialog with its own text, and the
 * listener list must stay empty.
 */
package zalrara;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static zalrara.Entorno.enEdt;
import static zalrara.Entorno.mensaje;

import zalrara.red.AccionRedCargarIdiomas;
import zalrara.red.Comunicador;
import zalrara.red.EventoRed;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Una comunicación que falla avisa al usuario y no llega al listener */
class ComunicadorTest {

    @Test
    void contrasenaIncorrectaOTiendaSinConexionAvisanYNoLleganAlListener() throws Exception {
        // Opening a server socket on port 0 gets a free port from the system. Closing it at once
        // leaves nothing listening there, so the connection is refused.
        int puertoCerrado;
        try (ServerSocket socket = new ServerSocket(0)) {
            puertoCerrado = socket.getLocalPort();
        }
        List<EventoRed> recibidos = new ArrayList<>();

        Comunicador passIncorrecta = new Comunicador(Entorno.tienda().getUrl() + "/modules/zalrara/zalraRaServer.php",
                new AccionRedCargarIdiomas(), recibidos::add);
        passIncorrecta.setPassRemota("incorrecta");
        // The action is started on the Swing thread, and mensaje then waits for the dialog that
        // done() shows.
        enEdt(() -> passIncorrecta.ejecutarAccion());
        assertTrue(mensaje("Error de comunicación", 0).contains("respuesta no válida"));

        Comunicador sinConexion = new Comunicador("http://127.0.0.1:" + puertoCerrado + "/modules/zalrara/zalraRaServer.php",
                new AccionRedCargarIdiomas(), recibidos::add);
        enEdt(() -> sinConexion.ejecutarAccion());
        assertTrue(mensaje("Error de comunicación", 0).contains("No se ha podido comunicar"));

        // The list is read on the Swing thread, where done() would have added to it.
        assertTrue(enEdt(() -> recibidos.isEmpty()));
    }
}
