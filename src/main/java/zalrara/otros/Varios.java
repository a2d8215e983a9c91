package zalrara.otros;

import zalrara.tipos.Categoria;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public final class Varios {

	private Varios() {

	}

	public static void vaciarTabla (JTable tabla) {
		DefaultTableModel modelo = (DefaultTableModel) tabla.getModel();
		// Rows are removed from last to first so the remaining indices stay valid while each
		// removal shifts later rows. The table model must be a DefaultTableModel, or the cast
		// throws ClassCastException.
		for (int i = modelo.getRowCount() - 1; i >= 0; i--) {
			modelo.removeRow(i);
		}
	}

	/**
	 * Crea un árbol desde cualquier categoría.
	 *
	 * @param root
	 *            Cualquier nodo del árbol.
	 * @param categorias
	 *            Todo el árbol de categorías.
	 */
	public static void agruparCategorias (DefaultMutableTreeNode root, Map<Long, List<Categoria>> categorias) {

		// The map is keyed by parent id, and every node must hold a Categoria. A category with no
		// entry in the map becomes a leaf. A cycle among ids recurses without end.
		List<Categoria> categoriasHijas = categorias.get(((Categoria) root.getUserObject()).getId());
		if (categoriasHijas != null) {
			for (Categoria c : categoriasHijas) {
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(c);
				root.add(node);
				agruparCategorias(node, categorias);
			}
		}
	}

	/**
	 * Busca las categorías que no están activadas.
	 *
	 * @param tree
	 *            El árbol de categorías.
	 * @param nodosDesactivados
	 *            Lista de categorías que no están activadas.
	 */
	public static void agruparCategoriasDesactivadas (JTree tree, List<TreePath> nodosDesactivados) {
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		agruparCategoriasDesactivadas(new TreePath(root), nodosDesactivados);
	}

	/**
	 * Método de apoyo para agruparCategoriasDesactivadas.
	 *
	 * @param parent
	 *            Categoría padre
	 * @param nodosDesactivados
	 *            Lista de categorías que no están activadas.
	 */
	private static void agruparCategoriasDesactivadas (TreePath parent, List<TreePath> nodosDesactivados) {

		TreeNode node = (TreeNode) parent.getLastPathComponent();

		// Every node, including the root, must hold a Categoria. Paths are collected depth-first,
		// with each parent before its children.
		if (!((Categoria) ((DefaultMutableTreeNode) node).getUserObject()).isActiva()) {
			nodosDesactivados.add(parent);
		}

		if (node.getChildCount() >= 0) {
			for (Enumeration<? extends TreeNode> e = node.children(); e.hasMoreElements();) {
				TreeNode treeNode = e.nextElement();
				TreePath path = parent.pathByAddingChild(treeNode);
				agruparCategoriasDesactivadas(path, nodosDesactivados);
			}
		}
	}

	/**
	 * Implode similar al de PHP, pero recibe también un array de objetos (se convertirán en un String al añadirlos al StringBuilder)
	 *
	 * @param elementos
	 *            El array de datos
	 * @param separador
	 *            El separador
	 * @return Retorna el String implodeado
	 */
	public static String implode (Object[] elementos, String separador) {
		StringBuilder sb = new StringBuilder();

		// The separator goes only between elements, so {"a","b","c"} with "," gives "a,b,c". An
		// empty array gives "", and null elements are appended as "null".
		for (int i = 0; i < elementos.length; i++) {
			sb.append(elementos[i]);
			if (i != elementos.length - 1) {
				sb.append(separador);
			}
		}

		return sb.toString();
	}

	/**
	 * Devuelve los TreePath de los nodos cuyo texto contiene la búsqueda, sin distinguir mayúsculas y minúsculas.
	 */
	public static List<TreePath> buscarEnArbol (JTree arbol, String busqueda) {

		List<TreePath> nodosSeleccionables = new ArrayList<TreePath>();
		// The model must be a DefaultTreeModel built from DefaultMutableTreeNode nodes.
		buscarEnArbolRecursivo((DefaultMutableTreeNode) ((DefaultTreeModel) arbol.getModel()).getRoot(), busqueda, nodosSeleccionables);
		return nodosSeleccionables;

	}

	private static void buscarEnArbolRecursivo (DefaultMutableTreeNode root, String busqueda, List<TreePath> nodosSeleccionables) {

		// Only descendants are tested, never the root itself. An empty search matches every node,
		// and a null user object throws NullPointerException.
		for (Enumeration nodosHijo = root.children(); nodosHijo.hasMoreElements();) {
			DefaultMutableTreeNode nodoHijo = (DefaultMutableTreeNode) nodosHijo.nextElement();
			Object obj = nodoHijo.getUserObject();

			if (obj.toString().toLowerCase().contains(busqueda.toLowerCase())) {
				TreePath tree = new TreePath(nodoHijo.getPath());
				nodosSeleccionables.add(tree);
			}
			buscarEnArbolRecursivo(nodoHijo, busqueda, nodosSeleccionables);
		}
	}

	/**
	 * Expande o contrae todos los nodos de un árbol.
	 */
	public static void expandAll (JTree tree, boolean expand) {
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		expandAll(tree, new TreePath(root), expand);
	}

	/**
	 * Método de apoyo para expandAll()
	 */
	private static void expandAll (JTree tree, TreePath parent, boolean expand) {

		TreeNode node = (TreeNode) parent.getLastPathComponent();

		if (node.getChildCount() >= 0) {
			for (Enumeration<? extends TreeNode> e = node.children(); e.hasMoreElements();) {
				TreeNode treeNode = e.nextElement();
				TreePath path = parent.pathByAddingChild(treeNode);
				// Children are handled before their parent, so the root is expanded or collapsed
				// last.
				expandAll(tree, path, expand);
			}
		}

		if (expand) {
			tree.expandPath(parent);
		} else {
			tree.collapsePath(parent);
		}
	}
}
