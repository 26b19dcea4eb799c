/*
 * Builds a Swing tree model from an ActionCatalog, starting at the catalog's root category and
 * recursing through its children. Each node's user object is either an ActionCategory or an
 * ActionDescriptor, so code reading the tree must tell the two apart.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree of the catalog: each category node lists its actions first, then its subcategories.
 */
public class ActionTreeModel extends DefaultTreeModel {

	public ActionTreeModel(ActionCatalog catalog) {
		super(buildNode(Preconditions.checkNotNull(catalog), catalog.getRoot()));
	}

	/**
	 * Depth-first: a category's actions are added before its child categories. For a root with
	 * actions A and B and subcategory C, the root's children are A, B, C, with C's subtree beneath
	 * it. The tree is built once in the constructor, so later catalog changes do not show.
	 */
	private static DefaultMutableTreeNode buildNode(ActionCatalog catalog, ActionCategory category) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(category);
		for (ActionDescriptor action : catalog.getActions(category)) {
			node.add(new DefaultMutableTreeNode(action));
		}
		for (ActionCategory child : catalog.getChildren(category)) {
			node.add(buildNode(catalog, child));
		}
		return node;
	}

}
