/*
 * Builds a split pane with a lazy PrefTreeNode tree on the left, a table on the right and a status
 * line below. A PreferenceTreeSelectionListener reacts to tree selection, and selecting row 0 at
 * the end of the constructor selects the root, so the listener runs once as soon as the browser is
 * built.
 */
package MelvaVo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.prefs.Preferences;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Browses a preference tree: the nodes on the left, the keys and values of the selected node on
 * the right, where values can be edited.
 */
class PreferencesBrowser extends JPanel
{
    final JTree tree;
    final JTable table;
    /**
     * Starts as a single space so the empty status line keeps its height.
     */
    private final JLabel statusLabel = new JLabel(" ");

    PreferencesBrowser(Preferences root)
    {
        super(new BorderLayout());
        tree = new JTree(new DefaultTreeModel(new PrefTreeNode(root)));
        // Single selection, so the table always belongs to one node.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        table = new JTable();
        // Added before setSelectionRow(0) below, so the listener sees that first selection.
        tree.addTreeSelectionListener(new PreferenceTreeSelectionListener(this));

        JScrollPane treePane = new JScrollPane(tree);
        treePane.setPreferredSize(new Dimension(250, 400));
        JScrollPane tablePane = new JScrollPane(table);
        tablePane.setPreferredSize(new Dimension(450, 400));
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, tablePane), BorderLayout.CENTER);
        add(statusLabel, BorderLayout.SOUTH);
        tree.setSelectionRow(0);
    }

    /**
     * Shows a read or write failure under the table.
     */
    void showError(String message)
    {
        // Each message replaces the previous one; nothing here clears it.
        statusLabel.setText(message);
    }
}
