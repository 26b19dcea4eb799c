package Viewer.DicomPrint.PrinterEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A listener that will force a complete refresh of the table. This is done when the printer configuration property
 * that defines the attributes values changes.
 * <br>
 */
class TableRefreshListener implements PropertyChangeListener {
	final PrinterConfigurationTableModel owner;

	TableRefreshListener(PrinterConfigurationTableModel owner) {
		this.owner = owner;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		owner.rebuildListeners();
		owner.fireTableDataChanged();
		// After listeners and rows are rebuilt, selecting the first row lets the selection
		// listener show that attribute's editor.
		owner.table.getSelectionModel().setSelectionInterval(0, 0);
	}
}
