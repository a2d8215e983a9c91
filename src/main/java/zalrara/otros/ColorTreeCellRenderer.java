/*
 * Renders JTree cells so that nodes matching a registered path get a coloured background, and
 * nodes matching a disabled path get grey text and optional substitute icons. Callers fill the two
 * live lists returned by getPathsColoreados and getPathsDesactivados. DefaultTreeCellRenderer
 * hands back the same component for every cell, so each call first resets background, opacity and
 * foreground before checking the lists.
 */
package zalrara.otros;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/** Pinta los JTree, de forma que solo los nodos que se le digan estan
 * hablitados y coloreados
 */
public class ColorTreeCellRenderer extends DefaultTreeCellRenderer{
    /**
     * The getter returns this list itself, so callers add and remove paths directly. A node
     * matches when its value equals the path's last component, so equal values at different tree
     * positions are all highlighted.
     */
    private final List<TreePath> pathsColoreados = new ArrayList<TreePath>();
    private Color color = Color.YELLOW;
    /**
     * Matched by the same rule as pathsColoreados: equality with the last path component.
     */
    private final List<TreePath> pathsDesactivados = new ArrayList<TreePath>();
    private Color colorDesactivado = Color.lightGray;
    /**
     * The three disabled icons may stay null, in which case the default icon of that kind is used.
     */
    private Icon iconoNodoAbiertoDesactivado;
    private Icon iconoNodoCerradoDesactivado;
    private Icon iconoHojaDesactivada;

    public ColorTreeCellRenderer() {
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public List<TreePath> getPathsColoreados() {
        return pathsColoreados;
    }

    public Color getColorDesactivado() {
        return colorDesactivado;
    }

    public void setColorDesactivado(Color colorDesactivado) {
        this.colorDesactivado = colorDesactivado;
    }

    public Icon getIconoNodoAbiertoDesactivado() {
        return iconoNodoAbiertoDesactivado;
    }

    public void setIconoNodoAbiertoDesactivado(Icon iconoNodoAbiertoDesactivado) {
        this.iconoNodoAbiertoDesactivado = iconoNodoAbiertoDesactivado;
    }

    public Icon getIconoNodoCerradoDesactivado() {
        return iconoNodoCerradoDesactivado;
    }

    public void setIconoNodoCerradoDesactivado(Icon iconoNodoCerradoDesactivado) {
        this.iconoNodoCerradoDesactivado = iconoNodoCerradoDesactivado;
    }

    public Icon getIconoHojaDesactivada() {
        return iconoHojaDesactivada;
    }

    public void setIconoHojaDesactivada(Icon iconoHojaDesactivada) {
        this.iconoHojaDesactivada = iconoHojaDesactivada;
    }

    public List<TreePath> getPathsDesactivados() {
        return pathsDesactivados;
    }
    
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Super sets text, default icon and selection colours, and returns this renderer itself.
        Component componente = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        
        //Pone el color de fondo de los nodos seleccionados
        componente.setBackground(null); //Quita el color de fondo
        // Without this reset, opacity and colour left by a previously highlighted cell would carry
        // over to the next cell.
        setOpaque(false);
        for (TreePath camino : pathsColoreados){
            // A linear scan per painted cell; cost grows with the number of registered paths.
            if (value.equals(camino.getLastPathComponent())){
                componente.setBackground(color);
                // Selected rows stay non-opaque, so the highlight colour is not painted over the
                // selection background.
                setOpaque(!sel); //Con Nimbus el renderer no pinta su fondo si no es opaco
            }
        }

        // With this null, unselected cells fall back to getBackground(), which is the highlight
        // colour set above or null.
        setBackgroundNonSelectionColor(null);
        
        //Pone el color de texto de los nodos deshabilitados
        componente.setForeground(sel ? getTextSelectionColor() : null); //Quita el color de texto, salvo el de la selección
        for (TreePath camino : pathsDesactivados){
            if (value.equals(camino.getLastPathComponent())){
                // The disabled colour replaces the selection text colour too.
                componente.setForeground(colorDesactivado);

                // The icon follows the node kind (leaf, expanded branch, collapsed branch), and
                // each falls back to leafIcon, openIcon or closedIcon when no disabled icon was
                // set.
                if (leaf){
                    if (iconoHojaDesactivada != null){
                        setIcon(iconoHojaDesactivada);
                    }else{
                        setIcon(leafIcon);
                    }
                }else{
                    if (expanded){
                        if (iconoNodoAbiertoDesactivado != null){
                            setIcon(iconoNodoAbiertoDesactivado);
                        }else{
                            setIcon(openIcon);
                        }
                    }else{
                        if (iconoNodoCerradoDesactivado != null){
                            setIcon(iconoNodoCerradoDesactivado);
                        }else{
                            setIcon(closedIcon);
                        }
                    }
                }
            }
        }

        return componente;
    }

}
