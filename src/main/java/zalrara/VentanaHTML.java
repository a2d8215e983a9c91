/*
 * A modal dialog that borrows an HTMLEditorPane from the container it sits in and shows it at
 * screen size with a Close button. A Swing component has only one parent, so adding the pane to
 * the dialog takes it out of its original container. A windowClosed listener puts it back. The
 * same pane object travels both ways, so its edited content is kept.
 */
package zalrara;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.atlanticbb.tantlinger.shef.HTMLEditorPane;

/**
 * Ventana que muestra a pantalla completa el editor HTML de otra ventana.
 * Al cerrarla, el editor, con lo editado, vuelve a la ventana de la que vino.
 */
public class VentanaHTML extends JDialog {

    private final HTMLEditorPane panelHTML;
    private final Container contenedorOriginal;

    public VentanaHTML(HTMLEditorPane panelHTML) {
        // The owner is the window that currently holds the editor. APPLICATION_MODAL blocks every
        // other window of the application while this one is open.
        super(SwingUtilities.getWindowAncestor(panelHTML), "Editor HTML", ModalityType.APPLICATION_MODAL);
        this.panelHTML = panelHTML;
        // The parent must be read here, before the pane is added to this dialog. Once it is added,
        // getParent would return the dialog's own content pane.
        this.contenedorOriginal = panelHTML.getParent();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setIconImage(ZalraRa.getIcon().getImage());

        getContentPane().add(panelHTML, BorderLayout.CENTER);

        JButton btnCerrar = new JButton("Cerrar");
        btnCerrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        JPanel panelBotones = new JPanel();
        panelBotones.add(btnCerrar);
        getContentPane().add(panelBotones, BorderLayout.SOUTH);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                // windowClosed fires after dispose. Both the Close button and the title-bar close
                // (DISPOSE_ON_CLOSE) lead here, so the editor is returned either way.
                devolverEditor();
            }
        });

        // getMaximumWindowBounds is the screen area left after taskbars, so the dialog fills the
        // usable screen.
        setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
    }

    /** Devuelve el editor a su ventana original */
    private void devolverEditor() {
        // The pane is always put back at BorderLayout.CENTER, whatever its original position was.
        // This assumes the original container uses BorderLayout.
        contenedorOriginal.add(panelHTML, BorderLayout.CENTER);
        contenedorOriginal.revalidate();
        contenedorOriginal.repaint();
    }
}
