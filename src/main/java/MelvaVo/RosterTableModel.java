/*
 * Holds the roster's group sections for the multi-table view. setEntries clears the sections and
 * groups contacts by group name with RosterUtilities. It then adds one RosterSection per group in
 * sorted group-name order. Each section is backed by an EntryModel wrapped in a ContactTableModel.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.syrobex.lib.guiutilities.table.multitable.GenericMultiTableModel;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RosterTableModel extends GenericMultiTableModel<RosterTableStructure, RosterSection>
{

	public RosterTableModel(RosterTableStructure tableStructure)
	{
		super(tableStructure);
	}

	public void setEntries(List<ContactInfo> contactList)
	{
		EventQueueUtilities.ensureEventDispatcherThread();
		clear();
		buildTables(RosterUtilities.groupByGroup(contactList));
	}

	Collection<? extends RosterSection> getTableCollection()
	{
		return getTables();
	}

	public List<RosterSection> getTables()
	{
		// Returns a new list on each call, so changing the list does not change the model.
		return Lists.newArrayList(getInnerModels());
	}

	private void buildTables(Multimap<String, ContactInfo> entryMap)
	{
		List<String> list = Lists.newArrayList(entryMap.keySet());
		// Group names sort in natural String order, which is case-sensitive: "Zeta" comes before
		// "alpha".
		Collections.sort(list);
		for (String key : list)
		{
			// Within one group, contacts with the same bare address collapse into a single row,
			// because EntryModel indexes by address.
			EntryModel entryModel = new EntryModel(entryMap.get(key));
			ContactTableModel tableModel = new ContactTableModel(entryModel, getTableStructure());
			addInnerModel(new RosterSection(key, tableModel));
		}
	}
}
