/*
 * Stacks several tables vertically inside one scroll pane and makes them act as one table: the
 * first (master) table's header becomes the scroll pane's column header, and its sort keys and
 * column layout are copied to every other (slave) table. rebuildTables empties the container and
 * adds one InnerTableComponent per non-empty inner model, then a vertical glue filler. The
 * container's children are the only record of the tables, so getAllTables and the other helpers
 * scan them again on each call. One shared selection listener clears the other tables when a table
 * gains a selection, and it forwards the selected row to a single MultiTableSelectionListener.
 * Filter state is kept by the filter handler, which also holds the current master table.
 */
package com.syrobex.lib.guiutilities.table.multitable;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Panel.ScrollablePanel;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.EnhancedJXTable;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEvent;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderListener;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.FilterableTable;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.PipelineEvent;
import org.jdesktop.swingx.decorator.PipelineListener;
import org.jdesktop.swingx.decorator.SortKey;

public abstract class GenericMultiTable<DM, ITM extends InnerTableModel<?>, GT extends GenericTable<? extends GenericModel, ? extends GenericTableModel<?, DM>, DM>, GMTM extends GenericMultiTableModel<?, ITM>>
		implements FilterableTable {

	/**
	 * When true, the master table gets a filter-header listener that passes each filter change to
	 * applyFilterValues.
	 */
	private final boolean mIsEditing;
	private final PreferenceNodeInterface mPreferences;
	private final GMTM mModel;
	/**
	 * Holds the inner table components in a GridBagLayout, one per grid row, followed by a glue
	 * filler; its children are what getAllTables reads.
	 */
	private final ScrollablePanel mContainer;
	/**
	 * Wraps the container and shows the master's header as its column header and the current
	 * status message.
	 */
	private final StatusJScrollPane mTableScrollPane;
	/**
	 * A single instance is shared by all tables so that setListSelectionEnabled can remove it from
	 * each table's selection model by identity.
	 */
	private final ListSelectionListener mListSelectionListener;

	/**
	 * Its master table is null before the first rebuild and after clear, and several methods
	 * return early in that case.
	 */
	private final MultiTableFilterHandler<GT> mFilterHandler;
	/**
	 * May stay null; fireTableSelection then drops the event.
	 */
	private MultiTableSelectionListener<DM> mMultiTableSelectionListener;

	public GenericMultiTable(GMTM model, boolean isEditing, PreferenceNodeInterface viewPrefs,
			MultiTableFilterHandler<GT> filterHandler) {
		super();

		mModel = model;
		mIsEditing = isEditing;
		mPreferences = viewPrefs;

		mFilterHandler = filterHandler;
		mListSelectionListener = createListSelectionListener();

		mContainer = new ScrollablePanel(20, 5, false, true);
		mContainer.setLayout(new GridBagLayout());

		mTableScrollPane = new StatusJScrollPane(mContainer);
		mTableScrollPane.setAutoscrolls(false);
	}

	/**
	 * May return null, in which case rebuildTables takes the first slave model as master and gives
	 * it a separator.
	 */
	protected abstract ITM getMasterInnerTableModel();

	/**
	 * When there is no master model, rebuildTables calls remove(0) on this list, so it must then
	 * be mutable and non-empty.
	 */
	protected abstract List<ITM> getSlaveInnerTableModels();

	protected abstract MultiTableSeparator createTableSeparator(ITM itm);

	protected abstract GT createMasterTable(ITM itm);

	/**
	 * Slave tables must report no real preferences support, or rebuildTables fails its state
	 * check.
	 */
	protected abstract GT createSlaveTable(ITM itm);

	/**
	 * The listener is always removed first so that enabling twice cannot register it twice on the
	 * same table; only tables currently in the container are affected.
	 */
	public void setListSelectionEnabled(boolean enabled) {
		for (GenericTable table : getAllTables()) {
			table.getSelectionModel().removeListSelectionListener(mListSelectionListener);

			if (enabled) {
				table.getSelectionModel().addListSelectionListener(mListSelectionListener);
			}
		}
	}

	/**
	 * Only the master table is changed here, and nothing happens when there is no master.
	 */
	public void setColumnVisible(GenericTableColumn column, boolean visible) {
		GenericTable<?, ?, ?> masterTable = mFilterHandler.getMasterTable();
		if (masterTable == null) {
			return;
		}

		masterTable.setColumnVisible(column, visible);
	}

	public JComponent getMultiTableComponent() {
		return mTableScrollPane;
	}

	public GMTM getModel() {
		return mModel;
	}

	@Override
	public void addFilterHeaderListener(FilterHeaderListener listener) {
		mFilterHandler.addFilterHeaderListener(listener);
	}

	@Override
	public Set<ColumnFilterDefinition> getColumnFilterValues() {
		return mFilterHandler.getColumnFilterValues();
	}

	@Override
	public void setColumnFilterValues(Set<ColumnFilterDefinition> columnsFilters) {
		// The new filters are stored first so that the applyFilterValues hook sees them.
		mFilterHandler.setColumnFilterValues(columnsFilters);
		applyFilterValues(mFilterHandler.getMasterTable());
	}

	@Override
	public void setColumnFilterValuesAndBlankOthers(Set<ColumnFilterDefinition> columnsFilters) {
		mFilterHandler.setColumnFilterValuesAndBlankOthers(columnsFilters);
		applyFilterValues(mFilterHandler.getMasterTable());
	}

	/**
	 * The master reference is reset so that setColumnVisible and the master-size adjustment do
	 * nothing until the next rebuild.
	 */
	public void clear() {
		mModel.clear();
		mContainer.removeAll();
		setListSelectionEnabled(false);
		mContainer.validate();
		mContainer.repaint();
		mFilterHandler.setMasterTable(null);
		setStatusMessage(StatusMessage.NO_MESSAGE, 0);
	}

	@SuppressWarnings("unchecked")
	public DM getSelectedRow() {
		for (GenericTable<?, ?, ?> table : getAllTables()) {
			DM bi = (DM) table.getSelectedItem();
			if (bi != null) {
				return bi;
			}
		}

		return null;
	}

	public void setSelectedRow(DM bi) {
		if (bi == null) {
			return;
		}
		GT table = getTableForRow(bi);
		if (table == null) {
			DebugManager.getDefault().printWarning("Could not find row to select: " + bi);
			return;
		}
		table.setSelectedItem(bi);
	}

	@SuppressWarnings("unchecked")
	public GT getTableForRow(DM bi) {
		if (bi == null) {
			return null;
		}
		for (GenericTable<?, ?, ?> table : getAllTables()) {
			for (int i = 0; i < table.getRowCount(); i++) {
				if (table.getModel().isRowEqualTo(i, bi)) {
					return (GT) table;
				}
			}
		}
		return null;
	}

	public void displayErrorMessage() {
		setStatusMessage(StatusMessage.ERROR, 0);
	}

	public void displayRetievingMessage() {
		setStatusMessage(StatusMessage.RETRIEVING_DATA, 2);
	}

	public void setSelectionListener(MultiTableSelectionListener<DM> listener) {
		mMultiTableSelectionListener = listener;
	}

	public void clearSelection() {
		for (GenericTable<?, ?, ?> table : getAllTables()) {
			table.clearSelection();
		}
	}

	protected boolean isEditing() {
		return mIsEditing;
	}

	protected PreferenceNodeInterface getPreferences() {
		return mPreferences;
	}

	/**
	 * Must run on the event dispatch thread because it rebuilds Swing components.
	 */
	public void rebuildTables() {
		EventQueueUtilities.ensureEventDispatcherThread();

		// Components are removed before the empty check, so an empty model leaves an empty
		// container showing the no-rows status.
		mContainer.removeAll();

		int y = 0;
		GridBagBuilder gb = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);

		if (getModel().isEmpty()) {
			setStatusMessage(StatusMessage.NO_ROWS, 0);
			return;
		}

		setStatusMessage(StatusMessage.NO_MESSAGE, 0);

		ITM masterInnerTableModel = getMasterInnerTableModel();
		List<ITM> slaveTablesModels = getSlaveInnerTableModels();
		MultiTableSeparator masterTableSeparator = null;
		// Without a dedicated master model, the first slave model is promoted and, unlike a real
		// master, gets a separator.
		if (masterInnerTableModel == null) {
			masterInnerTableModel = slaveTablesModels.remove(0);
			masterTableSeparator = createTableSeparator(masterInnerTableModel);
		}

		GT masterTable = createMasterTableInternal(masterInnerTableModel);
		// An empty master is not added to the container, but it still supplies the scroll pane
		// header and stays registered with the filter handler, so the column header remains
		// visible.
		if (masterTable.getModel().getRowCount() != 0) {
			JComponent separatorComponent = masterTableSeparator == null ? null : masterTableSeparator.getComponent();
			InnerTableComponent<GT> ic = new InnerTableComponent<>(masterTable, separatorComponent);
			mContainer.add(ic, gb.setLocation(0, y++).getConstraints());
		}
		masterTable.setName("Master");
		updateScrollPaneHeader(masterTable);

		// Example: slave models A with 3 rows, B with 0 and C with 2, plus a non-empty master,
		// give the master at y=0, A at 1, C at 2 and the glue at 3.
		for (ITM slaveModel : slaveTablesModels) {
			if (slaveModel.getTableModel().getRowCount() == 0) {
				continue;
			}

			MultiTableSeparator separator = createTableSeparator(slaveModel);

			GT table = createSlaveTableInternal(slaveModel);
			// The master table owns the column preferences, so a slave with its own preferences
			// would conflict with them.
			Preconditions.checkState(!table.hasRealPreferencesSupport(),
					"Slave tables must not have real preferences because they are managed by the master table. Just pass null for preference node on slave tables.");
			table.setName(slaveModel.getName());

			InnerTableComponent<GT> ic = new InnerTableComponent<>(table, separator.getComponent());
			mContainer.add(ic, gb.setLocation(0, y++).getConstraints());
		}
		// add an invisible filler in order to fill up the body region and have
		// the rows at the top
		mContainer.add(Box.createVerticalGlue(), gb.setLocation(0, y++).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());

		// Newly created slaves start with the master's current sort keys; later changes arrive
		// through the master's pipeline listener.
		applySortingOnSlaveTables(masterInnerTableModel, masterTable.getFilters().getSortController().getSortKeys());

		mContainer.revalidate();
	}

	/**
	 * Each separator is shown only when its table has rows, and then the master's size is updated
	 * for the same reason.
	 */
	protected void adjustInnerTableComponentVisibility() {
		for (InnerTableComponent<GT> it : getAllInnerTableComponents()) {
			boolean hasRows = it.getTable().getModel().getRowCount() != 0;
			JComponent separator = it.getSeparator();
			if (separator != null) {
				separator.setVisible(hasRows);
			}
		}

		adjustMasterTableSizeForColumnHeader();
	}

	/**
	 * This can only hide separators: passing true keeps each separator's current visibility,
	 * because the value is combined with AND.
	 */
	protected void setSeparatorsVisible(boolean visible) {
		for (InnerTableComponent<GT> it : getAllInnerTableComponents()) {
			JComponent separator = it.getSeparator();
			if (separator != null) {
				separator.setVisible(separator.isVisible() && visible);
			}
		}
	}

	/**
	 * Removing the action also turns off the keyboard binding that would switch horizontal
	 * scrolling back on.
	 */
	private void disableHorizontalScrollFeature(GT table) {
		table.setHorizontalScrollEnabled(false);
		table.getActionMap().remove("column.horizontalScroll");
	}

	private void adjustMasterTableSizeForColumnHeader() {
		GT masterTable = mFilterHandler.getMasterTable();
		if (masterTable == null) {
			return;
		}

		// Assumes the master's component is the first child in the container.
		@SuppressWarnings("unchecked")
		InnerTableComponent<GT> masterTableComponent = getAllInnerTableComponents().get(0);

		// if this is the only table remaining, we need to keep it open so the master's column header is shown.
		if (masterTable.getModel().getRowCount() == 0) {
			// The separator lookup guards against a missing component before its background is
			// borrowed.
			JComponent separator = null;
			if (masterTableComponent != null) {
				separator = masterTableComponent.getSeparator();
			}
			if (separator != null) {
				masterTable.setBackground(separator.getBackground());
			}

			// A one-pixel height keeps the empty master in the layout so its header stays attached
			// while almost no body is drawn.
			masterTable.setMinimumSize(new Dimension(masterTable.getMinimumSize().width, 1));
			masterTable.setPreferredSize(new Dimension(masterTable.getPreferredSize().width, 1));
		} else {
			// A fresh JTable supplies the default background, and null sizes let Swing compute
			// them again.
			masterTable.setBackground(new JTable().getBackground());
			masterTable.setPreferredSize(null);
			masterTable.setMinimumSize(null);
		}

		mContainer.revalidate();
	}

	/**
	 * Empty hook, called after filter values change from the API or from the master's filter
	 * header.
	 */
	@SuppressWarnings("unused")
	protected void applyFilterValues(GT masterTable) {

	}

	@SuppressWarnings("unchecked")
	protected List<GT> getAllTables() {
		List<GT> tables = new ArrayList<>();
		for (InnerTableComponent<GT> it : getAllInnerTableComponents()) {
			tables.add(it.getTable());
		}
		return tables;
	}

	/**
	 * The table is captured so the hook receives the table whose header changed.
	 */
	private void setupFilterListeners(final GT table) {
		table.addFilterHeaderListener(new FilterHeaderListener() {
			@Override
			public void filterValueChanged(FilterHeaderEvent e) {
				DebugManager.getDefault().printTrace(
						"Table header column filter changed: " + e.getColumn() + "=" + e.getFilterValues());
				applyFilterValues(table);
			}
		});
	}

	/**
	 * Children that are not InnerTableComponent, such as the glue filler, are skipped.
	 */
	private List<InnerTableComponent<GT>> getAllInnerTableComponents() {
		List<InnerTableComponent<GT>> components = new ArrayList<>();
		Component[] children = mContainer.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof InnerTableComponent<?>) {
				components.add((InnerTableComponent<GT>) children[i]);
			}
		}
		return components;
	}

	@SuppressWarnings("unchecked")
	final void fireTableSelection(DM bi) {
		if (mMultiTableSelectionListener != null) {
			mMultiTableSelectionListener.selectionChanged(bi);
		}
	}

	/**
	 * The master's column control goes in the upper trailing corner, beside the header.
	 */
	private void updateScrollPaneHeader(GT masterTableDisplay) {
		// update the column header for the scrollpane
		mTableScrollPane.setColumnHeaderView(masterTableDisplay.getTableHeader());
		mTableScrollPane.setCorner(StatusJScrollPane.UPPER_TRAILING_CORNER, masterTableDisplay.getColumnControl());
		mTableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		// the column header follows the visibility of the table header
		mTableScrollPane.getColumnHeader().setVisible(masterTableDisplay.getTableHeader().isVisible());
	}

	@SuppressWarnings("unchecked")
	private GT createMasterTableInternal(final ITM itm) {
		GT table = createMasterTable(itm);
		disableHorizontalScrollFeature(table);

		if (isEditing()) {
			setupFilterListeners(table);
		}

		// Each sort-order change on the master is pushed to every other table.
		table.getFilters().addPipelineListener(new PipelineListener() {
			@Override
			public void contentsChanged(PipelineEvent event) {
				// sort order changed
				if (event.getType() == PipelineEvent.SORT_ORDER_CHANGED) {
					@SuppressWarnings("rawtypes")
					FilterPipeline source = (FilterPipeline) event.getSource();
					applySortingOnSlaveTables(itm, source.getSortController().getSortKeys());
				}
			}
		});
		// Column changes on the master are copied to the slave tables through mimicColumns.
		table.getColumnModel().addColumnModelListener(createColumnModelListener(table, itm));
		table.getSelectionModel().addListSelectionListener(mListSelectionListener);

		mFilterHandler.setMasterTable(table);

		return table;
	}

	/**
	 * Slave tables get only the shared selection listener; sorting and columns are driven from the
	 * master.
	 */
	private GT createSlaveTableInternal(ITM itm) {
		GT table = createSlaveTable(itm);
		table.getSelectionModel().addListSelectionListener(mListSelectionListener);
		return table;
	}

	/**
	 * A null argument excludes nothing; otherwise a table is skipped when its model is the same
	 * object as the excluded inner model's table model.
	 */
	private List<InnerTableComponent<GT>> getSlaveInnerTableComponents(ITM excludedITM) {
		List<InnerTableComponent<GT>> ret = Lists.newArrayList();
		if (excludedITM == null) {
			ret.addAll(getAllInnerTableComponents());
			return ret;
		}

		for (InnerTableComponent<GT> it : getAllInnerTableComponents()) {
			if (it.getTable().getModel() == excludedITM.getTableModel()) {
				// this is the master table - skip
				continue;
			}
			ret.add(it);
		}
		return ret;
	}

	/**
	 * Applies the same sort-key list to each remaining table's sort controller.
	 */
	final void applySortingOnSlaveTables(ITM excludedITM, List<? extends SortKey> sortKeys) {
		for (InnerTableComponent<GT> it : getSlaveInnerTableComponents(excludedITM)) {
			GT table = it.getTable();
			table.getFilters().getSortController().setSortKeys(sortKeys);
		}
	}

	private TableColumnModelListener createColumnModelListener(GT table, ITM itm) {
		// All five column events call the same full resync, so adding, removing, moving or
		// resizing a master column updates every slave.
		return new TableColumnModelListener() {
			@Override
			public void columnSelectionChanged(ListSelectionEvent e) {
				adjustColumnOrderAndSizeOfSlaveTables(table, itm);
			}

			@Override
			public void columnRemoved(TableColumnModelEvent e) {
				adjustColumnOrderAndSizeOfSlaveTables(table, itm);
			}

			@Override
			public void columnMoved(TableColumnModelEvent e) {
				adjustColumnOrderAndSizeOfSlaveTables(table, itm);
			}

			@Override
			public void columnMarginChanged(ChangeEvent e) {
				adjustColumnOrderAndSizeOfSlaveTables(table, itm);
			}

			@Override
			public void columnAdded(TableColumnModelEvent e) {
				adjustColumnOrderAndSizeOfSlaveTables(table, itm);
			}
		};
	}

	@SuppressWarnings("unchecked")
	final void adjustColumnOrderAndSizeOfSlaveTables(GT table, ITM excludedITM) {
		for (InnerTableComponent<GT> it : getSlaveInnerTableComponents(excludedITM)) {
			EnhancedJXTable.mimicColumns(table, (EnhancedJXTable) it.getTable());
		}
	}

	/**
	 * The container is revalidated and repainted after the status change so the layout reflects
	 * it.
	 */
	private void setStatusMessage(StatusMessage statusMessage, int linkFlags) {
		mTableScrollPane.setStatusMessage(statusMessage, linkFlags);
		mContainer.revalidate();
		mContainer.repaint();
	}

	private ListSelectionListener createListSelectionListener() {
		return new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Events fired while a selection is still changing are ignored, so only the final
				// selection is processed.
				if (e.getValueIsAdjusting()) {
					// ignore the selections in the middle of change, once the change stabilizes we'll process it
					return;
				}
				ListSelectionModel src = (ListSelectionModel) e.getSource();
				if (src.isSelectionEmpty()) {
					fireTableSelection(null);
					return;
				}

				// Example: with a row selected in table A, a click in table B clears A, and A's
				// own listener then reports null; then the loop ends and B's row is reported, so
				// the selection listener sees null followed by the new row.
				for (GenericTable<?, ?, ?> table : getAllTables()) {
					if (table.getSelectionModel() != src) {
						table.clearSelection();
					}
				}

				fireTableSelection(getSelectedRow());
			}
		};
	}
}
