/*
 * A modal dialog for editing the list of saved stores and choosing the active one. The constructor
 * loads the stores from ZalraRa.getServidores and preselects the one whose URL equals the stored
 * "urlServidor" property. Adding and deleting only change the list model. Nothing reaches ZalraRa
 * until Accept, which sets the active URL and password, saves both as properties and replaces the
 * saved list with the model's contents. Callers read getResultado once the modal dialog returns,
 * to tell Accept from Cancel or a plain close.
 */
package zalrara;

import zalrara.otros.Servidor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

/**
 * Ventana con la lista de tiendas guardadas: añadir, eliminar y elegir la tienda con la que se trabaja.
 */
public class ConfiguracionLista extends JDialog {

    private final DefaultListModel<Servidor> modeloServidores = new DefaultListModel<>();
    private final JList<Servidor> listaServidores = new JList<>(modeloServidores);
    private final JTextField textNombre = new JTextField();
    private final JTextField textUrl = new JTextField();
    private final JPasswordField textPass = new JPasswordField();
    /**
     * Starts as CANCEL_OPTION, so closing the window or pressing Cancel reports a cancellation.
     * Only a successful Accept sets OK_OPTION.
     */
    private int resultado = JOptionPane.CANCEL_OPTION;

    public ConfiguracionLista(JFrame owner) {
        super(owner, "Configuración", true);
        initComponents();

        for (Servidor servidor : ZalraRa.getServidores()) {
            modeloServidores.addElement(servidor);
            // setSelectedValue runs for each match, so if several stores share the stored URL, the
            // last one in the list ends up selected.
            if (servidor.getUrl().equals(ZalraRa.getPropiedad("urlServidor"))) {
                listaServidores.setSelectedValue(servidor, true);
            }
        }

        // pack runs after the list is filled, so the dialog is sized for its contents.
        pack();
        setLocationRelativeTo(owner);
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // With single selection, Delete and Accept each act on exactly one store.
        listaServidores.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listaServidores.setVisibleRowCount(8);

        JButton btnEliminar = new JButton("Eliminar");
        btnEliminar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // getSelectedIndex gives -1 when nothing is selected. The guard avoids calling
                // remove(-1), which would throw. The deletion lives only in the model until Accept
                // is pressed.
                if (listaServidores.getSelectedIndex() >= 0) {
                    modeloServidores.remove(listaServidores.getSelectedIndex());
                }
            }
        });

        JPanel panelLista = new JPanel(new BorderLayout(5, 5));
        panelLista.setBorder(BorderFactory.createTitledBorder("Tiendas"));
        panelLista.add(new JScrollPane(listaServidores), BorderLayout.CENTER);
        panelLista.add(btnEliminar, BorderLayout.SOUTH);

        JButton btnAnadir = new JButton("Añadir");
        btnAnadir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAnadirActionPerformed(evt);
            }
        });

        // Zero rows means any number of rows in two columns, so each label sits beside its field.
        // The empty label added before the Add button keeps the button in the right-hand column.
        JPanel panelNueva = new JPanel(new GridLayout(0, 2, 5, 5));
        panelNueva.setBorder(BorderFactory.createTitledBorder("Nueva tienda"));
        panelNueva.add(new JLabel("Nombre"));
        panelNueva.add(textNombre);
        panelNueva.add(new JLabel("URL de la tienda"));
        panelNueva.add(textUrl);
        panelNueva.add(new JLabel("Contraseña del módulo"));
        panelNueva.add(textPass);
        panelNueva.add(new JLabel());
        panelNueva.add(btnAnadir);

        JButton btnAceptar = new JButton("Aceptar");
        btnAceptar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAceptarActionPerformed(evt);
            }
        });

        JButton btnCancelar = new JButton("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        JPanel panelBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panelBotones.add(btnAceptar);
        panelBotones.add(btnCancelar);

        getContentPane().add(panelLista, BorderLayout.CENTER);
        getContentPane().add(panelNueva, BorderLayout.NORTH);
        getContentPane().add(panelBotones, BorderLayout.SOUTH);
    }

    private void btnAnadirActionPerformed(ActionEvent evt) {
        // Name and URL are trimmed and must not be empty. The password is taken as typed and may
        // be empty.
        String nombre = textNombre.getText().trim();
        String url = textUrl.getText().trim();

        if (nombre.isEmpty() || url.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Escribe el nombre y la URL de la tienda.", "Atención", JOptionPane.WARNING_MESSAGE);
        } else {
            // The new store is added even if the list already holds one with the same URL.
            Servidor servidor = new Servidor(nombre, url, new String(textPass.getPassword()));
            modeloServidores.addElement(servidor);
            // Selecting the new entry means that pressing Accept straight away makes it the active
            // store.
            listaServidores.setSelectedValue(servidor, true);
            textNombre.setText("");
            textUrl.setText("");
            textPass.setText("");
        }
    }

    private void btnAceptarActionPerformed(ActionEvent evt) {
        // getSelectedValue returns null when no row is selected, which triggers the warning
        // instead of saving.
        Servidor elegido = listaServidores.getSelectedValue();

        if (elegido == null) {
            JOptionPane.showMessageDialog(this, "Elige una tienda de la lista.", "Atención", JOptionPane.WARNING_MESSAGE);
        } else {
            ZalraRa.setUrl(elegido.getUrl());
            ZalraRa.setPass(elegido.getPass());
            ZalraRa.setPropiedad("urlServidor", elegido.getUrl());
            ZalraRa.setPropiedad("pass", elegido.getPass());

            // The model is copied in display order, with every addition and deletion made in this
            // session. This copy is the only point where those changes are saved.
            List<Servidor> servidores = new ArrayList<>();
            for (int i = 0; i < modeloServidores.size(); i++) {
                servidores.add(modeloServidores.get(i));
            }
            ZalraRa.setServidores(servidores);

            resultado = JOptionPane.OK_OPTION;
            dispose();
        }
    }

    public int getResultado() {
        return resultado;
    }
}
