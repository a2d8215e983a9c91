/*
 * Runs the main window of a desktop client that lists categories and products held by a remote
 * server module, with a quick search, a filter, paging, and editor windows opened by double click.
 * Settings come from a properties file beside the code location; the static initializer loads that
 * file, the stored servers and the server URL. The constructor builds three Comunicador objects
 * whose listeners chain: the language reply fills the language box and requests categories, the
 * category reply rebuilds the tree and selects its first row, and that selection requests the
 * products that fill the table. The static URL and password are pushed into whichever
 * communicators exist, and one Paginador is shared by the paging buttons, the product communicator
 * and the count labels.
 */
package zalrara;

import zalrara.otros.ColorTreeCellRenderer;
import zalrara.otros.IconRenderer;
import zalrara.otros.Idioma;
import zalrara.otros.ImageIconAsync;
import zalrara.otros.NotCellEditor;
import zalrara.otros.Paginador;
import zalrara.otros.Servidor;
import zalrara.otros.Tabla;
import zalrara.otros.Varios;
import zalrara.red.AccionRedCargarCategorias;
import zalrara.red.AccionRedCargarIdiomas;
import zalrara.red.AccionRedCargarLista;
import zalrara.red.Comunicador;
import zalrara.red.EventoRed;
import zalrara.red.EventoRedListener;
import zalrara.tipos.Categoria;
import zalrara.tipos.Producto;

import java.awt.Cursor;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.KeyEventPostProcessor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.json.simple.parser.ParseException;

/**
 * The constructor records the newest window in instancia; settings, servers, communicators and the
 * category map are static and shared by every instance.
 */
public class ZalraRa extends JFrame
{
    /**
     * Rows per page, given to the shared Paginador; the count labels derive the rows on a last,
     * partly filled page from it.
     */
    private static final int cantidadPorPagina = 10;
    /**
     * Pixels scrolled per scroll-bar arrow step, applied to both the tree and the table.
     */
    private static final int velocidadDesplazamientoVertical = 10;
    /**
     * Set as the last step of the constructor, so getInstance returns null until a window has been
     * fully built.
     */
    private static ZalraRa instancia;
    /**
     * Filled from the file by the static initializer and written back whole by setPropiedad.
     */
    private static final Properties configuracion = new Properties();
    /**
     * Location of the running code; its parent folder is where the properties file is read and
     * written.
     */
    private static File rutaAbsoluta;
    /**
     * Base server address; getUrl strips one trailing slash before the module path is appended.
     */
    private static String url;
    private static String pass;
    /**
     * Path appended to the base address to form the endpoint used by all three communicators.
     */
    private static final String urlModulo = "/modules/zalrara/zalraRaServer.php";
    private static ImageIcon icono;
    /**
     * Given to comunicadorProductos in the constructor so each request sends the current page, and
     * read back to fill the page labels.
     */
    private final Paginador pagina = new Paginador(cantidadPorPagina);
    private static Comunicador comunicadorProductos;
    private static Comunicador comunicadorCategorias;
    private static Comunicador comunicadorIdiomas;
    /**
     * Servers parsed from the "servidores" property; setServidores replaces this list and persists
     * it.
     */
    private static List<Servidor> servidores = new ArrayList<Servidor>();
    /**
     * True while the category text search collapses and reselects the tree, so the selection
     * listener does not start a product load during that work.
     */
    private boolean buscando = false;
    /**
     * Replaced as a whole when categories arrive, inside a block synchronized on the map so clear
     * and putAll act as one step for any reader that also locks it; the list stored under
     * categoriaPadre supplies the tree's top real node.
     */
    public static final Map<Long, List<Categoria>> categorias = Collections.synchronizedMap(new HashMap<Long, List<Categoria>>());
    /**
     * Taken from the extra value of the category reply; it is the key whose list's first element
     * becomes the child of the synthetic root.
     */
    public static long categoriaPadre;
    /**
     * Shown in the dialog opened by releasing F1.
     */
    private final String version = "9";
    
