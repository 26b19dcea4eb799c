/*
 * Handed by the search frame to each TableContainer tab. It creates one TableSelectionListener per
 * table, and each listener reports back through this factory's owner frame.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Table.ListSelectionListenerFactory;

import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;

class TableSelectionListenerFactory implements ListSelectionListenerFactory {
    final SearchFrame owner;

    TableSelectionListenerFactory(final SearchFrame ownerIn) {
        this.owner = ownerIn;
    }

    public ListSelectionListener createListSelectionListener(JTable table) {
        return new TableSelectionListener(this, table);
    }
}
