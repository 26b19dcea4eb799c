/*
 * Base for mouse listeners on a SortableHeaderTable; it hands the table's popup menu to
 * TableMouseListener and keeps the table for subclasses.
 */
package MelvaVo;

import GuiUtilities.Table.TableMouseListener;

abstract class SortableTableMouseListener extends TableMouseListener
{
    protected SortableHeaderTable table;

    public SortableTableMouseListener(final SortableHeaderTable table)
    {
        super(table.getPopupMenu());
        this.table = table;
    }
}
