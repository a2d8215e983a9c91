/*
 * A table cell renderer that draws the same centred icon in every cell and never shows the cell's
 * value.
 */
package zalrara.otros;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Renderer de celdas de tabla que solo muestra un icono, sin texto */
public class IconRenderer extends DefaultTableCellRenderer {
    private final Icon icono;

    public IconRenderer(Icon icono) {
        this.icono = icono;
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Passing null as the value makes the superclass set an empty text. It still applies the
        // selection colours and focus border for the given row and column.
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        setIcon(icono);
        return this;
    }
}
