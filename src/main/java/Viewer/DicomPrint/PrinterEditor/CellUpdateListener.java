package Viewer.DicomPrint.PrinterEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A listener to determine if a cell should change (only the default value changes).
 * <br>
 */
class CellUpdateListener implements PropertyChangeListener {

	/**
	 * Fixed at creation; correct only while the table's row order is unchanged.
	 */
	private final int rowIndex;
	final PrinterConfigurationTableModel owner;

	CellUpdateListener(PrinterConfigurationTableModel owner, int index) {
		this.owner = owner;
		this.rowIndex = index;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// column 1 holds the default value
		owner.fireTableCellUpdated(rowIndex, 1);
	}
}
