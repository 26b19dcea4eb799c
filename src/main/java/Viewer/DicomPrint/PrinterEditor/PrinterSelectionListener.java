/*
 * Keeps the detail pane in step with the attribute table. On each finished selection change in the
 * table's selection model, it asks the PrinterEditor for a new AttributeEditorPanel for the
 * selected row's property and puts it in place of the pane's contents.
 */
package Viewer.DicomPrint.PrinterEditor;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list selection listener that replaces the content of the detail pane with the editor panel
 * of the attribute selected in the table.
 * <br>
 */
class PrinterSelectionListener implements ListSelectionListener {
	private final JTable table;
	private final Container container;
	final PrinterEditor editor;

	PrinterSelectionListener(PrinterEditor editor,
	                         JTable parameterList,
	                         Container detailPane) {
		this.editor = editor;
		this.table = parameterList;
		this.container = detailPane;
	}

	public void valueChanged(ListSelectionEvent e) {
		// Reacts only when the event comes from the table's selection model, row selection is
		// allowed, and the change has finished (not an intermediate step of a drag).
		if (e.getSource() == table.getSelectionModel()
		    && table.getRowSelectionAllowed()
		    && !e.getValueIsAdjusting()) {
			updateDetailPanel();
		}
	}

	private void updateDetailPanel() {
		int rowIndex = table.getSelectedRow();
		// -1 means no row is selected; the current detail panel then stays in place.
		if (rowIndex == -1) {
			return;
		}
		PrinterConfigurationTableModel tableModel = (PrinterConfigurationTableModel)table.getModel();
		AttributeEditorPanel panel =
		        editor.createAttributeEditorPair(tableModel.getProperty(rowIndex));
		container.removeAll();
		container.add(panel, BorderLayout.CENTER);
		// validate makes the container lay out the new panel after the remove and add.
		container.validate();
	}
}
