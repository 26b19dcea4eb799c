/*
 * Renders leaves as a label plus a component from panelFactory, and category nodes as a bold label
 * with the category name. A leaf is highlighted when the ActionTree reports its row as hovered or
 * when it is selected. The static createRow can build the same row elsewhere, sized to
 * ShortcutEditorPanel's padded button height.
 */
package MelvaVo;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.actions.ActionCategory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class NodeCellRenderer<T> extends DefaultTreeCellRenderer {

    private final Function<TypedShortcutBinding<T>, JComponent> panelFactory;

    public NodeCellRenderer(Function<TypedShortcutBinding<T>, JComponent> panelFactory) {
        this.panelFactory = panelFactory;
    }

	/**
	 * The tree is cast to ActionTree, so other JTree types fail with ClassCastException. Leaves
	 * need a TypedShortcutBinding and other nodes an ActionCategory; anything else throws
	 * IllegalArgumentException.
	 */
	@SuppressWarnings("unchecked")
	@Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
		Object userObject = node.getUserObject();
		if (leaf) {
			Preconditions.checkArgument(userObject instanceof TypedShortcutBinding<?>);
            boolean highlighted = ((ActionTree<?>)tree).isHoverRow(row) || selected;
            return createRow(this.panelFactory, (TypedShortcutBinding<T>)userObject, highlighted);
		} else {
			Preconditions.checkArgument(userObject instanceof ActionCategory);
			return TreeExpansionUtilities.createBoldLabel(((ActionCategory)userObject).getCategoryName());
		}
	}

    /**
     * The 300-pixel label width and the button-based height keep rendered rows aligned with editor
     * rows. Highlighting colors the label and outlines the component from the factory.
     */
    public static <T> JComponent createRow(
            Function<TypedShortcutBinding<T>, JComponent> panelFactory,
            TypedShortcutBinding<T> binding,
            boolean highlighted) {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        JLabel label = ShortcutEditorPanel.createLabel(binding, false);
        label.setPreferredSize(new Dimension(300, getRowHeight()));

        JComponent field = panelFactory.apply(binding);

        if (highlighted) {
            label.setBackground(ActionTree.SELECTED_COLOR);
            field.setBorder(BorderFactory.createLineBorder(ActionTree.SELECTED_COLOR));
        }
        panel.add(label, BorderLayout.WEST);
        panel.add(field, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Height of a button padded like ShortcutEditorPanel's, measured on a throwaway instance.
     */
    private static int getRowHeight() {
        JButton stub = new JButton("test");
        stub.setMargin(ShortcutEditorPanel.PADDING);
        return stub.getPreferredSize().height;
    }
}
