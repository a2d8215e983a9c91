/*
 * Stacks its children in one GridBagLayout column, each stretched to full width. Only the last
 * component gets weighty 1, so it absorbs spare vertical space and the rows stay packed at the
 * top. Every add and remove overload moves that weight to whichever component is currently last.
 * Constraints passed by callers are ignored, and setLayout does nothing.
 */
package zalrara.otros;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/** Panel que coloca sus componentes en filas verticales ancladas arriba */
public class PanelFilas extends JPanel {
    //Constraints
    private static final GridBagConstraints c = new GridBagConstraints();
    /**
     * Identical to c except weighty = 1; only the last component uses it.
     */
    private static final GridBagConstraints cFinal;

    static {
        // gridx 0 with the default RELATIVE gridy places each component below the one added before
        // it.
        c.gridx = 0;
        c.anchor = GridBagConstraints.PAGE_START;
        c.weighty = 0.0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;

        cFinal = new GridBagConstraints();
        cFinal.gridx = 0;
        cFinal.anchor = GridBagConstraints.PAGE_START;
        cFinal.weighty = 0.0;
        cFinal.weightx = 1;
        cFinal.fill = GridBagConstraints.HORIZONTAL;
        cFinal.weighty=1;
    }

    public PanelFilas(boolean isDoubleBuffered) {
        super(new GridBagLayout(), isDoubleBuffered);
        // Calls JPanel's setLayout directly, because this class's own override discards layout
        // changes.
        super.setLayout(new GridBagLayout());
    }

    public PanelFilas() {
        this(true);
    }



    @Override
    public void add(Component comp, Object constraints, int index) {
        int numComponentes = getComponentCount();
        // An index of -1 or equal to the current count means append.
        boolean alFinal = (index == -1)||(index == numComponentes);

        if (numComponentes > 0) {
            if (alFinal) {
                ((GridBagLayout) getLayout()).setConstraints(getComponent(numComponentes - 1), c);
            }
        }

        // The caller's constraints argument is discarded; only middle insertions use c.
        super.add(comp, alFinal ? cFinal : c, index);
    }

    @Override
    public void add(Component comp, Object constraints) {
        // Each shorter overload delegates to the three-argument add, so every insertion goes
        // through the weight logic.
        add(comp, constraints, -1);
    }    

    @Override
    public Component add(Component comp, int index) {
        add(comp, null, index);
        return comp;
    }

    @Override
    public Component add(Component comp) {
        add(comp, null, -1);
        return comp;
    }    
    
    @Override
    public void remove(Component comp) {
        // Whatever component is last after removal gets cFinal, whether or not the removed one was
        // last.
        super.remove(comp);

        int numComponentes = getComponentCount();
        if (numComponentes>0) {
            ((GridBagLayout) getLayout()).setConstraints(getComponent(numComponentes - 1), cFinal);
        }
    }

    @Override
    public void remove(int index) {
        int numComponentes = getComponentCount();
        // The weight moves only when the last of two or more components is removed; removing the
        // only component needs nothing.
        if (numComponentes>1) {
            if (index==numComponentes-1) {
                ((GridBagLayout) getLayout()).setConstraints(getComponent(numComponentes - 2), cFinal);
            }
        }

        super.remove(index);
    }

    @Override
    public void setLayout(LayoutManager mgr) {
        //Ignora los cambios de layout para conservar el GridBagLayout
    }
}
