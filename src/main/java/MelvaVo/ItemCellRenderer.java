/*
 * Draws table body cells in the table's font and its selection or normal colours. A SeriesStatus
 * value appears as a centered icon with a tooltip; any other value appears as left-aligned text.
 * One instance serves every column, so each branch sets icon, text, tooltip and alignment afresh.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class ItemCellRenderer extends DefaultTableCellRenderer
{
    final SortableHeaderTable table;

    ItemCellRenderer(final SortableHeaderTable table)
    {
        super();
        this.table = table;
    }


    @Override
    public Component getTableCellRendererComponent(JTable tbl, Object value, boolean isSelected, boolean hasFocus, int row, int modelCol)
    {
        if (isSelected)
        {
            super.setForeground(tbl.getSelectionForeground());
            super.setBackground(tbl.getSelectionBackground());
        }
        else
        {
            super.setForeground(tbl.getForeground());
            super.setBackground(tbl.getBackground());
        }
        
        setFont(tbl.getFont());
        if (value instanceof SeriesStatus)
        {
            SeriesStatus status = (SeriesStatus)value;
            setIcon(status.getIcon());
            setText(null);
            // The UNKNOWN status gets no tooltip; any other status shows its toString text.
            setToolTipText(status == SeriesStatus.UNKNOWN ? null : status.toString());
            setHorizontalAlignment(SwingConstants.CENTER);
        }
        else
        {
            setHorizontalAlignment(SwingConstants.LEFT);
            // A null value shows empty text, and the icon and tooltip left by a status cell are
            // cleared.
            setText(value == null ? "" : value.toString());
            setIcon(null);
            setToolTipText(null);
        }
        setHorizontalTextPosition(SwingConstants.LEADING);
        return this;
    }
    
 
}