    /**
     * Properties must load first because both the server list and the URL are read from them. If
     * the file can't be read, the later steps are skipped and url stays null, which makes the
     * constructor open the configuration window. setUrl runs here before any communicator exists,
     * so it only stores the value.
     */
    static
    {
        try
        {
            // The code-source location goes through a URI so escaped characters in the path are
            // decoded; when running from a jar this is the jar file, so its parent is the folder
            // holding it.
            rutaAbsoluta = new File(ZalraRa.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
            // try-with-resources closes the stream even when load fails.
            try(FileInputStream entrada = new FileInputStream(new File(rutaAbsoluta.getParent(), "Configuracion.properties")))
            {
                configuracion.load(entrada);
            }
            cargarServidoresAlmacenados();
            setUrl(getPropiedad("urlServidor"));
        }
        catch(IOException | URISyntaxException ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Order matters: components must exist before renderers and listeners are attached, the URL
     * must be known before the communicators read getUrlModulo, and the password is pushed only
     * after all three communicators exist so setPass reaches each of them.
     */
    public ZalraRa()
    {
        initComponents();
        // Default renderer for the image column with no icon; rows whose product has an image URL
        // get their own renderer later.
        tabla.getColumnModel().getColumn(0).setCellRenderer(new IconRenderer(null));
        arbolCategorias.setCellEditor(new NotCellEditor());
        arbolCategorias.setCellRenderer(new ColorTreeCellRenderer());
        
        try
        {
            // Kept in the static field that getIcon returns.
            icono = new ImageIcon(ZalraRa.class.getResource("imagenes/logo.png"));
            this.setIconImage(icono.getImage());
            ((ColorTreeCellRenderer)arbolCategorias.getCellRenderer()).setIconoHojaDesactivada(new ImageIcon(ZalraRa.class.getResource("imagenes/hojaDesactivada.png")));
            ((ColorTreeCellRenderer)arbolCategorias.getCellRenderer()).setIconoNodoAbiertoDesactivado(new ImageIcon(ZalraRa.class.getResource("imagenes/carpetaAbiertaDesactivada.png")));
            ((ColorTreeCellRenderer)arbolCategorias.getCellRenderer()).setIconoNodoCerradoDesactivado(new ImageIcon(ZalraRa.class.getResource("imagenes/carpetaCerradaDesactivada.png")));
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        // Shows the build number when F1 is released anywhere in the application. Returning true
        // ends the post-processor chain for every key event, not only for F1.
        KeyEventPostProcessor pp = new KeyEventPostProcessor()
        {
            @Override public boolean postProcessKeyEvent(KeyEvent e)
            {
                if((e.getID() == KeyEvent.KEY_RELEASED) && (e.getKeyCode() == KeyEvent.VK_F1))
                {
                    JOptionPane.showMessageDialog(ZalraRa.this, "Compilación número " + version + ".", "Información", JOptionPane.INFORMATION_MESSAGE);
                }
                
                return true;
            }
        };
        
        DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(pp); 
        scrollArbolCategorias.getVerticalScrollBar().setUnitIncrement(velocidadDesplazamientoVertical);
        scrollTabla.getVerticalScrollBar().setUnitIncrement(velocidadDesplazamientoVertical);
        
        // Single selection keeps getLastSelectedPathComponent pointing at the one category whose
        // products are listed.
        TreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        arbolCategorias.setSelectionModel(selectionModel);
        
        // With no stored URL the configuration window is shown before the communicators are built,
        // so the user can enter one first.
        if(url == null)
            new ConfiguracionLista(this).setVisible(true);
        
        // The product reply carries the page of products as its result and the total item count as
        // its extra value.
        comunicadorProductos = new Comunicador(getUrlModulo(), new AccionRedCargarLista(), new EventoRedListener()
        {
            @Override public void comunicacionCompletada(EventoRed evt)
            {
                // Icons are loaded once per reply and shared by all rows of it.
                ImageIcon activo = new ImageIcon(ZalraRa.class.getResource("imagenes/enabled.gif"));
                ImageIcon desactivado = new ImageIcon(ZalraRa.class.getResource("imagenes/disabled.gif"));
                Image carga = new ImageIcon(ZalraRa.class.getResource("imagenes/loading.gif")).getImage();
                // Old rows are removed so the table holds only the current page.
                Varios.vaciarTabla(tabla);
                
                // Each row leaves columns 0 and 4 empty, since per-cell renderers draw them, and
                // puts the Producto itself in column 2, which the double-click handler reads back;
                // getRowCount() - 1 always addresses the row just added.
                for(Producto producto : (List<Producto>)evt.getResultado())
                {
                    String urlIcono = producto.getUrlImagen();
                    ((DefaultTableModel)tabla.getModel()).addRow(new Object[] {null, producto.getId(), producto, producto.getUltimaActualizacion(), null});
                    
                    // Products without an image URL keep the column's default empty renderer.
                    if((urlIcono != null) && !urlIcono.isEmpty())
                    {
                        try
                        {
                            // The loading image stands in until the remote image is fetched; the
                            // table is handed to the asynchronous icon along with it.
                            ImageIconAsync icon = new ImageIconAsync(new URL(urlIcono), carga, tabla);
                            IconRenderer iconoTabla = new IconRenderer(icon);
                            ((Tabla)tabla).setCellRenderer(tabla.getModel().getRowCount() - 1, 0, iconoTabla);
                            icon.cargarImagen();
                        }
                        catch(Exception ex)
                        {
                            // A bad URL or failed image load affects only this row's image; the
                            // loop goes on with the next product.
                            System.out.println(ex);
                        }
                    }
                    
                    // Column 4 gets one of the two shared icons according to the product's active
                    // state.
                    ImageIcon iconoActivo = producto.isActivo() ? activo : desactivado;
                    ((Tabla)tabla).setCellRenderer(tabla.getModel().getRowCount() - 1, 4, new IconRenderer(iconoActivo));
                }
                
                // The extra value is turned to text and then parsed, so an Integer, a Long or a
                // numeric String all work; the paginator then knows the total used for the page
                // count.
                pagina.setCantidadElementos(Integer.parseInt(String.valueOf(evt.getExtra())));
                actualizarLabelPagina(lblPagina, pagina);
                actualizarLabelsCantidadProducto();
                // Re-enables the controls that the paging and search handlers disabled before
                // sending the request.
                bloquearBotonera(false);
                tabla.validate();
                tabla.repaint();
            }
        });
        
        // The paginator and the initial filter index, 6 as set in initComponents, are given to the
        // action before the first product request.
        comunicadorProductos.setPaginador(pagina);
        ((AccionRedCargarLista)comunicadorProductos.getAccion()).setFiltro(comboFiltro.getSelectedIndex());
        
        // The category reply carries the map of category lists as its result and the parent key as
        // its extra value.
        comunicadorCategorias = new Comunicador(getUrlModulo(), new AccionRedCargarCategorias(), new EventoRedListener()
        {
            @Override public void comunicacionCompletada(EventoRed evt)
            {
                categoriaPadre = (long)evt.getExtra();
                // The table is emptied at once because its products belong to the tree being
                // replaced.
                Varios.vaciarTabla(tabla);
                
                synchronized(categorias)
                {
                    categorias.clear();
                    categorias.putAll((Map<Long, List<Categoria>>)evt.getResultado());
                    arbolCategorias.removeAll();
                    // Synthetic top node "Todas" with id 0; the double-click handler skips id 0,
                    // so it can't be edited, and the server's categories hang beneath it.
                    DefaultMutableTreeNode primerElemento = new DefaultMutableTreeNode(new Categoria(0, 0, "Todas", 0, "", "", "", "", new Date(), "", true, "", ""));
                    DefaultMutableTreeNode primerElementoReal = new DefaultMutableTreeNode(categorias.get(categoriaPadre).get(0));
                    primerElemento.add(primerElementoReal);
                    // A new model replaces the placeholder or previous tree, then
                    // Varios.agruparCategorias builds the rest beneath the first real node from
                    // the map.
                    arbolCategorias.setModel(new DefaultTreeModel(primerElemento));
                    Varios.agruparCategorias(primerElementoReal, categorias);
                    ((ColorTreeCellRenderer)arbolCategorias.getCellRenderer()).getPathsDesactivados().clear();
                    Varios.agruparCategoriasDesactivadas(arbolCategorias, ((ColorTreeCellRenderer)arbolCategorias.getCellRenderer()).getPathsDesactivados());
                }
                
                // Row 0 is the "Todas" node; replacing the model clears the selection, so this
                // selection fires the tree listener, which loads its products.
                arbolCategorias.setSelectionRow(0);
                arbolCategorias.validate();
                arbolCategorias.repaint();
            }
        });
        
        // The language reply carries a list of Idioma; the box is refilled and categories are then
        // requested for the selected language.
        comunicadorIdiomas = new Comunicador(getUrlModulo(), new AccionRedCargarIdiomas(), new EventoRedListener()
        {
            @Override public void comunicacionCompletada(EventoRed evt)
            {
                comboIdioma.removeAllItems();
                
                for(Idioma idioma : (List<Idioma>)evt.getResultado())
                   comboIdioma.addItem(idioma); 
                
                comboIdioma.validate();
                comboIdioma.repaint();
                
                // The listener is attached only on the first reply, so repeated language reloads
                // don't stack listeners. On that first fill, adding to the empty box selects its
                // first item before any listener exists, so the category request below is made
                // explicitly.
                if(comboIdioma.getActionListeners().length == 0)
                    comboIdioma.addActionListener(new ActionListener()
                    {
                        @Override public void actionPerformed(ActionEvent e)
                        {
                            // The box can fire while it holds no selection, for instance while
                            // being emptied, hence the null check.
                            if(comboIdioma.getSelectedItem() != null)
                            {
                                ((AccionRedCargarCategorias)comunicadorCategorias.getAccion()).setIdIdioma(((Idioma)comboIdioma.getSelectedItem()).getId());
                                comunicadorCategorias.ejecutarAccion();
                            }
                        }
                    });
                
                ((AccionRedCargarCategorias)comunicadorCategorias.getAccion()).setIdIdioma(((Idioma)comboIdioma.getSelectedItem()).getId());
                comunicadorCategorias.ejecutarAccion();
            }
        });
        
        // Pushed here rather than in the static initializer because setPass only reaches
        // communicators that already exist.
        setPass(getPropiedad("pass"));
        // Starts the load chain: languages, then categories, then products.
        comunicadorIdiomas.ejecutarAccion();
        instancia = this;
    }
    
    /**
     * Removes a single trailing slash so appending the module path, which starts with a slash,
     * doesn't double it; an address ending in two slashes keeps one.
     */
    public static String getUrl()
    {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
    
    public static String getUrlModulo()
    {
        return getUrl() + urlModulo;
    }
    
    /**
     * The null checks cover the static initializer, which sets the URL before any communicator
     * exists; afterwards each existing communicator is re-pointed at the new endpoint.
     */
    public static void setUrl(String url)
    {
        ZalraRa.url = url;
        
        if(comunicadorCategorias != null)
            comunicadorCategorias.setUrlServidor(getUrlModulo());
        
        if(comunicadorIdiomas != null)
            comunicadorIdiomas.setUrlServidor(getUrlModulo());
        
        if(comunicadorProductos != null)
            comunicadorProductos.setUrlServidor(getUrlModulo());
    }
    
    /**
     * Returns the live list, not a copy.
     */
    public static List<Servidor> getServidores()
    {
        return servidores;
    }
    
    /**
     * A missing password is given as an empty string.
     */
    public static String getPass()
    {
        String pass = ZalraRa.pass;
        if(pass == null) pass = "";
        return pass;
    }
    
    /**
     * Same pattern as setUrl: store the value statically, then update each communicator already
     * built.
     */
    public static void setPass(String pass)
    {
        ZalraRa.pass = pass;
        
        if(comunicadorCategorias != null)
            comunicadorCategorias.setPassRemota(pass);
        
        if(comunicadorIdiomas != null)
            comunicadorIdiomas.setPassRemota(pass);
        
        if(comunicadorProductos != null)
            comunicadorProductos.setPassRemota(pass);
    }
    
    /**
     * Recomputes which tree paths the renderer shows as disabled, without reloading from the
     * server, then repaints.
     */
    public void actualizarArbolCategorias()
    {
        ((ColorTreeCellRenderer)arbolCategorias.getCellRenderer()).getPathsDesactivados().clear();
        Varios.agruparCategoriasDesactivadas(arbolCategorias, ((ColorTreeCellRenderer)arbolCategorias.getCellRenderer()).getPathsDesactivados());
        arbolCategorias.validate();
        arbolCategorias.repaint();
    }
    
    /**
     * Shows, for example, "Página 2 de 3" from the paginator's current page and page count.
     */
    private void actualizarLabelPagina(JLabel label, Paginador paginador)
    {
        label.setText("Página " + paginador.getPagina() + " de " + paginador.getPaginas());
    }
    
    /**
     * Rows on the current page: 0 when there are no items, the remainder on a last page that isn't
     * full, otherwise a full page. With 23 items and 10 per page, page 3 of 3 shows 23 % 10 = 3
     * and page 1 shows 10; with 20 items, page 2 of 2 has remainder 0, so it shows 10.
     */
    private void actualizarLabelsCantidadProducto()
    {
        String cantidadActual;
        
        if(pagina.getCantidadElementos() == 0)
            cantidadActual = "0";
        else if((pagina.getPagina() == pagina.getPaginas()) && ((pagina.getCantidadElementos() % pagina.getCantidadPorPagina()) != 0))
            cantidadActual = String.valueOf(pagina.getCantidadElementos() % pagina.getCantidadPorPagina());
        else
            cantidadActual = String.valueOf(pagina.getCantidadPorPagina());
        
        lblProductosPagina.setText(cantidadActual);
        lblProductosCategoria.setText(String.valueOf(pagina.getCantidadElementos()));
    }
    
    /**
     * Creates every component, wires each listener to its private handler below and lays out the
     * window.
     */
    @SuppressWarnings("unchecked")
    private void initComponents()
    {
        panelSuperior = new JPanel();
        textBusqueda = new JTextField();
        btnBuscar = new JButton();
        comboIdioma = new JComboBox();
        comboFiltro = new JComboBox();
        btnBusquedaAvanzada = new JButton();
        panelDivisor = new JSplitPane();
        panelIzquierdo = new JPanel();
        scrollArbolCategorias = new JScrollPane();
        arbolCategorias = new JTree();
        textBuscarCategoria = new JTextField();
        panelDerecho = new JPanel();
        scrollTabla = new JScrollPane();
        tabla = new Tabla();
        panelControles = new JPanel();
        btnIzquierda = new JToggleButton();
        btnDerecha = new JToggleButton();
        lblPagina = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        lblProductosPagina = new JLabel();
        lblProductosCategoria = new JLabel();
        menu = new JMenuBar();
        opcion1 = new JMenu();
        config = new JMenuItem();
        jSeparator1 = new JPopupMenu.Separator();
        salir = new JMenuItem();
        
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("Acmesoft Seo");
        
        textBusqueda.addKeyListener(new KeyAdapter() {
            @Override public void keyTyped(KeyEvent evt)
            {
                textBusquedaKeyTyped(evt);
            }
        });
        
        btnBuscar.setText("Buscar");
        
        btnBuscar.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent evt)
            {
                btnBuscarActionPerformed(evt);
            }
        });
        
        // The selected index, not the text, is sent as the filter, so the order of these entries
        // must match what the server expects.
        comboFiltro.setModel(new DefaultComboBoxModel(new String[] {"Modificados", "No modificados", "Sin meta título", "Sin meta descripción", "Sin descripción", "Sin descripción larga", "Todos"}));
        comboFiltro.setSelectedIndex(6);
        comboFiltro.setToolTipText("");
        comboFiltro.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent evt)
            {
                comboFiltroActionPerformed(evt);
            }
        });
        
