/*
 * Defines the four reading-slot table columns in display order: seat name, reading group, assigned
 * reader and workload. Each column pairs an extractor, which turns a row into an OccupiableItem,
 * with the matching renderer. The structure also owns the filters and listens for table-model
 * changes, so it can pass them to the workload renderer and rescale its bars.
 */
package com.syrobex.rwl.readingslot.table;

import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.readingslot.ReadingSlotLocalization;
import com.syrobex.rwl.readingslot.table.ReadingSlotExtractorFactory.OccupiableItem;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

public class ReadingSlotTableStructure extends GenericTableStructure<ReadingSlotModel, ReadingSlotRow>
        implements TableModelListener {

    private final ReadingSlotFilters mFilters = new ReadingSlotFilters();
    /**
     * One shared renderer instance draws every workload cell. This lets it keep the current
     * maximum workload between the model change that computes it and the paint calls that use it.
     */
    private final ReadingSlotWorkloadRenderer mWorkloadRenderer = new ReadingSlotWorkloadRenderer();

    /**
     * Create Table Structure.
     */
    public ReadingSlotTableStructure() {
        // Each header text comes from localized strings. The first three columns use method
        // references to stateless builders, while the workload column uses the stateful renderer
        // above.
        createColumn(ReadingSlotColumn.SEAT_NAME, ReadingSlotLocalization.getString("ReadingSlot.table.seat.name"),
            ReadingSlotExtractorFactory.buildReadingSlotExtractor(),
            ReadingSlotRendererFactory::buildSeatNameRenderer);
        createColumn(ReadingSlotColumn.SEAT_GROUP, ReadingSlotLocalization.getString("ReadingSlot.table.reading.group"),
            ReadingSlotExtractorFactory.buildReadingGroupExtractor(),
            ReadingSlotRendererFactory::buildReadingGroupRenderer);
        createColumn(ReadingSlotColumn.SEAT_OCCUPANT, ReadingSlotLocalization.getString("ReadingSlot.table.assigned.reader"),
            ReadingSlotExtractorFactory.buildReadingSlotOccupantExtractor(),
            ReadingSlotRendererFactory::buildOccupantRenderer);
        createColumn(ReadingSlotColumn.SEAT_WORKLOAD, ReadingSlotLocalization.getString("ReadingSlot.table.assigned.workload"),
            ReadingSlotExtractorFactory.buildWorkloadExtractor(), mWorkloadRenderer);
    }

    public ReadingSlotFilters getFilters() {
        return mFilters;
    }

    @Override
    public void tableChanged(TableModelEvent pEvent) {
        // Recomputes the maximum workload after every model change while this structure is
        // registered on the table model. Because it reads the unfiltered rows, the bar scale does
        // not change when filters hide rows.
        mWorkloadRenderer.normalizeWorkloads(pEvent);
    }

    private void createColumn(GenericTableColumn pTableColumn, String pName, ComparableExtractor<ReadingSlotRow> pFunction,
            TableCellRenderer pBuildRenderer) {

        // Every column declares OccupiableItem as its value class and wraps its extractor in an
        // identity extractor factory. All columns start visible, sorted ascending first, with the
        // same column default settings.
        createColumn(pTableColumn, pName, OccupiableItem.class, new IdentityExtractorFactory(pFunction), null,
            pBuildRenderer, null,
            new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING, 30), pName);

    }
}
