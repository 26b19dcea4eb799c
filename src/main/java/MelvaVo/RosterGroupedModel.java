/*
 * Multi-table model with one inner table per roster group. populateGroups turns each group name
 * and its contacts into a list model, then a table model sharing this model's table structure. It
 * also builds a GroupInfo carrying the group's color, and then adds the resulting inner model.
 */
package MelvaVo;

import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.syrobex.lib.guiutilities.table.multitable.GenericMultiTableModel;

import java.awt.Color;
import java.util.Collection;
import java.util.List;
import java.util.Map;

@SuppressWarnings("PMD.LinguisticNaming")
class RosterGroupedModel extends GenericMultiTableModel<RecipientTableStructure, GroupInnerTableModel>
{
    public RosterGroupedModel(RecipientTableStructure tableStructure)
    {
        super(tableStructure);
    }

    public List<GroupInnerTableModel> getGroupModels()
    {
        // Copies the inner models into a new list on each call.
        return Lists.newArrayList(getInnerModels());
    }

    public void populateGroups(Multimap<String, Recipient> entryGroups, Map<String, Color> groupColors)
    {
        // Groups are added in the multimap's key order, and nothing here removes existing inner
        // models first.
        for(String groupName : entryGroups.keySet())
        {
            Collection<Recipient> entries = entryGroups.get(groupName);
            RecipientListModel groupEntries = new RecipientListModel(entries);
            RecipientTableModel groupTable = new RecipientTableModel(groupEntries, getTableStructure());
            GroupInfo group = new GroupInfo(groupName, groupColors.get(groupName));
            GroupInnerTableModel groupInnerTableModel = new GroupInnerTableModel(groupName, groupTable, group);

            addInnerModel(groupInnerTableModel);
        }
    }
}
