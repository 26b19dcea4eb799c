/*
 * Shows transcriptionist worklist items in a sortable, filterable table and answers selection
 * queries with model items rather than view rows. The constructor wraps the worklist model in a
 * TranscriptionListTableModel. It installs the filter headers, a filter pipeline with no filters
 * that keeps the structure's permanently sorted columns, and the structure's highlighters. It then
 * applies theme colours and subscribes to the local state tracker, so each state change repaints
 * the table. Selection helpers map between view rows and model rows through the row sorter, so
 * results stay correct while the view is sorted or filtered.
 */
package com.syrobex.twl.transcriptionlist;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.localstate.LocalStateEvent;
import com.syrobex.lib.desktoputilities.localstate.LocalStateListener;
import com.syrobex.lib.desktoputilities.table.TableColorsStruct;
import com.syrobex.lib.desktoputilities.table.TableSelection;
import com.syrobex.lib.desktoputilities.util.DefaultPriorityHighlightColorProvider;
import com.syrobex.lib.desktoputilities.util.PriorityColorStrategy;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderCellRenderer;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPipeline;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.highlighters.DynamicColorHighlighter;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.twl.localstate.LocalTranscriptionState;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.totranscribe.table.ToTranscribeTableStructure;
import com.syrobex.twl.transcriptionlist.table.TranscriptionistWorklistModel;
import com.syrobex.twl.util.TranscriptionistWorklistSiteConfiguration;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.Highlighter;

