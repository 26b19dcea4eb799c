/*
 * Keeps the sort column and sort order of the search pane's master (study) and detail (series)
 * tables in preferences. The constructor reads each table's saved state, applies it to that
 * table's TableSorter, and then registers a listener that writes every later sorting change back.
 * Both tables use the same layout under separate child nodes: a "Sort ids" list whose first entry
 * is a column key name, and a "Sort orders" list whose first entry is a SortOrder string.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Table.TableSorter;
import GuiUtilities.Table.TableSorter.SortingStatusChangeListener;

import Viewer.Preferences.SessionPreferences;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.AbstractEnhancedJXTablePreferencesSupport;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeUtilities;

import java.text.MessageFormat;
import java.util.List;

import org.jdesktop.swingx.decorator.SortOrder;

public class SearchPaneSortingPreferences {

	/**
	 * Serves as the sorter's ascending value, with descending as its negation and unsorted as 0,
	 * and also as the default column index when no usable column is saved.
	 */
	private static final int ASCENDING_SORT_VALUE = 1;

	private final PreferenceNodeInterface preferenceNode;
	private final List<SearchColumn> studyColumns;
	private final List<SearchColumn> seriesColumns;

	public SearchPaneSortingPreferences(SessionPreferences preferences, TableSorter masterTableSorter,
			TableSorter detailTableSorter, List<SearchColumn> masterColumns, List<SearchColumn> detailColumns) {
		super();
		this.studyColumns = masterColumns;
		this.seriesColumns = detailColumns;
		this.preferenceNode = preferences.getSearchPaneNode();
		// The saved state is applied before the listeners are attached, so applying it cannot
		// trigger a write-back. Example: a saved id equal to the third study column's key name,
		// with order ASCENDING, gives setSortingStatus(2, 1).
		masterTableSorter.setSortingStatus(getMasterSortIndex(), toSortIndex(getMasterSortOrder()));
		detailTableSorter.setSortingStatus(getDetailSortIndex(), toSortIndex(getDetailSortOrder()));
		masterTableSorter.addSortingStatusChangeListener(
				createSortingStatusListener(getMasterPreferenceNode(), studyColumns));
		detailTableSorter.addSortingStatusChangeListener(
				createSortingStatusListener(getDetailPreferenceNode(), seriesColumns));
	}

	private static SortingStatusChangeListener createSortingStatusListener(
			final PreferenceNodeInterface preferenceNode, final List<SearchColumn> columns) {
		return new SortingStatusChangeListener() {
			@Override
			public void sortingStatusChanged(int column, int sortOrder) {
				// The sorter reports a column position, which is stored as that column's key name,
				// so at load time it is found again by name.
				saveSorting(preferenceNode, columnNameAt(column, columns), sortOrder);
			}
		};
	}

	private PreferenceNodeInterface getMasterPreferenceNode() {
		return preferenceNode.preferenceNodeInterface("/Gui/Search Pane Master");
	}

	private PreferenceNodeInterface getDetailPreferenceNode() {
		return preferenceNode.preferenceNodeInterface("/Gui/Search Pane Detail");
	}

	private SortOrder getMasterSortOrder() {
		return loadSortOrder(getMasterPreferenceNode());
	}

	private SortOrder getDetailSortOrder() {
		return loadSortOrder(getDetailPreferenceNode());
	}

	private int getMasterSortIndex() {
		return loadSortIndex(getMasterPreferenceNode(), studyColumns, "Studies");
	}

	private int getDetailSortIndex() {
		return loadSortIndex(getDetailPreferenceNode(), seriesColumns, "Series");
	}

	/**
	 * ASCENDING maps to 1, DESCENDING to -1 and anything else to 0; toSortOrder is the inverse,
	 * turning any other int into UNSORTED.
	 */
	private static int toSortIndex(SortOrder sortOrder) {
		if (sortOrder.equals(SortOrder.ASCENDING)) {
			return ASCENDING_SORT_VALUE;
		} else if (sortOrder.equals(SortOrder.DESCENDING)) {
			return -ASCENDING_SORT_VALUE;
		}
		return 0;
	}

	static SortOrder toSortOrder(int sortIndex) {
		switch (sortIndex){
		case ASCENDING_SORT_VALUE: return SortOrder.ASCENDING;
		case -ASCENDING_SORT_VALUE: return SortOrder.DESCENDING;
		default: return SortOrder.UNSORTED;
		}
	}

	private static int loadSortIndex(PreferenceNodeInterface preferenceNode, List<SearchColumn> columns, String tableName) {
		List<String> sortedColumnIds = PreferenceNodeUtilities.getStringList(preferenceNode, "Sort ids", Lists.<String>newArrayList());
		// When no id is saved, the result is column 1, not 0; an id that matches no column also
		// falls back to 1, after a warning.
		if (sortedColumnIds.isEmpty()) {
			return ASCENDING_SORT_VALUE;
		}
		String columnId = sortedColumnIds.get(0);
		int index = indexOfColumn(columnId, columns);
		if (index == -1) {
			DebugUtilities.printWarning(MessageFormat.format(
					"Could not find column {0} in Search pane {1} table. Defaulting to sorting on column {2}."
					,columnId , tableName, ASCENDING_SORT_VALUE));
			return ASCENDING_SORT_VALUE;
		}
		return index;
	}

	private static int indexOfColumn(String id, List<SearchColumn> columns) {
		int index = 0;
		for (SearchColumn searchColumn : columns) {
			if (searchColumn.getColumnKey().getName().equals(id)) {
				return index;
			}
			index++;
		}
		return -1;
	}

	static String columnNameAt(int column, List<SearchColumn> columns) {
		// A position outside the list throws IllegalArgumentException instead of yielding a name.
		Preconditions.checkArgument(column>=0 && column<columns.size());
		return columns.get(column).getColumnKey().getName();
	}

	private static SortOrder loadSortOrder(PreferenceNodeInterface preferenceNode) {
		// The default list passed here holds ASCENDING; only an empty list read back gives
		// UNSORTED.
		List<String> orderIds = PreferenceNodeUtilities.getStringList(preferenceNode, "Sort orders", Lists.newArrayList(SortOrder.ASCENDING.toString()));
		if (orderIds.isEmpty()) {
			return SortOrder.UNSORTED;
		}
		return AbstractEnhancedJXTablePreferencesSupport.preferenceValueToSortOrder(orderIds.get(0));
	}

	static void saveSorting(final PreferenceNodeInterface preferenceNode, final String sortColumnName, final int sortOrderValue) {
		// Both single-entry lists are written in one atomic commit, so the stored id and order
		// change together; an order value other than 1 or -1 is stored as UNSORTED.
		preferenceNode.runAtomicCommit(new Runnable() {
			@Override
			public void run() {
				PreferenceNodeUtilities.setStringList(preferenceNode, "Sort ids", Lists.newArrayList(sortColumnName));
				SortOrder order = SearchPaneSortingPreferences.toSortOrder(sortOrderValue);
				PreferenceNodeUtilities.setStringList(preferenceNode, "Sort orders", Lists.newArrayList(order.toString()));
			}
		});
	}
}
