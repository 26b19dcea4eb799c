/*
 * A single-selection Swing table of signing items that asks a ListSelectionConfirmation before the
 * selection leaves the selected row. The constructor wraps the worklist model in a
 * ToSignTableModel, then installs the filter header, permanent sorting and the highlighters from
 * the ToSignTableStructure. Selection set by code (setRowSelectionInterval) and by the user
 * (changeSelection) both pass through the confirmation. attemptDeselect lets callers clear the
 * selection under the same check.
 */
package com.syrobex.rwl.tosign.table;

import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderCellRenderer;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPipeline;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Collections;
import java.util.Map;

import javax.swing.ListSelectionModel;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.Highlighter;

public class ToSignTable extends GenericTable<ToSignWorklistModel, ToSignTableModel, SigningItem>
	implements ToSignSelection{

	/**
	 * Consulted when a selection change would leave the selected row; a false answer keeps the
	 * current selection.
	 */
	private ListSelectionConfirmation  mConfirmation;

	public ToSignTable(ToSignWorklistModel worklistModel, ToSignTableStructure tableStructure,
			Map<FilterHeaderEditor, FilterHeaderCellRenderer> headerMap, PreferenceNodeInterface prefNode,
			String prefName, ListSelectionConfirmation  mConfirmation) {
		super(new ToSignTableModel(worklistModel, tableStructure), tableStructure, prefNode, prefName, ToSignColumn.class);
		this.mConfirmation = mConfirmation;
		setFilterHeader(headerMap);
		setMultiColumnSort(tableStructure);
		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(true);
		// Single selection keeps getSelectedRow and getSelectedItem on the one row that the
		// confirmation is asked about.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setHighlighters(tableStructure.getHighlighters().toArray(new Highlighter[0]));
		updateUI();
	}

	@Override
	public void setRowSelectionInterval(int startIndex, int endIndex) {
		if (getSelectedRow() == startIndex) {
			return; // already selected, no confirmation needed
		}
		if (getSelectedRow() != -1) {
			// The item passed to the callback is the selected one being left.
			if (!mConfirmation.canDeselectRow(getSelectedItem())) {
				return;
			}

			// keep the index within the table
			startIndex = endIndex = Math.min(startIndex, getRowCount() - 1);
		}
		super.setRowSelectionInterval(startIndex, endIndex);
	}

	@Override
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
		int minSelection = getSelectedRow();
		// True when a toggle click hits the selected row, or when a different row is picked. A
		// plain click on the selected row skips the check. With nothing selected, minSelection is
		// -1, so every row counts as a change.
		boolean changingSelection = (toggle && minSelection == rowIndex) || minSelection != rowIndex;
		if (changingSelection) {
			if (minSelection != -1 && !mConfirmation.canDeselectRow(getSelectedItem())) {
				return;
			}
			// Clamps to the last row, so row 12 in a 10-row table becomes 9.
			rowIndex = Math.min(rowIndex, getRowCount() - 1);
		}
		super.changeSelection(rowIndex, columnIndex, toggle, extend);
	}

	/**
	 * Returns true when nothing was selected or the confirmation allowed the clear; false leaves
	 * the selection in place.
	 */
	public boolean attemptDeselect() {
		if (!isRowSelected()) {
			return true; // nothing selected, nothing to confirm
		}
		if (mConfirmation.canDeselectRow(getSelectedItem())) {
			clearSelection();
			return true;
		}
		return false;
	}

	private boolean isRowSelected() {
		return getSelectedRowCount() > 0;
	}

	@Override
	protected boolean areMatching(SigningItem first, SigningItem second) {
		// Compares item ids rather than object identity, so two instances with equal ids match.
		return first.getItemId().equals(second.getItemId());
	}

	private void setMultiColumnSort(ToSignTableStructure structure) {
		// Passes an empty filter array and an empty map, leaving the structure's permanently
		// sorted columns as the only sort input.
		setFilters(new MultiColumnPipeline(new Filter[] { },
				Collections.emptyMap(),
				structure.getPermanentlySortedColumns()));
	}

	/**
	 * Asked before the selection leaves the selected row; false keeps the selection.
	 */
	public interface ListSelectionConfirmation {
		boolean canDeselectRow(SigningItem selectionItem);
	}

	/**
	 * The item shown on the given view row.
	 */
	final SigningItem getItemAt(int viewRow) {
		// Maps the view index through the sorter to the model index before reading, so the lookup
		// stays correct after sorting or filtering.
		return getModel().getRow(convertRowIndexToModel(viewRow));
	}
}
