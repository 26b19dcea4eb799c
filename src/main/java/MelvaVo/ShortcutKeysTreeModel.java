/*
 * Builds a Swing tree from a shortcut model and routes cell edits back into it. The root node
 * holds the model's root category, and each category node gets one leaf per key binding first,
 * then a child node per subcategory, filled recursively. An edited value becomes the pending keys
 * of the binding at the end of the edited path.
 */
package MelvaVo;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ShortcutKeysTreeModel extends DefaultTreeModel {
    private final ShortcutKeysModel model;

    public ShortcutKeysTreeModel(final ShortcutKeysModel a_model) {
        super(buildRoot(Preconditions.checkNotNull(a_model)));
        model = a_model;
    }

    @Override
    public void valueForPathChanged(final TreePath path, final Object newValue) {
        // A null value is ignored, and any type other than a key sequence throws
        // IllegalArgumentException.
        if (newValue == null) {
            return;
        }
        Preconditions.checkArgument(newValue instanceof ShortcutKeysSequence);
        // Super is not called, so the node keeps the same binding, whose resolved keys
        // setPendingShortcut updates.
        model.setPendingShortcut(actionAt(path).getActionDescriptor().getActionId(), (ShortcutKeysSequence)newValue);
    }

    private static TreeNode buildRoot(final ShortcutKeysModel model) {
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode(model.getRoot());
        populateCategory(model, root);
        return root;
    }

    private static void populateCategory(final ShortcutKeysModel model, final DefaultMutableTreeNode node) {
        // Each node passed in must hold a category, so buildRoot relies on getRoot returning one.
        Preconditions.checkArgument(node.getUserObject() instanceof ActionCategory);
        final ActionCategory category = (ActionCategory)node.getUserObject();
        // Actions are added before subcategories, so under each node the leaves come ahead of the
        // child categories.
        addActions(model, node, category);
        addSubcategories(model, node, category);
    }

    private static void addSubcategories(final ShortcutKeysModel model, final DefaultMutableTreeNode root,
                                         final ActionCategory rootCategory) {
        for (final ActionCategory category : model.getChildren(rootCategory)) {
            final DefaultMutableTreeNode categoryNode = new DefaultMutableTreeNode(category);
            root.add(categoryNode);
            populateCategory(model, categoryNode);
        }
    }

    private static void addActions(final ShortcutKeysModel model, final DefaultMutableTreeNode root,
                                   final ActionCategory rootCategory) {
        for (final ActionKeyBinding action : model.getActionsInCategory(rootCategory)) {
            root.add(new DefaultMutableTreeNode(action));
        }
    }

    private ActionKeyBinding actionAt(final TreePath path) {
        // Takes the last path component; a category node here throws IllegalArgumentException.
        final Object element = ((DefaultMutableTreeNode)path.getPathComponent(path.getPathCount() - 1)).getUserObject();
        Preconditions.checkArgument(element instanceof ActionKeyBinding);
        return (ActionKeyBinding)element;
    }
}
