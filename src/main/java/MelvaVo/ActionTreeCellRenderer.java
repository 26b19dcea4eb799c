/*
 * Draws each row of the action tree. Leaf rows become an ActionRowPanel for their
 * ActionKeyBinding, highlighted when the ConfigTree reports the mouse over that row, and category
 * rows become a bold label with the category name.
 */
package MelvaVo;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.actions.ActionCategory;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Tree cell renderer for viewer action table */
public class ActionTreeCellRenderer extends DefaultTreeCellRenderer {
    @Override
    public Component getTreeCellRendererComponent(
            JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object userObject = node.getUserObject();

        if (leaf) {
            Preconditions.checkArgument(userObject instanceof ActionKeyBinding);
            // Leaf rendering requires the tree to be a ConfigTree; any other JTree throws
            // ClassCastException.
            ConfigTree configTree = (ConfigTree) tree;
            // The row under the mouse is drawn highlighted.
            final boolean hasAltAction = configTree.isHoverRow(row);
            return ActionRowPanel.createRow((ActionKeyBinding) userObject, hasAltAction);
        }

        Preconditions.checkArgument(userObject instanceof ActionCategory);
        return TreeExpansionUtilities.createBoldLabel(((ActionCategory) userObject).getCategoryName());
    }
}
