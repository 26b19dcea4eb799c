/*
 * Drives TableSorter over a one-column model, checking the view order and index mapping for each
 * sort state and the listener's record of changes.
 */
package GuiUtilities.Table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class TableSorterTest
{
    @Test
    void sortingMapsViewRowsToModelRowsAndTellsTheListenerUntilItIsCleared()
    {
        TableSorter sorter = new TableSorter(new DefaultTableModel(new Object[][] { { "b" }, { null }, { "a" } },
                new Object[] { "Name" }));
        List<String> changes = new ArrayList<String>();
        sorter.addSortingStatusChangeListener((column, sortOrder) -> changes.add(column + ":" + sortOrder));

        sorter.setSortingStatus(0, TableSorter.ASCENDING);
        // A missing value sorts first; the view row is mapped back to the model row it shows.
        assertEquals(null, sorter.getValueAt(0, 0));
        assertEquals("a", sorter.getValueAt(1, 0));
        // Model rows b, null and a sort ascending to null, a and b, so view row 1 is model row 2
        // and model row 2 is view row 1.
        assertEquals(2, sorter.modelIndex(1));
        assertEquals(1, sorter.viewIndex(2));

        sorter.setSortingStatus(0, TableSorter.DESCENDING);
        assertEquals("b", sorter.getValueAt(0, 0));
        assertEquals(0, sorter.modelIndex(0));

        // New rows from another model keep the sorting.
        sorter.setTableModel(new DefaultTableModel(new Object[][] { { "x" }, { "z" } }, new Object[] { "Name" }));
        // Descending is still in force, so z leads.
        assertEquals("z", sorter.getValueAt(0, 0));

        sorter.setSortingStatus(0, TableSorter.NOT_SORTED);
        assertEquals("x", sorter.getValueAt(0, 0));
        // ASCENDING, DESCENDING and NOT_SORTED reach the listener as 1, -1 and 0; swapping the
        // model added no entry.
        assertEquals(List.of("0:1", "0:-1", "0:0"), changes);
    }
}
