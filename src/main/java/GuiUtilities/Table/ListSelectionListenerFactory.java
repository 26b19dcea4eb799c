/*
 * Builds a selection listener for a given table, in the form that
 * TableContainer.registerSelectionListeners receives.
 */
package GuiUtilities.Table;

import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;

public interface ListSelectionListenerFactory {

  ListSelectionListener createListSelectionListener(JTable table);
}
