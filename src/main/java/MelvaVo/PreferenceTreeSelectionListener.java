package MelvaVo;

import java.util.prefs.Preferences;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The PreferenceTreeSelectionListener is used to determine which model for a table to use, based on
 * a user selecting an item in a tree.
 */
class PreferenceTreeSelectionListener implements TreeSelectionListener
{
    /**
     * Create a PreferenceTreeSelectionListener.
     *
     */
    PreferenceTreeSelectionListener(PreferencesBrowser owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(TreeSelectionEvent treeSelectionEvent)
    {
        try {
            // The cast throws for any node that is not a PrefTreeNode, which lands in the catch
            // below.
            PrefTreeNode node = (PrefTreeNode) treeSelectionEvent.getPath().getLastPathComponent();
            Preferences prefNode = node.getPreferences();
            owner.table.setModel(new PreferenceTableModel(owner, prefNode));
        }
        catch (ClassCastException cce) {
            //if we cannot create the model, we should fail gracefully
            //because basically tree selection cannot operate
            System.out.println("Node not PrefTreeNode!");
            // An empty model clears the table, so it does not keep showing the values of the
            // previously selected node.
            owner.table.setModel(new DefaultTableModel());
        }
    }

    final PreferencesBrowser owner;
}
