/*
 * Stand-in de SHEF (net.atlanticbb.tantlinger.shef), el editor HTML de Swing que usa
 * ZalraRa SEO: ningún registro de paquetes lo sirve aquí. No es SHEF: solo tiene los
 * miembros que llama el programa, sobre el JEditorPane del JDK con su HTMLEditorKit.
 */
package net.atlanticbb.tantlinger.shef;

import java.awt.BorderLayout;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;

/** Editor HTML: carga HTML, lo deja editar y devuelve el contenido del body */
public class HTMLEditorPane extends JPanel {
    private static final Pattern patronBody = Pattern.compile("<body[^>]*>(.*)</body>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private final HTMLEditorKit kit = new HTMLEditorKit();
    private final JEditorPane editor = new JEditorPane();
    private final JMenu menuEditar = new JMenu("Editar");
    private final JMenu menuFormato = new JMenu("Formato");
    private final JMenu menuInsertar = new JMenu("Insertar");

    public HTMLEditorPane() {
        super(new BorderLayout());
        editor.setEditorKit(kit);
        add(new JScrollPane(editor), BorderLayout.CENTER);

        agregar(menuEditar, new DefaultEditorKit.CutAction(), "Cortar");
        agregar(menuEditar, new DefaultEditorKit.CopyAction(), "Copiar");
        agregar(menuEditar, new DefaultEditorKit.PasteAction(), "Pegar");
        // This stub's Formato menu offers only bold, italic and underline, while the SHEF format
        // menu also carries paragraph style, font, alignment and list options.
        agregar(menuFormato, new StyledEditorKit.BoldAction(), "Negrita");
        agregar(menuFormato, new StyledEditorKit.ItalicAction(), "Cursiva");
        agregar(menuFormato, new StyledEditorKit.UnderlineAction(), "Subrayado");
        for (Action accion : kit.getActions()) {
            if ("InsertHR".equals(accion.getValue(Action.NAME))) {
                agregar(menuInsertar, accion, "Línea horizontal");
            }
        }
    }

    private void agregar(JMenu menu, Action accion, String texto) {
        JMenuItem opcion = new JMenuItem(accion);
        opcion.setText(texto);
        menu.add(opcion);
    }

    public void setText(String html) {
        editor.setText(html);
        editor.setCaretPosition(0);
    }

    /** Devuelve el contenido del body, o "" si el documento no tiene texto ni imágenes */
    public String getText() {
        String html = editor.getText();
        try {
            if (editor.getDocument().getText(0, editor.getDocument().getLength()).trim().isEmpty() && !html.contains("<img")) {
                return "";
            }
        } catch (BadLocationException ex) {
            ex.printStackTrace();
        }
        Matcher body = patronBody.matcher(html);
        return body.find() ? body.group(1).trim() : html;
    }

    public JMenu getEditMenu() {
        return menuEditar;
    }

    public JMenu getFormatMenu() {
        return menuFormato;
    }

    public JMenu getInsertMenu() {
        return menuInsertar;
    }
}
