/*
 * Reacts to a header click by sorting the model on that column. It redraws the headers and
 * reselects the previously selected rows at their new positions. The parent's sorting flag is true
 * for the whole operation, so isSorting reports it while the selection is rebuilt.
 */
package MelvaVo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

class HeaderClickListener extends MouseAdapter
{
    private SortableHeaderTable table;
    final SortableHeaderTable parent;

    HeaderClickListener(final SortableHeaderTable parent, final SortableHeaderTable table)
    {
        super();
        this.parent = parent;
        this.table = table;
    }

    @Override
    public void mouseClicked(MouseEvent evt)
    {
        final int x = evt.getX();
        // The click's x position gives a view column, which is converted to a model index because
        // the model sorts by model column.
        int colIdx = table.getColumnModel().getColumnIndexAtX(x);
        int modelColIdx = table.convertColumnIndexToModel(colIdx);
        
        final PropertyTableModel descModel = (PropertyTableModel) table.getModel();
        
        // Remember the selected rows so they can be reselected after sorting
        List selection = descModel.getRows(table.getSelectedRows());
        
        parent.sorting = true;
        descModel.sortByColumn(modelColIdx);
        descModel.fireTableDataChanged();
        
        table.refreshHeaders();
        
        // Selected rows are remembered as row objects, not indices, because sorting moves them;
        // the new indices are looked up after the sort.
        int[] rowsToSelect = descModel.getRowIndices(selection);
        
        table.getSelectionModel().clearSelection();
        for (int i = 0; i < rowsToSelect.length; i++)
        {
            table.getSelectionModel().addSelectionInterval(rowsToSelect[i], rowsToSelect[i]);
        }
        parent.sorting = false;
    }
}
