/*
 * Shows an editing window for one category's name, active flag, HTML description and SEO meta
 * fields, and sends the changes to a remote module. The constructor builds the generated widgets,
 * fills them from the category, then adds a rich HTML editor and its menus. Both save buttons go
 * through guardar, which validates the form, copies it back into the category and sends it through
 * a Comunicador carrying the stored remote password. The network callback reports the result,
 * refreshes the application's category tree on success, and then either closes the window or
 * re-enables the buttons. Two link-styled labels open the category's public and back-office URLs
 * in the system browser.
 */
package zalrara;

import zalrara.otros.ComprobarCampo;
import zalrara.red.AccionRedGuardarElemento;
import zalrara.red.Comunicador;
import zalrara.red.EventoRed;
import zalrara.red.EventoRedListener;
import zalrara.tipos.Categoria;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import net.atlanticbb.tantlinger.shef.HTMLEditorPane;

/**
 * Ventana para la modificación del SEO de una categoría.
 *
 */
public class ModificarSeoCategoria extends JFrame {

    /**
     * The category being edited. guardar writes the form values into this same object before
     * sending it, and both browser links read their URLs from it.
     */
    private final Categoria categoria;
    /**
     * Rich-text editor for the description. It is created in the constructor rather than in
     * initComponents, so it exists only once construction has reached that point. Its own menus
     * fill this window's menu bar.
     */
    private final HTMLEditorPane panelHTML;

