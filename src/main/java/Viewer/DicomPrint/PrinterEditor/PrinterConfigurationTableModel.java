/*
 * Shows one read-only row per printer attribute: its description, and its default value or a
 * localized not-used message. Rows come from the keys of the PrinterEditorModel attribute map,
 * sorted once by description, and each key finds its AttributeEditorModel in that map. A
 * CellUpdateListener is registered on each row's DefaultValue. It carries the row index and
 * reports a change to that row's column 1. A change to the editor model's Attributes property
 * reaches TableRefreshListener, which calls rebuildListeners, fires a full refresh and selects row
 * 0.
 */
package Viewer.DicomPrint.PrinterEditor;

import Viewer.DicomPrint.DicomPrintStrings;

import com.syrobex.datamodels.ModelProperty;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A TableModel for the printer configuration which presents the printer properties and their
 * default values in a 2 column table.
 * <br>
 */
class PrinterConfigurationTableModel extends AbstractTableModel {
	private static final String notUsedMessage =
	        DicomPrintStrings.localize("PrinterConfigurationTableModel.NotUsed.Message");
	private final String[] columnNames = new String[] {
	                                             DicomPrintStrings.localize("PrinterConfigurationTableModel.Parameter.Column.Name"),
	                                             DicomPrintStrings.localize("PrinterConfigurationTableModel.DefaultValue.Column.Name")
	};
	private final int defaultValueColumn = 1;

	private final PrinterEditorModel editorModel;
	/**
	 * The key order is fixed when the model is built; row i is properties.get(i), and each
	 * CellUpdateListener holds that same i.
	 */
	private final List properties;
	/**
	 * Kept in a field so the listener stays reachable as long as this table model is.
	 */
	private final PropertyChangeListener attributeListener = new TableRefreshListener(this);
	/**
	 * Holds every current CellUpdateListener, keeping each one reachable while the table model
	 * exists.
	 */
	private final List listeners = new ArrayList();
	JTable table;

	PrinterConfigurationTableModel(JTable table, PrinterEditorModel editorModel) {
		this.table = table;
		this.editorModel = editorModel;
		Map attributeMap = this.editorModel.getAttributeMap();
		this.properties = new ArrayList(attributeMap.keySet());
		Collections.sort(properties, ModelProperty.createDescriptionComparator());
		this.editorModel.addWeakPropertyChangeListener(PrinterEditorModel.Attributes,
		                                               attributeListener);
		rebuildListeners();
	}

	/**
	 * Registers a default value listener on the AttributeEditorModel of each row. Called again
	 * whenever the attributes of the editor model change.
	 */
	final void rebuildListeners() {
		// Emptied before each rebuild, so the list holds only the listeners made by the latest
		// call.
		listeners.clear();
		Map attributeMap = editorModel.getAttributeMap();
		for (int i = 0; i < properties.size(); i++) {
			// Each key in properties must map to an AttributeEditorModel, or the registration
			// below fails.
			AttributeEditorModel editor = (AttributeEditorModel)attributeMap.get(properties.get(i));
			CellUpdateListener listener = new CellUpdateListener(this, i);
			editor.addWeakPropertyChangeListener(AttributeEditorModel.DefaultValue,
			                                     listener);
			listeners.add(listener);
		}
	}

	/**
	 * Return the Parameter/DICOM property with the specified index in the list.
	 *
	 * @param modelIndex the index of the property to return
	 * @return Parameter/DICOM property
	 */
	ModelProperty getProperty(int modelIndex) {
		return (ModelProperty)properties.get(modelIndex);
	}

	private void checkColumnIndex(int columnIndex) {
		// Only 0 and 1 are valid, because there are two column names.
		if (!(columnIndex >= 0 && columnIndex < getColumnCount())) {
			throw new IllegalArgumentException("Column " + columnIndex + " is out of range");
		}
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return properties.size();
	}

	public boolean isCellEditable(int rowIndex,
	                              int columnIndex) {
		checkColumnIndex(columnIndex);
		// No cell can be edited here; values change through the attribute editor panel.
		return false;
	}

	public Class getColumnClass(int columnIndex) {
		checkColumnIndex(columnIndex);
		return String.class;
	}

	public Object getValueAt(int rowIndex,
	                         int columnIndex) {
		checkColumnIndex(columnIndex);
		ModelProperty property = getProperty(rowIndex);
		AttributeEditorModel editor = (AttributeEditorModel)
		                                      editorModel.getAttributeMap().get(property);
		boolean isUsed = editor.isUsed();
		if (columnIndex == 0) {
			return property.getDescription();
		} else if (columnIndex == 1) {
			// Example: for an attribute whose editor reports isUsed false, column 1 shows the
			// localized not-used message instead of the default value.
			return isUsed ? editor.getDefaultValue() : notUsedMessage;
		}
		return null;
	}

	public String getColumnName(final int column) {
		checkColumnIndex(column);
		return columnNames[column];
	}
}
