/*
 * Renders the action tree. A leaf becomes a label showing the action's text and its icon scaled to
 * 20 by 20 pixels, and a category becomes a bold label. A new label is built on every call instead
 * of reusing the inherited renderer component, and its background shows selection or a highlighted
 * row of the ActionList tree.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import GuiUtilities.Icon.ScaledImageIcon;

import MelvaVo.RowColors;
import MelvaVo.TreeExpansionUtilities;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class RadialMenuCellRenderer extends DefaultTreeCellRenderer {

	private static final int iconWidth = 20;
	private static final int iconHeight = 20;

	@Override public Component getTreeCellRendererComponent(JTree tree,
			Object object,
			boolean selected,
			boolean expanded,
			boolean leaf,
			int row,
			boolean focus) {

		// Every node must be a DefaultMutableTreeNode, or this cast throws.
		Object node = ((DefaultMutableTreeNode) object).getUserObject();
		if (leaf) {
			// A leaf must carry an ActionDescriptor with an icon, or checkArgument throws
			// IllegalArgumentException; the editor's tree model keeps only descriptors whose icon
			// is present, which meets this rule.
			Preconditions.checkArgument(node instanceof ActionDescriptor);
			ActionDescriptor descriptor = (ActionDescriptor) node;
			Optional<ImageIcon> iconO = descriptor.getIcon();
			Preconditions.checkArgument(iconO.isPresent());
			ScaledImageIcon scaledIcon = new ScaledImageIcon(iconO.get(), iconWidth, iconHeight);
			JLabel label = new JLabel(descriptor.getLabel(), scaledIcon, SwingConstants.LEFT);
			label.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
			// Without opacity the background set below would not be painted.
			label.setOpaque(true);
			applyBackground(label, tree, selected, row);
			return label;
		}

		Preconditions.checkArgument(node instanceof ActionCategory);
		return TreeExpansionUtilities.createBoldLabel(((ActionCategory) node).getCategoryName());
	}

    /**
     * Selection takes priority over highlighting; when neither applies, the label keeps its
     * default background.
     */
    private void applyBackground(JLabel label, JTree tree, boolean selected, int row) {
		if (selected) {
			label.setBackground(RowColors.selected);
		} else if (((ActionList) tree).isHighlighted(row)) {
			label.setBackground(RowColors.highlighted);
		}
    }

}
