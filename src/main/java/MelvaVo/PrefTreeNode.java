/*
 * Wraps a java.util.prefs node as a lazy Swing tree node. isLeaf asks the backing store directly
 * each time, so the tree can draw expand handles without loading children; getChildCount and
 * getChildAt load the child nodes once, on first use, and keep them. Read errors make a node look
 * like a leaf or empty rather than throwing.
 */
package MelvaVo;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node for one preference node. Its children are read from the preference node the first
 * time they are asked for.
 */
class PrefTreeNode extends DefaultMutableTreeNode
{
    private final Preferences preferences;
    private boolean childrenLoaded = false;

    PrefTreeNode(Preferences preferences)
    {
        // The root preference node has an empty name, so it is shown as "/".
        super(preferences.name().isEmpty() ? "/" : preferences.name());
        this.preferences = preferences;
    }

    Preferences getPreferences()
    {
        return preferences;
    }

    @Override
    public boolean isLeaf()
    {
        try {
            return preferences.childrenNames().length == 0;
        }
        catch (BackingStoreException | IllegalStateException e) {
            // IllegalStateException means the node has been removed; it is then drawn as a leaf.
            return true;
        }
    }

    @Override
    public int getChildCount()
    {
        loadChildren();
        return super.getChildCount();
    }

    @Override
    public javax.swing.tree.TreeNode getChildAt(int index)
    {
        loadChildren();
        return super.getChildAt(index);
    }

    private void loadChildren()
    {
        if (childrenLoaded) {
            return;
        }
        // Set before reading, so a failed read is not retried on later calls.
        childrenLoaded = true;
        try {
            for (String name : preferences.childrenNames()) {
                // node(name) with a relative name opens the child of this node.
                add(new PrefTreeNode(preferences.node(name)));
            }
        }
        catch (BackingStoreException | IllegalStateException e) {
            // A node that cannot be read shows no children.
            System.out.println("Cannot read the children of " + preferences.absolutePath() + ": " + e);
        }
    }
}
