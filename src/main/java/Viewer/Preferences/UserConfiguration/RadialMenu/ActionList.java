/*
 * Shows a tree of the catalog's actions, drawn by RadialMenuCellRenderer, and reports through
 * isHighlighted whether a row is the one the base tree tracks as hovered.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import MelvaVo.ActionTree;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import javax.swing.tree.TreeModel;

/**
 * Tree of the actions that can be dragged onto a radial menu; the row under the mouse is
 * highlighted.
 */
public class ActionList extends ActionTree<ActionDescriptor> {

	public ActionList(TreeModel model) {
		super(model);
		setCellRenderer(new RadialMenuCellRenderer());
	}

	public boolean isHighlighted(int row) {
		return isHoverRow(row);
	}

}
