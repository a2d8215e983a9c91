package zalrara.otros;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Keeps an optional renderer per cell as a list of rows. The listener keeps these rows in step
 * with the model's row inserts and deletes.
 */
public final class Tabla extends JTable{
    //Variables
    private ArrayList<ArrayList<TableCellRenderer>> renderers = new ArrayList<ArrayList<TableCellRenderer>>();

    public Tabla() {
        addPropertyChangeListener("model", new CambioPropiedades());
        getModel().addTableModelListener(new EventosTabla());  //El modelo por defecto se asignó antes de añadir el listener
    }

    /** Asigna los eventos de la tabla al nuevo model */
    private final class CambioPropiedades implements PropertyChangeListener{

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("model")){
                //Añade el listener al nuevo modelo de tabla si aun no lo tiene
                DefaultTableModel modelo = (DefaultTableModel)getModel();
                reiniciarCellRenderers();
                // Skips adding a second listener when a model comes back; two listeners would
                // insert and delete each renderer row twice.
                boolean encontrado=false;
                for (TableModelListener listener : modelo.getTableModelListeners()){
                    if (listener instanceof EventosTabla){
                        encontrado=true;
                        break;
                    }
                }
                if (!encontrado){
                    modelo.addTableModelListener(new EventosTabla());
                }               
            }
        }
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableCellRenderer celdaRenderer;
        try {
            // A null entry, or a row or column with no slot, falls back to the normal JTable
            // renderer.
            celdaRenderer = renderers.get(row).get(column);
            if (celdaRenderer==null) celdaRenderer = super.getCellRenderer(row, column);
        } catch (IndexOutOfBoundsException ex) {
            celdaRenderer = super.getCellRenderer(row, column);
        }
        return celdaRenderer;
    }


    public void setCellRenderer(int row, int column, TableCellRenderer renderer) {
        // Throws if the row or column has no slot in the list.
        renderers.get(row).set(column, renderer);
    }


    /** Listener de los cambios de filas en la tabla */
    private final class EventosTabla implements TableModelListener{

        @Override
        public void tableChanged(TableModelEvent e) {
            switch (e.getType()){
                // Deleting rows 2 to 4 removes index 2 three times. Updates, including whole-table
                // changes, leave the list untouched.
                case TableModelEvent.DELETE:
                    //Cada borrado desplaza las filas siguientes a la posicion de la primera
                    for (int i=e.getFirstRow(); i<=e.getLastRow(); i++){
                        renderers.remove(e.getFirstRow());
                    }
                    break;
                case TableModelEvent.INSERT:
                    //Crea el listado de labels de cada nueva fila y lo añade
                    for (int i=e.getFirstRow(); i<=e.getLastRow(); i++){
                        ArrayList<TableCellRenderer> tempRenderer = new ArrayList<TableCellRenderer>();
                        // Columns are counted at insert time; columns added later have no slot and
                        // use the default renderer.
                        int columnas = getModel().getColumnCount();
                        for (int j=0; j<columnas; j++){
                            tempRenderer.add(null);
                        }

                        renderers.add(i, tempRenderer);
                    }
                    break;
            }
        }
    }

    /** Vacia la tabla y deja preparado su renderer para una nueva carga de datos */
    public void vaciarTabla(){
        final DefaultTableModel modelo = (DefaultTableModel) getModel();
        // Removing from the bottom keeps the remaining indices valid. Each removal fires a DELETE
        // that shrinks the renderer list.
        for (int i = modelo.getRowCount()-1 ; i>=0 ; i--) {         //Hay que recorrer el for desde abajo arriba para evitar errores
            modelo.removeRow(i);
        }
    }

    /** Reestablece los renderer a cero. Habitualmente se ejecutara despues de borrar la tabla */
    public void reiniciarCellRenderers(){
        DefaultTableModel modelo = (DefaultTableModel)getModel();
        // A new list replaces the old one, so all custom renderers are dropped.
        renderers = new ArrayList<ArrayList<TableCellRenderer>>();
        
        int filas = modelo.getRowCount();
        for (int i=0 ; i<filas ; i++){
            ArrayList<TableCellRenderer> tempRenderer = new ArrayList<TableCellRenderer>();
            int columnas = modelo.getColumnCount();
            for (int j=0 ; j<columnas ; j++){
                tempRenderer.add(null);
            }

            renderers.add(tempRenderer);
        }
    }
}
