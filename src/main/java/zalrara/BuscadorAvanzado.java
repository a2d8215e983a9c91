/*
 * A search window in which each row holds one condition, a field chosen from a combo box plus the
 * text to look for. Rows are added by the Add button, and each row removes itself with its own
 * Remove button. Pressing Search reads every row in display order and turns it into a map with
 * "tipo" (the field's index as text) and "texto". It then passes the whole list to the main
 * window's realizarBusqueda.
 */
package zalrara;

import zalrara.otros.PanelFilas;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Ventana de búsqueda avanzada: una fila por condición (campo y texto); se listan los
 * productos que cumplen todas.
 */
public class BuscadorAvanzado extends JFrame {

    /**
     * The position in this array is what gets sent as "tipo": 0 Nombre, 1 Referencia, 2
     * Descripción. Reordering or inserting entries changes what the receiver reads from a given
     * row.
     */
    private static final String[] campos = {"Nombre", "Referencia", "Descripción"};
    /**
     * Only FilaCondicion rows may be added here, because the search handler casts every child to
     * FilaCondicion. Any other component would throw ClassCastException when Search is pressed.
     */
    private final PanelFilas panelCondiciones = new PanelFilas();

    public BuscadorAvanzado() {
        initComponents();
        // The window opens with one empty condition row already in place.
        agregarFila();
        setIconImage(ZalraRa.getIcon().getImage());
        setSize(new Dimension(520, 300));
        setLocationRelativeTo(ZalraRa.getInstance());
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Búsqueda avanzada");

        JButton btnAnadir = new JButton("Añadir condición");
        btnAnadir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                agregarFila();
            }
        });

        JButton btnBuscar = new JButton("Buscar");
        btnBuscar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnBuscarActionPerformed(evt);
            }
        });

        JPanel panelBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panelBotones.add(btnAnadir);
        panelBotones.add(btnBuscar);

        getContentPane().add(new JScrollPane(panelCondiciones), BorderLayout.CENTER);
        getContentPane().add(panelBotones, BorderLayout.SOUTH);
    }

    private void agregarFila() {
        // Adding to a container that is already shown needs revalidate to redo the layout and
        // repaint to draw the new row. Without them the row would not appear until something else
        // forced a layout.
        panelCondiciones.add(new FilaCondicion());
        panelCondiciones.revalidate();
        panelCondiciones.repaint();
    }

    private void btnBuscarActionPerformed(ActionEvent evt) {
        List<Map<String, String>> condiciones = new ArrayList<Map<String, String>>();

        // Every row is sent, including rows whose text is empty. If the user has removed all rows,
        // an empty list is passed on.
        for (int i = 0; i < panelCondiciones.getComponentCount(); i++) {
            FilaCondicion fila = (FilaCondicion) panelCondiciones.getComponent(i);
            HashMap<String, String> params = new HashMap<String, String>();
            // The index is never -1 here, because a DefaultComboBoxModel built from a non-empty
            // array starts with its first item selected.
            params.put("tipo", String.valueOf(fila.comboCampo.getSelectedIndex()));
            params.put("texto", fila.textTexto.getText());
            condiciones.add(params);
        }

        // The window stays open after the search, so the user can refine the conditions and search
        // again.
        ZalraRa.getInstance().realizarBusqueda(condiciones);
    }

    /** Una condición: el campo en el que buscar y el texto */
    private final class FilaCondicion extends JPanel {
        private final JComboBox<String> comboCampo = new JComboBox<>(new DefaultComboBoxModel<>(campos));
        private final JTextField textTexto = new JTextField(25);

        private FilaCondicion() {
            super(new FlowLayout(FlowLayout.LEFT));
            JButton btnQuitar = new JButton("Quitar");
            btnQuitar.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // FilaCondicion.this is the row itself, not the listener. The panel is
                    // revalidated for the same reason as in agregarFila.
                    panelCondiciones.remove(FilaCondicion.this);
                    panelCondiciones.revalidate();
                    panelCondiciones.repaint();
                }
            });
            add(comboCampo);
            add(textTexto);
            add(btnQuitar);
        }
    }
}
