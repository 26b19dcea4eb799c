/*
 * Reports a table's selection changes to the search frame as a TableSelectionEvent, through the
 * factory's owner. Events that arrive while the selection is still adjusting are skipped, so a
 * drag yields one event once it settles.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Table.TableSelectionEvent;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {
    final TableSelectionListenerFactory owner;
    final JTable table;

    TableSelectionListener(final TableSelectionListenerFactory ownerIn, final JTable table) {
        this.owner = ownerIn;
        this.table = table;
    }

    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            owner.owner.fireEvent(new TableSelectionEvent(table));
        }
    }
}
