/*
 * Shows a placeholder image until cargarImagen starts a thread that downloads url into a temporary
 * file through TransmisorHTTP. That thread then swaps in the downloaded image and relayouts and
 * repaints the container. Creating the icon starts no download by itself.
 */
package zalrara.otros;

import zalrara.red.TransmisorHTTP;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/** Clase para cargar las imágenes de forma asincrona */
public class ImageIconAsync extends ImageIcon implements Runnable{
    private final URL url;
    private final JComponent contenedor;

    public ImageIconAsync(URL localizacion, String descripcion, Image imagenCarga, JComponent contenedor) {
        super(imagenCarga, descripcion);
        // Image updates are reported to the container so that it repaints.
        setImageObserver(contenedor);
        this.url = localizacion;
        this.contenedor = contenedor;
    }

    public ImageIconAsync(URL localizacion, Image imagenCarga, JComponent contenedor) {
        this(localizacion, null, imagenCarga, contenedor);
    }


    public void cargarImagen(){
        (new Thread(this)).start();
    }

    @Override
    public void run() {
        try {
            // Each load creates a new temporary file, which is deleted when the JVM exits.
            File imagenTemp = File.createTempFile("Imax_", null);
            imagenTemp.deleteOnExit();
            // Blocks this background thread until the download finishes.
            new TransmisorHTTP(url.toExternalForm()).descargarArchivo(new HashMap<String, String>(), imagenTemp);
            setImage((new ImageIcon(imagenTemp.getAbsolutePath())).getImage());
            // Revalidating lets the container adapt to the new image's size before repainting.
            contenedor.validate();
            contenedor.repaint();
        } catch (IOException ex) {
            System.out.println(ex);
        }
    }
}