    /**
     * Builds the form for the given category. initComponents must run first because it creates
     * every widget the following lines fill in; setting text before it would dereference null
     * fields.
     */
    public ModificarSeoCategoria(Categoria categoria) {
        initComponents();

        setIconImage(ZalraRa.getIcon().getImage());

        // Each stored value is copied into its widget as is. Trimming and validation happen only
        // on save, so untrimmed values are shown unchanged.
        textLinkRewrite.setText(categoria.getLinkRewrite());
        textMetaDescripcion.setText(categoria.getMetaDescripcion());
        textMetaTitulo.setText(categoria.getMetaTitulo());
        textMetaPalabras.setText(categoria.getMetaPalabras());
        textNombre.setText(categoria.getNombre());
        chkActiva.setSelected(categoria.isActiva());

        // Kept for guardar and the two browser links, which read it only in response to user
        // actions after construction.
        this.categoria = categoria;

        /* creamos el editor HTML */
        panelHTML = new HTMLEditorPane();
        // The editor goes into the panel that the generated layout reserves for the description,
        // so it occupies the space that panel is given when the window is resized.
        panelDescripcion.add(panelHTML, BorderLayout.CENTER);
        panelHTML.setText(categoria.getDescripcion());

        /* añadir menú del editor */
        JMenuBar barraVentana = new JMenuBar();
        // The editor supplies its own Edit, Format and Insert menus, which become the window's
        // menu bar.
        barraVentana.add(panelHTML.getEditMenu());
        barraVentana.add(panelHTML.getFormatMenu());
        barraVentana.add(panelHTML.getInsertMenu());
        setJMenuBar(barraVentana);

        // pack runs again because the editor and the menu bar were added after the pack inside
        // initComponents, so the window is resized to include them. A null reference component
        // centres the window on the screen.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Validates the form and, only if every check passes, writes it into the category and sends it
     * to the remote module. cerrar decides whether a successful save also closes the window: true
     * from Guardar, false from Guardar y permanecer. The checks are joined with the
     * non-short-circuit &, so every check runs even after one fails; for example, an invalid name
     * still lets the link rewrite check run.
     */
    private void guardar(final boolean cerrar) {

        //deshabilitamos el botón guardar
        btnGuardar.setEnabled(false);
        // Both save buttons are disabled together so another click cannot start a second request
        // while this one is pending. Every path below re-enables them unless the window is
        // disposed.
        btnGuardarPermanecer.setEnabled(false);

        // utilidad para comprobar los campos antes de guardarlos
        ComprobarCampo comprobador = Categoria.getComprobador();

        // validamos el formulario
        if (comprobador.descripcion(panelHTML.getText(), false) & comprobador.linkRewrite(textLinkRewrite, false)
                & comprobador.metaDescripcion(textMetaDescripcion, false) & comprobador.metaTitulo(textMetaTitulo, false)
                & comprobador.nombre(textNombre, false)) {
            // guardar los campos
            categoria.setNombre(textNombre.getText().trim());
            // The description is stored exactly as the editor returns it, while the single-line
            // fields are trimmed, so surrounding spaces in the name or meta fields are never
            // saved.
            categoria.setDescripcion(panelHTML.getText());
            categoria.setLinkRewrite(textLinkRewrite.getText().trim());
            categoria.setMetaDescripcion(textMetaDescripcion.getText().trim());
            categoria.setMetaTitulo(textMetaTitulo.getText().trim());
            categoria.setMetaPalabras(textMetaPalabras.getText().trim());
            // The active flag comes straight from the checkbox; it needs no validation.
            categoria.setActiva(chkActiva.isSelected());

            // intentar guardar los cambios en el módulo
            Comunicador comunica = new Comunicador(ZalraRa.getUrlModulo(), new AccionRedGuardarElemento(categoria),
                    new EventoRedListener() {

                        @Override
                        public void comunicacionCompletada(EventoRed evt) {
                            // The event's extra value is the success flag. It is cast to Boolean
                            // and unboxed, so a null extra would throw a NullPointerException and
                            // a non-Boolean one a ClassCastException.
                            if ((Boolean) evt.getExtra()) {
                                // On success, the application's category tree is refreshed so that
                                // it reflects the new values before the confirmation appears.
                                ZalraRa.getInstance().actualizarArbolCategorias();
                                // The dialogs have a null parent, so they appear centred on the
                                // screen rather than over this window.
                                JOptionPane.showMessageDialog(null, "La categoría se ha actualizado con éxito.",
                                        "Información", JOptionPane.INFORMATION_MESSAGE);
                            } else {
                                JOptionPane.showMessageDialog(null, "Ha ocurrido un error.", "Error",
                                        JOptionPane.ERROR_MESSAGE);
                            }

                            // The window closes only when cerrar and success both hold. For
                            // example, Guardar with a failed save leaves the window open with both
                            // buttons enabled, so the user can correct the fields and retry.
                            if (cerrar && (Boolean) evt.getExtra()) {
                                ModificarSeoCategoria.this.dispose();
                            } else {
                                btnGuardar.setEnabled(true);
                                btnGuardarPermanecer.setEnabled(true);
                            }
                        }

                    });
            // The remote password must be set before ejecutarAccion so that the request carries
            // it.
            comunica.setPassRemota(ZalraRa.getPass());
            comunica.ejecutarAccion();
        } else {
            // Validation failed: no request is sent and the category is left unchanged. The
            // buttons are re-enabled so the user can fix the fields and save again.
            btnGuardar.setEnabled(true);
            btnGuardarPermanecer.setEnabled(true);
        }
    }

    /**
     * Creates every widget, attaches its listener and builds the GroupLayout. The constructor
     * depends on this running before it touches any widget.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        panelDescripcion = new JPanel();
        btnGuardar = new JButton();
        btnCancelar = new JButton();
        jLabel1 = new JLabel();
        jLabel3 = new JLabel();
        textMetaTitulo = new JTextField();
        jLabel4 = new JLabel();
        textMetaDescripcion = new JTextField();
        jLabel5 = new JLabel();
        textLinkRewrite = new JTextField();
        lblNavegador = new JLabel();
        jLabel2 = new JLabel();
        textNombre = new JTextField();
        btnCompleta = new JButton();
        chkActiva = new JCheckBox();
        jLabel6 = new JLabel();
        textMetaPalabras = new JTextField();
        lblNavegadorBack = new JLabel();
        btnGuardarPermanecer = new JButton();

        // Closing the window disposes only this frame, leaving the rest of the application
        // running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Informax Seo");

        // The description panel starts empty; the constructor later places the HTML editor in it.
        panelDescripcion.setLayout(new BoxLayout(panelDescripcion, BoxLayout.LINE_AXIS));

        btnGuardar.setText("Guardar");
        btnGuardar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnGuardarActionPerformed(evt);
            }
        });

        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        jLabel1.setText("Descripción");

        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        jLabel3.setText("Meta título");

        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        jLabel4.setText("Meta descripción");

        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        jLabel5.setText("Link rewrite");

        lblNavegador.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        // HTML underlining and a hand cursor make the label look like a link. Clicks arrive
        // through a mouse listener because a JLabel fires no action events.
        lblNavegador.setText("<html><u>Ver categoría en el navegador</u></html>");
        lblNavegador.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        lblNavegador.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblNavegadorMouseClicked(evt);
            }
        });

        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        jLabel2.setText("Nombre");

        btnCompleta.setText("Pantalla completa");
        btnCompleta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCompletaActionPerformed(evt);
            }
        });

        chkActiva.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        chkActiva.setText("Activa");

        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        jLabel6.setText("Meta palabras");

        lblNavegadorBack.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        lblNavegadorBack.setText("<html><u>Editar categoría en el navegador</u></html>");
        lblNavegadorBack.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        lblNavegadorBack.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblNavegadorBackMouseClicked(evt);
            }
        });

        btnGuardarPermanecer.setText("Guardar y permanecer");
        btnGuardarPermanecer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnGuardarPermanecerActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the description panel spans the full width and may grow without limit. The
        // other rows start after a 22-pixel margin, and Cancelar is pushed to the right edge by a
        // stretchable gap.
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addComponent(panelDescripcion, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addGap(22)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel6)
                                .addGap(18)
                                .addComponent(textMetaPalabras))
                            .addGroup(layout.createSequentialGroup()
                                .addGap(4)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLabel2)
                                        .addGap(52)
                                        .addComponent(textNombre))
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLabel1)
                                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(btnCompleta))
                                    .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                            .addComponent(lblNavegadorBack, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addGroup(layout.createSequentialGroup()
                                                .addComponent(lblNavegador, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addGap(42)
                                                .addComponent(chkActiva)))
                                        .addGap(0, 0, Short.MAX_VALUE)))))
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(jLabel4)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(textMetaDescripcion, GroupLayout.DEFAULT_SIZE, 513, Short.MAX_VALUE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel3)
                                .addGap(38)
                                .addComponent(textMetaTitulo))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel5)
                                .addGap(33)
                                .addComponent(textLinkRewrite)))
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnGuardar)
                        .addGap(18)
                        .addComponent(btnGuardarPermanecer)
                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btnCancelar)
                        .addGap(23))))
        );
        // Vertically, the rows stack in this order: the public link and checkbox, the back-office
        // link, the name, the description header, the editor panel, the meta fields, then the
        // buttons. The editor panel prefers a height of 154 with no maximum, so it absorbs extra
        // height when the window is enlarged.
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(lblNavegador, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(chkActiva))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(lblNavegadorBack, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(21)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(textNombre, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(btnCompleta))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(panelDescripcion, GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
                .addGap(18)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(textMetaTitulo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(textMetaDescripcion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(textMetaPalabras, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(textLinkRewrite, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(12)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(btnGuardar)
                    .addComponent(btnCancelar)
                    .addComponent(btnGuardarPermanecer))
                .addContainerGap())
        );

        // Sizes the frame to the layout's preferred sizes, which include the 513-pixel preferred
        // width of the meta description field.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Guardar saves and closes the window, but only if the save succeeds.
     */
    private void btnGuardarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnGuardarActionPerformed
        guardar(true);
    }//GEN-LAST:event_btnGuardarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        // Cancelling discards edits. The category is modified only inside guardar, so closing here
        // leaves it as it was loaded.
        dispose();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void lblNavegadorMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblNavegadorMouseClicked
        // When the desktop API is unavailable, for example in a headless environment, the click
        // does nothing.
        if (Desktop.isDesktopSupported()) {
            try {
                // new URI throws URISyntaxException for a malformed category URL, and browse
                // throws IOException if no browser can be launched. Both are only printed to
                // standard error; the user sees no message.
                Desktop.getDesktop().browse(new URI(categoria.getUrl()));
            } catch (IOException | URISyntaxException ex) {
                ex.printStackTrace();
            }
        }
    }//GEN-LAST:event_lblNavegadorMouseClicked

    private void btnCompletaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCompletaActionPerformed
        // Passes the same editor instance, not a copy of its text, to the full-screen window.
        new VentanaHTML(panelHTML).setVisible(true);
    }//GEN-LAST:event_btnCompletaActionPerformed

    private void lblNavegadorBackMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblNavegadorBackMouseClicked
        if (Desktop.isDesktopSupported()) {
            try {
                // Same handling as the public link, but it opens the back-office URL. Errors are
                // printed only to standard error.
                Desktop.getDesktop().browse(new URI(categoria.getUrlBackoffice()));
            } catch (IOException | URISyntaxException ex) {
                ex.printStackTrace();
            }
        }
    }//GEN-LAST:event_lblNavegadorBackMouseClicked

    private void btnGuardarPermanecerActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnGuardarPermanecerActionPerformed
        // Saves but keeps the window open after a successful save, leaving both buttons enabled
        // for further edits.
        guardar(false);
    }//GEN-LAST:event_btnGuardarPermanecerActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnCompleta;
    private JButton btnGuardar;
    private JButton btnGuardarPermanecer;
    private JCheckBox chkActiva;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel lblNavegador;
    private JLabel lblNavegadorBack;
    /**
     * Host for the HTML editor, which the constructor adds after initComponents has created this
     * panel.
     */
    private JPanel panelDescripcion;
    private JTextField textLinkRewrite;
    private JTextField textMetaDescripcion;
    private JTextField textMetaPalabras;
    private JTextField textMetaTitulo;
    private JTextField textNombre;
    // End of variables declaration//GEN-END:variables
}
