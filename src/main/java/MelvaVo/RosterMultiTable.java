/*
 * Shows contacts split into per-group sections, with one inner RosterTable for each RosterSection
 * of the RosterTableModel. setEntries clears the view, regroups the entries in the model and
 * rebuilds the tables. The overridden factory methods build each table and a labelled separator
 * per section; there is no master model. Entry and row listeners are added to the existing tables
 * and also remembered, so buildTable adds them to tables built later. filter narrows every
 * section, reselects the previous selection and sets separator visibility.
 */
package MelvaVo;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.multitable.GenericMultiTable;
import com.syrobex.lib.guiutilities.table.multitable.MultiTableFilterHandler;
import com.syrobex.lib.guiutilities.table.multitable.MultiTableSeparator;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.roster.RosterItemListener;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;

import java.util.ArrayList;
import java.util.List;

public class RosterMultiTable extends GenericMultiTable<ContactInfo, RosterSection, RosterTable, RosterTableModel>
{
	private final String preferenceKey;
	private final List<RosterItemListener> entryListeners = Lists.newArrayList();
	private final List<RowListener> rowListeners = Lists.newArrayList();
	/**
	 * Read only when a table is built, so setConnectionFeatures affects tables built afterwards
	 * and not the existing ones.
	 */
	private ChatConnectionFeatures connectionFeatures;
	private boolean separatorsVisible = true;
	private final boolean gridVisible;
	private final boolean headerVisible;

	public RosterMultiTable(RosterTableModel model,
	        boolean sortable,
	        boolean gridVisible,
	        boolean isHeaderVisible,
	        PreferenceNodeInterface preferenceNode,
	        String preferences,
	        MultiTableFilterHandler<RosterTable> filterHandler)
	{
		super(model, sortable, preferenceNode, filterHandler);
		this.gridVisible = gridVisible;
		headerVisible = isHeaderVisible;
		preferenceKey = preferences;
		this.connectionFeatures = ChatConnectionFeatures.NONE;
	}

	public void setEntries(List<ContactInfo> entryList)
	{
		clear();
		// The model must hold the new sections before rebuildTables runs, since the tables are
		// built from those sections.
		getModel().setEntries(entryList);
		rebuildTables();
	}

	public void selectEntry(ContactInfo entry)
	{
		if (entry == null) return;
		// Sections are searched in model order and the first one holding the bare address wins, so
		// a contact listed in several groups is selected in its first section.
		for(RosterSection section : getModel().getTables()){
			RosterRow row = section.getModel().findRow(entry.getBareAddress());
			if (null != row) {
				setSelectedRow(row.getEntry());
				break;
			}
		}
	}

	public void addEntryListener(RosterItemListener listener)
	{
		// Added to the existing tables now and recorded, so buildTable also adds it to tables
		// created later.
		for (RosterTable table : getAllTables()) table.addEntryListener(listener);
		entryListeners.add(listener);
	}

	public void removeEntryListener(RosterItemListener listener)
	{
		for (RosterTable table : getAllTables()) table.removeEntryListener(listener);
		entryListeners.remove(listener);
	}

	public void setConnectionFeatures(ChatConnectionFeatures features)
    {
	    this.connectionFeatures = features;
    }

	public void addRowListener(RowListener rowListener)
	{
		for (RosterTable table : getAllTables()) table.addRowListener(rowListener);
		rowListeners.add(rowListener);
	}

	public void removeRowListener(RowListener rowListener)
	{
		for (RosterTable table : getAllTables()) table.removeRowListener(rowListener);
		rowListeners.remove(rowListener);
	}

	public void clearEntries()
	{
		for (RosterTable table : getAllTables()) table.clearEntries();
		// Empties the recorded entry listeners but keeps the row listeners, so tables built
		// afterwards get row listeners and no entry listeners.
		entryListeners.clear();
	}

	public void filter(final Predicate<ContactInfo> rosterFilter, boolean isShowingGroups)
	{
		this.separatorsVisible = isShowingGroups;
		// The selection is captured before filtering, because applying the filter can change the
		// rows. It is restored afterwards by bare address.
		final ContactInfo selected = getSelectedRow();
		for (RosterSection section : getModel().getTables()) section.getModel().applyFilter(rosterFilter);
		if (selected != null) selectEntry(selected);
		// Goes through the override below, which reapplies the separator flag set above.
		adjustInnerTableComponentVisibility();
	}

	protected RosterTable createTable(RosterSection model)
	{
		RosterTable table = buildTable(model, getPreferences());
		configureTable(table);
		return table;
	}

	protected RosterTable createTableWithoutPreferences(RosterSection model)
	{
		// Inner tables are built without preferences.
		return buildTable(model, null);
	}

	/**
	 * Adds the listeners recorded so far, so every new table has the same entry and row listeners
	 * as the tables built before it.
	 */
	private RosterTable buildTable(RosterSection model, PreferenceNodeInterface pni)
	{
		RosterTable table = new RosterTable(model.getModel(),
		        getModel().getTableStructure(),
		        pni,
		        preferenceKey,
		        connectionFeatures,
		        RosterColumns.class);
		table.getTableHeader().setVisible(headerVisible);
		for (RosterItemListener listener : entryListeners) table.addEntryListener(listener);
		table.setShowGrid(gridVisible);
		for (RowListener listener : rowListeners) table.addRowListener(listener);
		return table;
	}

	protected MultiTableSeparator createSeparator(RosterSection model)
	{
		return new RosterLabelSeparator(model.getName());
	}

	protected RosterSection createMasterModel()
	{
		// Returns null because getSlaveInnerTableModels already supplies every section; no section
		// acts as the master.
		return null;
	}

	@Override
	protected List<RosterSection> getSlaveInnerTableModels()
	{
		// Returns a new list, so the caller cannot change the model's sections through it.
		return new ArrayList<RosterSection>(getModel().getTableCollection());
	}

	@Override
	protected void adjustInnerTableComponentVisibility()
	{
		super.adjustInnerTableComponentVisibility();
		// Runs after the base pass, so the separator setting from the last filter call takes
		// precedence over the base behaviour.
		setSeparatorsVisible(separatorsVisible);
	}
		
	private static void configureTable(RosterTable table)
	{
		// configureTable is applied only from createTable, which builds master tables; slave
		// tables keep horizontal scrolling and its key binding.
		table.setHorizontalScrollEnabled(false);
		
		// Remove the key binding to trigger horizontal scrolling
		table.getActionMap().remove("column.horizontalScroll");
	}

	// overrides for super class
	@Override
	protected RosterTable createSlaveTable(RosterSection model)
	{
		return createTableWithoutPreferences(model);
	}

	@Override
	protected RosterTable createMasterTable(RosterSection model)
	{
		return createTable(model);
	}

	@Override
	protected MultiTableSeparator createTableSeparator(RosterSection model)
	{
		return createSeparator(model);
	}

	@Override
	protected RosterSection getMasterInnerTableModel()
	{
		return createMasterModel();
	}
}
