/*
 * Adapts a ProtocolLibraryModel of protocol rows to the generic table model behind the protocol
 * library table. Reads such as row count and row lookup go straight to the model. Each method that
 * changes rows delegates to the model and then fires a table-data-changed event so listeners
 * refresh. Only the Active column can be edited, and its position is read from the table structure
 * rather than fixed.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionId;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryModel.ProtocolRow;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryTableStructure.ProtocolLibraryColumn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

public class ProtocolLibraryTableModel extends GenericTableModel<ProtocolLibraryModel, ProtocolRow> {

	public ProtocolLibraryTableModel(ProtocolLibraryTableStructure structure) {
		super(new ProtocolLibraryModel(), structure);
	}

	@Override
	protected ProtocolRow getRow(int rowIndex) {
		return getModel().getRow(rowIndex);
	}

	@Override
	public int getRowCount() {
		return getModel().getRowCount();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int colIndex) {
		// The row index is ignored, so the Active cell of every row is editable; any other column,
		// wherever the structure placed it, is read-only.
		return getStructure().getColumnIndex(ProtocolLibraryColumn.ACTIVE) == colIndex;
	}

	public void setProtocolLists(Collection<SequenceProtocolDefinitionWrapper> publicProtList,
			Collection<SequenceProtocolDefinitionWrapper> orphanedUserProtList,
			Collection<SequenceProtocolDefinitionWrapper> activeUserProtList) {

		// Empties the model and fires a change before the three lists are loaded, so the view
		// never sees old and new rows together; a second change event follows the reload.
		clearTable();
		getModel().setProtocolLists(publicProtList, orphanedUserProtList, activeUserProtList);
		fireTableDataChanged();
	}

	public Optional<ProtocolRow> getAssociatedProtocolRow(SequenceProtocolDefinitionWrapper pdef) {
		return getModel().findProtocolRow(pdef);
	}

	public void addProtocol(SequenceProtocolDefinitionWrapper pdef) {
		getModel().addProtocol(pdef);
		fireTableDataChanged();
	}

	public void updateProtocol(ProtocolRow protRow, SequenceProtocolDefinitionWrapper pdef) {
		getModel().updateProtocol(protRow, pdef);
		fireTableDataChanged();
	}

	public void setActiveProtocol(ProtocolRow row, boolean active) {
		getModel().setActiveProtocol(row, active);
		fireTableDataChanged();
	}

	public void removeRow(ProtocolRow row) {
		getModel().removeRow(row);
		fireTableDataChanged();
	}

	/**
	 * Linear scan over model rows comparing Optional ids with Optional.equals, so two wrappers
	 * that both lack an id also match. Returns the first matching model row index, or -1 when
	 * nothing matches or the table is empty.
	 */
	public int getModelRowIndex(SequenceProtocolDefinitionWrapper pDefWrapper) {
		for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
			Optional<SequenceProtocolDefinitionId> currentPdefId =
					getRow(rowIndex).getProtocolDefinitionWrapper().getProtocolDefinitionId();
			if (currentPdefId.equals(pDefWrapper.getProtocolDefinitionId())) {
				return rowIndex;
			}
		}
		return -1;
	}

	public void clearTable() {
		getModel().clearRows();
		fireTableDataChanged();
	}

	/**
	 * Package-private; passes the listener straight to the model.
	 */
	void setProtocolProtocolLibraryModelListener(ProtocolLibraryModelListener listener) {
		getModel().setProtocolLibraryModelListener(listener);
	}

	/**
	 * Names come from getRows, so they follow the model's full protocol list in its order.
	 */
	public List<String> getAllProtocolNames() {
		List<String> protocolLibTableRowNames = new ArrayList<>();
		for (ProtocolRow protLibRow : getRows()) {
			protocolLibTableRowNames.add(protLibRow.getName());
		}
		return protocolLibTableRowNames;
	}

	/**
	 * Replaces the base row list with the model's full protocol list, which getAllProtocolNames
	 * also walks.
	 */
	@Override
	public List<ProtocolRow> getRows() {
		return getModel().getAllProtocols();
	}
}