public class TranscriptionListTable
		extends GenericTable<TranscriptionistWorklistModel, TranscriptionListTableModel, TranscriptionistWorklistItem>
		implements TableSelection<TranscriptionistWorklistItem> {

	/**
	 * All-null colour set; updateUI leaves the theme colours alone when the table's colours equal
	 * it.
	 */
	public static final TableColorsStruct DEFAULT_COLORS = new TableColorsStruct(null, null, null, null, null);

	private final PreferenceNodeInterface mPreferenceRealtiveRoot;
	/**
	 * Starts false; callers set and read it through the accessor pair.
	 */
	private boolean mSelectionIsAdjusting = false;
	/**
	 * Read by updateUI, which checks it for null because an overridable method reached before the
	 * constructor assigns this field sees null.
	 */
	private final TableColorsStruct mTableColors;
	/**
	 * Kept in a field so the listener stays reachable for as long as the table does; if the
	 * tracker holds it only weakly, a local variable alone would let it be collected.
	 */
	private final LocalStateListener<TranscriptionistItemId, LocalTranscriptionState> mListener;

	public TranscriptionListTable(TranscriptionistWorklistModel model, TranscriptionListTableStructure structure,
			Map<FilterHeaderEditor, FilterHeaderCellRenderer> filterHeaders, PreferenceNodeInterface preferenceNode,
			String name, Object uniqueModelIdentifier, LocalTranscriptionStateTracker observationsTracker) {
		// The table model is built here from the raw worklist model; the same structure also
		// supplies the sorted columns and highlighters used below.
		super(new TranscriptionListTableModel(model, structure), structure, preferenceNode, name, uniqueModelIdentifier);
		mPreferenceRealtiveRoot = preferenceNode;
		mTableColors = new TableColorsStruct("toread");
		if (mTableColors == null) {
			throw new IllegalArgumentException("mTableColors should not be null.");
		}

		setFilterHeader(filterHeaders);
		setFilters(new MultiColumnPipeline(new Filter[0], Collections.emptyMap(),
				structure.getPermanentlySortedColumns()));
		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(true);
		setHighlighters(structure.getHighlighters().toArray(new Highlighter[] {}));
		// Runs again now that mTableColors is assigned, so the themed and highlighter colours take
		// effect.
		updateUI();
		mListener = createLocalStateListener();
		observationsTracker.addWeakListener(mListener);
	}

	private LocalStateListener<TranscriptionistItemId, LocalTranscriptionState> createLocalStateListener() {
		return new LocalStateListener<TranscriptionistItemId, LocalTranscriptionState>() {

			@Override
			public void stateChanged(LocalStateEvent<TranscriptionistItemId, LocalTranscriptionState> event) {
				// Repaints the whole table whichever item changed, so cells drawn from local state
				// show the new value.
				TranscriptionListTable.this.repaint();
			}
		};
	}

	public void setSelectionIsAdjusting(boolean selectionIsAdjusting) {
		mSelectionIsAdjusting = selectionIsAdjusting;
	}

	public boolean getSelectionIsAdjusting() {
		return mSelectionIsAdjusting;
	}

	/**
	 * Each selected view row is converted to its model index before the item is fetched, so the
	 * list follows the view's selection order even when sorting or filtering reorders rows.
	 * Returns a new list, which is empty when nothing is selected.
	 */
	public List<TranscriptionistWorklistItem> getSelectedRowObjects() {
		int[] selectedRows = getSelectedRows();
		List<TranscriptionistWorklistItem> transcriptions = new ArrayList<TranscriptionistWorklistItem>();

		for (int i = 0; i < selectedRows.length; ++i) {
			transcriptions.add(getModel().getRow(convertRowIndexToModel(selectedRows[i])));
		}

		return transcriptions;
	}

	@Override
	public TranscriptionListTableModel getModel() {
		return super.getModel();
	}

	@Override
	public TranscriptionistWorklistItem getSelectedItem() {
		// The first item in view order, or null with no selection.
		List<TranscriptionistWorklistItem> trans = getSelectedRowObjects();
		if (trans.isEmpty()) {
			return null;
		}
		return trans.get(0);
	}

	@Override
	public List<TranscriptionistWorklistItem> getSelectedItems() {
		List<TranscriptionistWorklistItem> selectedItems = getSelectedRowObjects();
		if (selectedItems.isEmpty()) {
			// An immutable empty list with no selection; otherwise the fresh mutable list from
			// getSelectedRowObjects.
			return Collections.emptyList();
		}
		return selectedItems;
	}

	/**
	 * Adds to the current selection without clearing it. Each item is looked up in the model and
	 * mapped to its view row. A view index outside 0..rowCount-1, such as the index of a row
	 * hidden by the filter, is skipped.
	 */
	public void selectRows(List<TranscriptionistWorklistItem> items) {
		for (TranscriptionistWorklistItem item : items) {
			int viewIndex = convertRowIndexToView(getModel().getRowIndex(item));
			if (viewIndex >= 0 && viewIndex < getRowCount()) {
				addRowSelectionInterval(viewIndex, viewIndex);
			}
		}
	}

	public boolean isItemSelected() {
		return getSelectedItem() != null;
	}

	@Override
	public boolean isSelectionOnFirstRow() {
		// getSelectedRow gives the lowest selected view index, or -1 with no selection, so this is
		// true whenever view row 0 is selected.
		return getSelectedRow() == 0;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		updateHighlighters();
		setBackground(Color.red);
		// Each colour falls back first to the look-and-feel's Table.* key and then to a fixed
		// colour. For example, a missing foreground key yields Table.foreground, or black if that
		// is missing too.
		if (mTableColors != null && !DEFAULT_COLORS.equals(mTableColors)) {
			setForeground(
					ThemeUtils.getThemeColor(mTableColors.mForeground, ThemeUtils.getThemeColor("Table.foreground", Color.BLACK)));
			setBackground(
					ThemeUtils.getThemeColor(mTableColors.mBackground, ThemeUtils.getThemeColor("Table.background", Color.WHITE)));
			setSelectionForeground(ThemeUtils.getThemeColor(mTableColors.mSelectionForeground,
					ThemeUtils.getThemeColor("Table.selectionForeground", Color.WHITE)));
			setSelectionBackground(ThemeUtils.getThemeColor(mTableColors.mSelectionBackground,
					ThemeUtils.getThemeColor("Table.selectionBackground", Color.BLACK)));
			setGridColor(ThemeUtils.getThemeColor(mTableColors.mGridColor, ThemeUtils.getThemeColor("Table.gridColor", Color.BLACK)));
		}
	}

	/**
	 * Only DynamicColorHighlighter instances recompute their colours, so a theme change through
	 * updateUI reaches row highlighting.
	 */
	private void updateHighlighters() {
		for (Highlighter highlighter : getHighlighters()) {
			if (highlighter instanceof DynamicColorHighlighter) {
				((DynamicColorHighlighter) highlighter).updateColors();
			}
		}
	}

	public String getPreferencesRelativeRoot() {
		return mPreferenceRealtiveRoot.absolutePath();
	}

	/**
	 * Appends highlighters for the priority column's index in the given structure to the caller's
	 * list, which must be mutable. Colours come from the site's highlight colour maps and the
	 * priority keys from the values of its key map.
	 */
	public static void addPriorityHighlighter(ToTranscribeTableStructure tableStructure,
			TranscriptionistWorklistSiteConfiguration configuration, List<Highlighter> highlighters,
			GenericTableColumn priorityColumn) {
		DefaultPriorityHighlightColorProvider priorityColorProvider = new DefaultPriorityHighlightColorProvider(
				configuration.getPriorityHighlightColorMaps());
		highlighters.addAll(new PriorityColorStrategy(configuration.getPriorityKeyMap().values(), priorityColorProvider)
				.createHighlighters(tableStructure.getColumnIndex(priorityColumn)));
	}
}
