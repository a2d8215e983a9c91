package zalrara.otros;

import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Editor de celda para las tablas JTable que no permite su modificacion
 */

public class NotCellEditor extends DefaultCellEditor {
    public NotCellEditor() {
        super(new JTextField());
    }

    /**
     * Returning false for every event means no click or key ever starts editing.
     */
    @Override
    public boolean isCellEditable(EventObject anEvent) {
        return false;
    }
}
