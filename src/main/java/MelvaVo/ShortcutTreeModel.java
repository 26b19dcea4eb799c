/*
 * Presents a ShortcutConfiguration as a Swing tree whose inner nodes hold ActionCategory objects
 * and whose leaves hold TypedShortcutBinding objects. The tree is built once in the constructor by
 * recursing from the configuration's root category, adding each category's bindings before its
 * child categories. Edits made through the tree come back through valueForPathChanged, which
 * stores the new value as the bound shortcut of the action at the end of the path.
 */
package MelvaVo;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.actions.ActionCategory;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree model over a ShortcutConfiguration, which permits data lookup using a tree path accepted by JTree.
 *
 * @param <T> Type of the shortcut key
 */
public class ShortcutTreeModel<T> extends DefaultTreeModel
{
    // STATE
    private final ShortcutConfiguration<T> configuration;

    public ShortcutTreeModel(final ShortcutConfiguration<T> shortcutConfig)
    {
        // The null check runs inside the super call, because buildRootNode needs the configuration
        // before the field can be assigned.
        super(buildRootNode(Preconditions.checkNotNull(shortcutConfig)));
        configuration = shortcutConfig;
    }

    @Override
    public void valueForPathChanged(final TreePath path, final Object value)
    {
        // A null edit value is ignored and the configuration stays unchanged.
        if (value == null)
        {
            return;
        }
        @SuppressWarnings("unchecked")
        final T shortcut = (T) value;
        // For an indexed action setBoundShortcut sets the binding's resolved shortcut, which is
        // the same object held by the tree leaf.
        configuration.setBoundShortcut(getEntryForPath(path).getActionDescriptor().getActionId(), shortcut);
    }

    private static <T> TreeNode buildRootNode(final ShortcutConfiguration<T> configuration)
    {
        // The root's user object must be an ActionCategory, or the check in populateCategory
        // throws IllegalArgumentException.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(configuration.getRoot());
        populateCategory(configuration, root);
        return root;
    }

    private static <T> void populateCategory(final ShortcutConfiguration<T> configuration,
        final DefaultMutableTreeNode subtree)
    {
        Preconditions.checkArgument(subtree.getUserObject() instanceof ActionCategory);
        ActionCategory category = (ActionCategory) subtree.getUserObject();
        addShortcutLeaves(configuration, subtree, category);
        // Leaves are added before subcategory nodes, so within each category the bindings come
        // first.
        addChildCategories(configuration, subtree, category);
    }

    private static <T> void addChildCategories(final ShortcutConfiguration<T> configuration,
        final DefaultMutableTreeNode subtree, final ActionCategory category)
    {
        // Recurses once per child category, so the recursion depth follows the depth of the
        // category tree.
        for (ActionCategory subCategory : configuration.getChildren(category))
        {
            // For each child category, we'll add a DefaultMutableTreeNode containing an ActionCategory.
            // We'll then populate that subtree.
            DefaultMutableTreeNode subCategoryNode = new DefaultMutableTreeNode(subCategory);
            subtree.add(subCategoryNode);
            populateCategory(configuration, subCategoryNode);
        }
    }

    private static <T> void addShortcutLeaves(final ShortcutConfiguration<T> configuration,
        final DefaultMutableTreeNode subtree, final ActionCategory category)
    {
        // For each shortcut/action pair, we'll add a DefaultMutableTreeNode containing a TypedShortcutBinding.
        for (TypedShortcutBinding<T> entry : configuration.entriesFor(category))
        {
            subtree.add(new DefaultMutableTreeNode(entry));
        }
    }

    private TypedShortcutBinding<T> getEntryForPath(final TreePath path)
    {
        // Uses the last node of the path; a path ending at a category node fails the check below
        // with IllegalArgumentException.
        final Object userObject = ((DefaultMutableTreeNode) path.getPathComponent(path.getPathCount() - 1)).getUserObject();
        Preconditions.checkArgument(userObject instanceof TypedShortcutBinding);
        @SuppressWarnings("unchecked")
        final TypedShortcutBinding<T> shortcut = (TypedShortcutBinding<T>) userObject;
        return shortcut;
    }
}