        btnBusquedaAvanzada.setText("...");
        
        btnBusquedaAvanzada.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent evt)
            {
                btnBusquedaAvanzadaActionPerformed(evt);
            }
        });
        
        GroupLayout panelSuperiorLayout = new GroupLayout(panelSuperior);
        panelSuperior.setLayout(panelSuperiorLayout);
        panelSuperiorLayout.setHorizontalGroup(panelSuperiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelSuperiorLayout.createSequentialGroup().addContainerGap()
                .addComponent(comboIdioma, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(textBusqueda)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnBuscar, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnBusquedaAvanzada, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                .addGap(56, 56, 56)
                .addComponent(comboFiltro, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
                .addContainerGap()));
        panelSuperiorLayout.setVerticalGroup(panelSuperiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelSuperiorLayout.createSequentialGroup().addContainerGap()
                .addGroup(panelSuperiorLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(comboIdioma, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(textBusqueda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnBuscar)
                    .addComponent(comboFiltro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnBusquedaAvanzada))
                .addContainerGap()));
        
        panelDivisor.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        
        // Placeholder model, replaced when the category reply arrives.
        DefaultMutableTreeNode treeNode1 = new DefaultMutableTreeNode("root");
        arbolCategorias.setModel(new DefaultTreeModel(treeNode1));
        arbolCategorias.setToolTipText("Haz doble click sobre una categoría para editarla.");
        
        arbolCategorias.addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent evt)
            {
                arbolCategoriasMouseClicked(evt);
            }
        });
        
        arbolCategorias.addTreeSelectionListener(new TreeSelectionListener() {
            @Override public void valueChanged(TreeSelectionEvent evt)
            {
                arbolCategoriasValueChanged(evt);
            }
        });
        
        scrollArbolCategorias.setViewportView(arbolCategorias);
        
        textBuscarCategoria.addKeyListener(new KeyAdapter() {
            @Override public void keyReleased(KeyEvent evt)
            {
                textBuscarCategoriaKeyReleased(evt);
            }
        });
        
        GroupLayout panelIzquierdoLayout = new GroupLayout(panelIzquierdo);
        panelIzquierdo.setLayout(panelIzquierdoLayout);
        panelIzquierdoLayout.setHorizontalGroup(panelIzquierdoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelIzquierdoLayout.createSequentialGroup().addContainerGap()
                .addGroup(panelIzquierdoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scrollArbolCategorias, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(textBuscarCategoria))
                .addContainerGap()));
        panelIzquierdoLayout.setVerticalGroup(panelIzquierdoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, panelIzquierdoLayout.createSequentialGroup().addContainerGap()
                .addComponent(textBuscarCategoria, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(scrollArbolCategorias, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                .addContainerGap()));
        
        panelDivisor.setLeftComponent(panelIzquierdo);
        
        // Column 2 holds Producto objects read by the double-click handler; columns 0 and 4 get no
        // values and are drawn by per-cell renderers.
        tabla.setModel(new DefaultTableModel(new Object[][] {}, new String[] {"Imagen", "ID", "Nombre", "Última actualización", "Activo"}) {
            Class[] types = new Class[] {Object.class, Integer.class, Object.class, Object.class, Object.class};
            // Every cell is read-only; changes are made in separate windows opened by double
            // click.
            boolean[] canEdit = new boolean[] {false, false, false, false, false};
            
            @Override public Class getColumnClass(int columnIndex)
            {
                return this.types[columnIndex];
            }
            
            @Override public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return this.canEdit[columnIndex];
            }
        });
        
        tabla.setToolTipText("Haz doble click sobre un producto para editarlo.");
        tabla.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        tabla.setColumnSelectionAllowed(true);
        tabla.setDoubleBuffered(true);
        // Tall rows give room to the product images drawn in column 0.
        tabla.setRowHeight(80);
        tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tabla.getTableHeader().setReorderingAllowed(false);
        
        tabla.addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent evt)
            {
                tablaMouseClicked(evt);
            }
        });
        
        scrollTabla.setViewportView(tabla);
        
        tabla.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // The model set above has five columns, so these widths are applied.
        if(tabla.getColumnModel().getColumnCount() > 0)
        {
            tabla.getColumnModel().getColumn(0).setPreferredWidth(80);
            tabla.getColumnModel().getColumn(1).setPreferredWidth(50);
            tabla.getColumnModel().getColumn(2).setMinWidth(250);
            tabla.getColumnModel().getColumn(2).setPreferredWidth(250);
            tabla.getColumnModel().getColumn(3).setPreferredWidth(120);
        }
        
        btnIzquierda.setIcon(new ImageIcon(getClass().getResource("/zalrara/imagenes/flecha_izquierda_mini.png")));
        
        btnIzquierda.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent evt)
            {
                btnIzquierdaActionPerformed(evt);
            }
        });
        
        btnDerecha.setIcon(new ImageIcon(getClass().getResource("/zalrara/imagenes/flecha_derecha_mini.png")));
        
        btnDerecha.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent evt)
            {
                btnDerechaActionPerformed(evt);
            }
        });
        
        lblPagina.setFont(new Font("Tahoma", Font.PLAIN, 24));
        lblPagina.setText("Página 0 de 0");
        
        jLabel1.setFont(new Font("Tahoma", Font.BOLD, 11));
        jLabel1.setText("Productos en la página:");
        
        jLabel2.setFont(new Font("Tahoma", Font.BOLD, 11));
        jLabel2.setText("Productos en la categoría:");
        
        lblProductosPagina.setText("0");
        
        lblProductosCategoria.setText("0");
        
        GroupLayout panelControlesLayout = new GroupLayout(panelControles);
        panelControles.setLayout(panelControlesLayout);
        panelControlesLayout.setHorizontalGroup(panelControlesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelControlesLayout.createSequentialGroup().addContainerGap()
                .addComponent(btnIzquierda, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(lblPagina)
                .addGap(36, 36, 36)
                .addGroup(panelControlesLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelControlesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblProductosPagina)
                    .addComponent(lblProductosCategoria))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnDerecha, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
                .addContainerGap()));
        panelControlesLayout.setVerticalGroup(panelControlesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(btnIzquierda, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
            .addComponent(btnDerecha, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
            .addComponent(lblPagina)
            .addGroup(panelControlesLayout.createSequentialGroup()
                .addGroup(panelControlesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(lblProductosPagina))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelControlesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(lblProductosCategoria))));
        
        GroupLayout panelDerechoLayout = new GroupLayout(panelDerecho);
        panelDerecho.setLayout(panelDerechoLayout);
        panelDerechoLayout.setHorizontalGroup(panelDerechoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelDerechoLayout.createSequentialGroup().addContainerGap()
                .addGroup(panelDerechoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(panelControles, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(scrollTabla, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 746, Short.MAX_VALUE))
                .addContainerGap()));
        panelDerechoLayout.setVerticalGroup(panelDerechoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, panelDerechoLayout.createSequentialGroup().addContainerGap()
                .addComponent(scrollTabla, GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
                .addGap(11, 11, 11)
                .addComponent(panelControles, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap()));
        
        panelDivisor.setRightComponent(panelDerecho);
        
        opcion1.setText("Menú");
        
        config.setText("Configuración");
        
        config.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent evt)
            {
                configActionPerformed(evt);
            }
        });
        
        opcion1.add(config);
        opcion1.add(jSeparator1);
        
        salir.setText("Salir");
        
        salir.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent evt)
            {
                salirActionPerformed(evt);
            }
        });
        
        opcion1.add(salir);
        
        menu.add(opcion1);
        setJMenuBar(menu);
        
        // The top bar is fixed at 42 pixels tall and the split pane takes the rest.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(panelSuperior, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(panelDivisor));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(panelSuperior, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(panelDivisor)));
        
        // Initial size; the null argument centers the window on screen.
        setSize(new Dimension(1009, 636));
        setLocationRelativeTo(null);
    }
    
    /**
     * Moves back a page only when the paginator reports a move and a category is selected. The
     * request reuses the category, filter and search criteria already stored in the action,
     * refreshing only the language, and controls stay disabled until the product reply arrives.
     */
    private void btnIzquierdaActionPerformed(ActionEvent evt)
    {
        if(pagina.atras())
        {
            DefaultMutableTreeNode nodo = (DefaultMutableTreeNode) arbolCategorias.getLastSelectedPathComponent();
            
            if(nodo != null)
            {
                bloquearBotonera(true);
                ((AccionRedCargarLista)comunicadorProductos.getAccion()).setIdIdioma(((Idioma)comboIdioma.getSelectedItem()).getId());
                comunicadorProductos.ejecutarAccion();
            }
        }
    }
    
    /**
     * Same as the left button, moving forward a page.
     */
    private void btnDerechaActionPerformed(ActionEvent evt)
    {
        if(pagina.adelante())
        {
            DefaultMutableTreeNode nodo = (DefaultMutableTreeNode) arbolCategorias.getLastSelectedPathComponent();
            
            if(nodo != null)
            {
                bloquearBotonera(true);
                ((AccionRedCargarLista)comunicadorProductos.getAccion()).setIdIdioma(((Idioma)comboIdioma.getSelectedItem()).getId());
                comunicadorProductos.ejecutarAccion();
            }
        }
    }
    
    /**
     * Disables paging, search, filter and language controls while a product request runs; the
     * product reply enables them again.
     */
    private void bloquearBotonera(boolean bloquear)
    {
        btnIzquierda.setEnabled(!bloquear);
        btnDerecha.setEnabled(!bloquear);
        btnBuscar.setEnabled(!bloquear);
        arbolCategorias.setEditable(!bloquear);
        comboIdioma.setEnabled(!bloquear);
        comboFiltro.setEnabled(!bloquear);
    }
    
    /**
     * Selecting a category starts a fresh listing: page 1, that category's id and cleared search
     * criteria, so browsing replaces any earlier search. Skipped while the category text search is
     * rearranging the tree.
     */
    private void arbolCategoriasValueChanged(TreeSelectionEvent evt)
    {
        if(!buscando)
        {
            DefaultMutableTreeNode nodo = (DefaultMutableTreeNode) arbolCategorias.getLastSelectedPathComponent();

            if(nodo != null)
            {
                pagina.setPagina(1);
                Categoria cat = (Categoria) nodo.getUserObject();
                ((AccionRedCargarLista)comunicadorProductos.getAccion()).setIdIdioma(((Idioma)comboIdioma.getSelectedItem()).getId());
                ((AccionRedCargarLista)comunicadorProductos.getAccion()).setIdCategoria(cat.getId());
                ((AccionRedCargarLista)comunicadorProductos.getAccion()).getTextoBuscado().clear();
                comunicadorProductos.ejecutarAccion();
            }
        }
    }
    
    /**
     * A double click opens the editor for the selected row's product, read from column 2; with no
     * row selected nothing happens.
     */
    private void tablaMouseClicked(MouseEvent evt)
    {
        if(evt.getClickCount() >= 2)
        {
            JTable target = (JTable) evt.getSource();
            int row = target.getSelectedRow();
            if(row == -1)
                return;
            
            new ModificarSeoProducto((Producto)target.getValueAt(row, 2)).setVisible(true);
        }
    }
    
    /**
     * Opens the category editor on double click, except for id 0, the synthetic "Todas" node.
     */
    private void arbolCategoriasMouseClicked(MouseEvent evt)
    {
        if(evt.getClickCount() >= 2)
        {
            JTree target = (JTree) evt.getSource();
            TreePath seleccionado = target.getSelectionPath();
            if(seleccionado == null)
                return;
            
            Categoria cat = (Categoria) ((DefaultMutableTreeNode)seleccionado.getLastPathComponent()).getUserObject();
            if(cat.getId() != 0)
                new ModificarSeoCategoria(cat).setVisible(true);
        }
    }
    
    /**
     * Quick search sends one criterion with type "0" and the typed text; an empty box still sends
     * a criterion, with empty text.
     */
    private void btnBuscarActionPerformed(ActionEvent evt)
    {
        List<Map<String, String>> lista = new ArrayList<Map<String, String>>();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tipo", "0");
        params.put("texto", textBusqueda.getText());
        lista.add(params);
        realizarBusqueda(lista);
    }
    
    /**
     * Replaces the stored criteria with the given list and lists results from page 1 with category
     * id 0, the id also used by the synthetic root; the tree selection itself is left unchanged.
     * Controls are disabled until the reply.
     */
    @SuppressWarnings("unchecked")
    public void realizarBusqueda(List<Map<String, String>> params)
    {
        bloquearBotonera(true);
        pagina.setPagina(1);
        ((AccionRedCargarLista)comunicadorProductos.getAccion()).getTextoBuscado().clear();
        ((AccionRedCargarLista)comunicadorProductos.getAccion()).getTextoBuscado().addAll(params);
        ((AccionRedCargarLista)comunicadorProductos.getAccion()).setIdIdioma(((Idioma)comboIdioma.getSelectedItem()).getId());
        ((AccionRedCargarLista)comunicadorProductos.getAccion()).setIdCategoria(0);
        comunicadorProductos.ejecutarAccion();
    }
    
    /**
     * Null until the first window finishes construction.
     */
    public static ZalraRa getInstance()
    {
        return instancia;
    }
    
    /**
     * The result is read right after setVisible, so this relies on the window blocking until it
     * closes; on OK the languages are reloaded, which cascades to categories and products.
     */
    private void configActionPerformed(ActionEvent evt)
    {
        ConfiguracionLista ventana = new ConfiguracionLista(this);
        ventana.setVisible(true);
        
        if(ventana.getResultado() == JOptionPane.OK_OPTION)
        {
            comunicadorIdiomas.ejecutarAccion();
        }
    }
    
    /**
     * Exits only after a yes answer.
     */
    private void salirActionPerformed(ActionEvent evt)
    {
        if(JOptionPane.showConfirmDialog(this, "¿Estás seguro de que quieres salir?", "Atención", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
            System.exit(0);
    }
    
    /**
     * The filter index is stored even with no category selected, so the next load uses it; with a
     * selection the list restarts at page 1 and keeps any stored search criteria.
     */
    private void comboFiltroActionPerformed(ActionEvent evt)
    {
        ((AccionRedCargarLista)comunicadorProductos.getAccion()).setFiltro(comboFiltro.getSelectedIndex());
        DefaultMutableTreeNode nodo = (DefaultMutableTreeNode) arbolCategorias.getLastSelectedPathComponent();
        
        if(nodo != null)
        {
            Categoria cat = (Categoria) nodo.getUserObject();
            pagina.setPagina(1);
            ((AccionRedCargarLista)comunicadorProductos.getAccion()).setIdIdioma(((Idioma)comboIdioma.getSelectedItem()).getId());
            ((AccionRedCargarLista)comunicadorProductos.getAccion()).setIdCategoria(cat.getId());
            comunicadorProductos.ejecutarAccion();
        }
    }
    
    /**
     * Opens the advanced search window.
     */
    private void btnBusquedaAvanzadaActionPerformed(ActionEvent evt)
    {
        new BuscadorAvanzado().setVisible(true);
    }
    
    /**
     * Enter typed in the box arrives as '\n'; the search handler ignores its event argument, so
     * null is passed.
     */
    private void textBusquedaKeyTyped(KeyEvent evt)
    {
        if(evt.getKeyChar() == '\n')
            btnBuscarActionPerformed(null);
    }
    
    /**
     * Collapses the whole tree, restores the saved selection that collapsing may have moved, then
     * marks and reveals matches. buscando stays true throughout so these selection changes don't
     * reload products. Empty text clears the marks and leaves the tree collapsed.
     */
    private void textBuscarCategoriaKeyReleased(KeyEvent evt)
    {
        buscando = true;
        TreePath[] selectionPaths = arbolCategorias.getSelectionPaths();
        Varios.expandAll(arbolCategorias, false);
        arbolCategorias.setSelectionPaths(selectionPaths);
        String texto = textBuscarCategoria.getText();
        ((ColorTreeCellRenderer)arbolCategorias.getCellRenderer()).getPathsColoreados().clear();
        
        if(!texto.isEmpty())
        {
            // Matching paths go to the renderer for coloring, and each parent path is expanded so
            // the match is visible.
            List<TreePath> buscarEnArbol = Varios.buscarEnArbol(arbolCategorias, texto);
            
            if(!buscarEnArbol.isEmpty())
            {
                ((ColorTreeCellRenderer)arbolCategorias.getCellRenderer()).getPathsColoreados().addAll(buscarEnArbol);
                
                for(TreePath path : buscarEnArbol)
                    arbolCategorias.expandPath(path.getParentPath());
            }
        }
        
        buscando = false;
        arbolCategorias.validate();
        arbolCategorias.repaint();
    }
    
    /**
     * Returns null when the key is absent.
     */
    public static String getPropiedad(String nombre)
    {
        return configuracion.getProperty(nombre);
    }
    
    /**
     * Servers are stored in one property as serialized entries joined with "~"; entries that fail
     * to parse are left out, and the rest are appended to the current list.
     */
    public static void cargarServidoresAlmacenados()
    {
        String origen = getPropiedad("servidores");
        if(origen == null)
            return;
        
        String[] split = origen.split("~");
        
        for(String texto : split)
        {
            try
            {
                servidores.add(Servidor.deserializar(texto));
            }
            catch(ParseException e)
            {        
            }
        }
    }
    
    /**
     * Updates the in-memory value, then writes the whole property set back to the file beside the
     * code; on a write error the in-memory value is kept and the trace printed.
     */
    public static void setPropiedad(String nombre, String valor)
    {
        try
        {
            configuracion.setProperty(nombre, valor);
            FileOutputStream out = new FileOutputStream(new File(rutaAbsoluta.getParent(), "Configuracion.properties"));
            configuracion.store(out, null);
            out.close();
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Serializes each server, joins them with "~" and persists the result, the inverse of
     * cargarServidoresAlmacenados; a serialized form containing "~" would split wrongly on reload.
     * The stored list is a copy, so later changes to the argument don't affect it.
     */
    public static void setServidores(List<Servidor> servidores)
    {
        String[] resultado = new String[servidores.size()];
        int i = 0;
        
        for(Servidor server : servidores)
        {
            resultado[i] = server.serializar();
            i++;
        }
        
        String cadena = Varios.implode(resultado, "~");
        setPropiedad("servidores", cadena);
        ZalraRa.servidores = new ArrayList<Servidor>(servidores);
    }
    
    /**
     * Null until the constructor has loaded the logo.
     */
    public static ImageIcon getIcon()
    {
        return icono;
    }
    
    /**
     * Uses the Nimbus look and feel when installed, otherwise the default; a failure is logged and
     * startup continues. The window is then built on the event dispatch thread.
     */
    public static void main(String[] args)
    {
        try
        {
            for(UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
            {
                if("Nimbus".equals(info.getName()))
                {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        }
        catch(ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex)
        {
            Logger.getLogger(ZalraRa.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        EventQueue.invokeLater(new Runnable()
        {
            @Override public void run()
            {
                new ZalraRa().setVisible(true);
            }
        });
    }
    /**
     * Components created in initComponents; tabla is created as a Tabla, which the product
     * listener casts back to set per-cell renderers.
     */
    private JTree arbolCategorias;
    private JButton btnBuscar;
    private JButton btnBusquedaAvanzada;
    private JToggleButton btnDerecha;
    private JToggleButton btnIzquierda;
    private JComboBox comboFiltro;
    private JComboBox comboIdioma;
    private JMenuItem config;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPopupMenu.Separator jSeparator1;
    private JLabel lblPagina;
    private JLabel lblProductosCategoria;
    private JLabel lblProductosPagina;
    private JMenuBar menu;
    private JMenu opcion1;
    private JPanel panelControles;
    private JPanel panelDerecho;
    private JSplitPane panelDivisor;
    private JPanel panelIzquierdo;
    private JPanel panelSuperior;
    private JMenuItem salir;
    private JScrollPane scrollArbolCategorias;
    private JScrollPane scrollTabla;
    private JTable tabla;
    private JTextField textBuscarCategoria;
    private JTextField textBusqueda;
}
