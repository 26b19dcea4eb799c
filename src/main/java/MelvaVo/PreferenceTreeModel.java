/*
 * Exposes a PreferenceNode hierarchy to a JTree as a read-only, static model: nodes supply their
 * own children, counts and indexes, and any PreferencePane is a leaf. Listener registration and
 * value edits are ignored, so the tree is never told of structural changes after it is built.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceNode;

import com.syrobex.lib.preferences.gui.PreferencePane;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

class PreferenceTreeModel implements TreeModel {
    private final PreferenceNode root;
    final PreferencesDialog dialog;

    public PreferenceTreeModel(final PreferencesDialog dialog, final PreferenceNode root) {
        this.dialog = dialog;
        this.root = root;
    }

    public void addTreeModelListener(final TreeModelListener l) {
    }

    public void removeTreeModelListener(final TreeModelListener l) {
    }

    public Object getChild(final Object parent, final int index) {
        // Parents that are not nodes, such as panes, report no children: a null child, a count of
        // zero and an index of -1.
        return (parent instanceof PreferenceNode) ? ((PreferenceNode) parent).getChild(index) : null;
    }

    public int getChildCount(final Object parent) {
        return (parent instanceof PreferenceNode) ? ((PreferenceNode) parent).getChildCount() : 0;
    }

    public int getIndexOfChild(final Object parent, final Object child) {
        return (parent instanceof PreferenceNode) ? ((PreferenceNode) parent).getIndexOfChild(child) : -1;
    }

    public Object getRoot() {
        return this.root;
    }

    public boolean isLeaf(final Object node) {
        // Leaf status depends only on the type, so a PreferenceNode with no children still shows
        // as a branch.
        return node instanceof PreferencePane;
    }

    public void valueForPathChanged(final TreePath path, final Object newValue) {
    }
}
