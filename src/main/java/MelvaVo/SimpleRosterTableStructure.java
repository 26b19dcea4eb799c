/*
 * Compact roster table structure with a single column. The column shows each contact as a
 * PresenceSortableEntry drawn by RosterEntryRenderer, sorted ascending by default. Because the
 * parent constructor calls initColumns, this override runs instead of the parent's, and none of
 * the parent's eight columns are added.
 */
package MelvaVo;

import static com.syrobex.viewer.im.ImMessages.getMessage;

import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.viewer.im.model.ContactInfo;

public class SimpleRosterTableStructure extends RosterTableStructure
{
    private static final String entryLabel = getMessage("SimpleRosterTableStructure.Entry.Column.Label");

    @Override
    public void initColumns()
    {
        int columnNumber = 0;

        addColumn(RosterColumns.entryInfo, columnNumber++, entryLabel, PresenceSortableEntry.class, entryInfoExtractor(), new RosterEntryRenderer(),
            DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING);
    }

    private static MessageComparableExtractor entryInfoExtractor()
    {
        MessageComparableExtractor extractor = new MessageComparableExtractor()
        {
            @Override
            public PresenceSortableEntry extractValue(ContactInfo entry)
            {
                // Every extraction makes a new wrapper, and sorting uses that wrapper's ordering.
                return new PresenceSortableEntry(entry);
            }
        };

        return extractor;
    }
}
