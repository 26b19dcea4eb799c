/*
 * Shows recipients as stacked tables, one per category, each under a header separator.
 * setRecipients groups the given set by getUserId and rebuilds all the tables. Each table gets the
 * shared dispatcher, so checkbox changes reach the dispatcher's listeners. When one table's column
 * filters change, its filters are applied to every group at once, matched against the recipients'
 * display names.
 */
package MelvaVo;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.multitable.DefaultMultiTableFilterHandler;
import com.syrobex.lib.guiutilities.table.multitable.GenericMultiTable;
import com.syrobex.lib.guiutilities.table.multitable.InnerTableModel;
import com.syrobex.lib.guiutilities.table.multitable.MultiTableSeparator;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Color;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RecipientMultiTable extends GenericMultiTable {
	private final RecipientSelectionDispatcher dispatcher;
	
	public RecipientMultiTable(RecipientSelectionDispatcher dispatcher) {
		super(new RosterGroupedModel(new RecipientTableStructure()),
			true,
			new NullPreferenceNodeInterface(),
			new DefaultMultiTableFilterHandler());
		this.dispatcher = dispatcher;
	}

	protected GroupInnerTableModel getMasterModel() {
		// Returns null, so getMasterInnerTableModel reports no master model to the base class.
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<GroupInnerTableModel> getSlaveInnerTableModels() {
		return ((RosterGroupedModel) getModel()).getGroupModels();
	}

	protected MultiTableSeparator newSeparator(GroupInnerTableModel inner) {
		return new GroupHeaderSeparator(inner.getStructure());
	}
	
	protected RecipientTable newMasterTable(GroupInnerTableModel inner) {
		// Only the master table receives the preferences; slave tables get null.
		return newTable(inner, true, getPreferences());
	}
	
	protected RecipientTable newSlaveTable(GroupInnerTableModel inner) {
		return newTable(inner, false, null);
	}

	private RecipientTable newTable(GroupInnerTableModel inner, boolean master, PreferenceNodeInterface preferences) {
		return new RecipientTable(inner.getTable(), dispatcher, ((RosterGroupedModel) getModel()).getTableStructure(),
				master, preferences);
	}

	protected void filterTable(RecipientTable table) {
		if (table == null) {
			return;
		}

		Set<ColumnFilterDefinition> filterValues = table.getColumnFilterValues();
		RosterGroupedModel jointModel = (RosterGroupedModel) getModel();

		// Filters read from this one table apply to every group: each group's recipients come from
		// its table model's getModel list, and the filtered result goes back through
		// setRecipients.
		for (GroupInnerTableModel model : jointModel.getGroupModels()) {
			List<Recipient> filteredEntries = filterRecipients(model.getTable().getModel().getRecipients(),
				filterValues);
			model.getTable().setRecipients(filteredEntries);
		}

		adjustInnerTableComponentVisibility();
	}
	
	public void setRecipients(Set<Recipient> recipients) {
		Multimap<String, Recipient> groups = ArrayListMultimap.create();
		Map<String, Color> colors = Maps.newHashMap();
		
		for (Recipient recipient : recipients) {
			// Categories become group keys; for colors, the last recipient seen in each category
			// sets that group's color.
			groups.put(recipient.getUserId(), recipient);
			colors.put(recipient.getUserId(), recipient.getColor());
		}
		
		// Order matters: clear the old tables, fill the grouped model, then rebuild the tables
		// from it.
		clear();
		((RosterGroupedModel) getModel()).populateGroups(groups, colors);
		rebuildTables();
	}
	
	private static List<Recipient> filterRecipients(List<Recipient> unfiltered, Set<ColumnFilterDefinition> filterValues) {
		// An empty input returns a new empty list rather than the input itself.
		if (unfiltered.isEmpty()) {
			return Lists.newArrayList();
		}
		List<String> activeFilters = Lists.newArrayList();
		for (ColumnFilterDefinition filterValue : filterValues) {
			// Only filters set on the user id column count; their values must be Strings or the
			// cast throws.
			if (!RecipientTableStructure.USER_ID_COLUMN.equals(filterValue.getColumn())) {
				continue;
			}
			for (Object filter : filterValue.getFilterValues()) {
				activeFilters.add((String) filter);
			}
		}
		if (activeFilters.isEmpty()) {
			// With no active filter, the same list object comes back unfiltered.
			return unfiltered;
		}
		Set<Recipient> filteredEntries = new LinkedHashSet<Recipient>();
		// Filters are ORed: a recipient is kept if any filter appears in its display name,
		// ignoring case. The LinkedHashSet keeps first-match order, grouped by filter; for
		// example, filters [rad, tech] over [Technologists, Radiologist] give [Radiologist,
		// Technologists].
		for (String filter : activeFilters) {
			for (Recipient recipient : unfiltered) {
				if (!containsIgnoreCase(filter, recipient.getDisplayName())) {
					continue;
				}
				if (filteredEntries.contains(recipient)) {
					continue;
				}
				filteredEntries.add(recipient);
			}
		}
		return Lists.newArrayList(filteredEntries);
	}

	private static boolean containsIgnoreCase(String filter, String searchFor) {
		// True when searchFor contains filter after both are lowercased; for example, the filter
		// atc matches ATCs.
		return searchFor.toLowerCase().indexOf(filter.toLowerCase()) != -1;
	}

	@Override
	protected void applyFilterValues(GenericTable t) {
		filterTable((RecipientTable) t);
	}

	@Override
	protected GenericTable createSlaveTable(InnerTableModel model) {
		return newSlaveTable((GroupInnerTableModel) model);
	}

	@Override
	protected GenericTable createMasterTable(InnerTableModel model) {
		return newMasterTable((GroupInnerTableModel) model);
	}

	@Override
	protected MultiTableSeparator createTableSeparator(InnerTableModel model) {
		return newSeparator((GroupInnerTableModel) model);
	}

	@Override
	protected InnerTableModel getMasterInnerTableModel() {
		return getMasterModel();
	}
}
