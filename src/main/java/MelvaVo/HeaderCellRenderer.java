/*
 * Draws table header cells with the header's own font and colours. A LabelledIcon value is shown
 * as text plus icon, which is how the sort arrow appears; any other value is shown as plain text.
 * One instance is shared by every column, so each call resets text, icon, border and alignment
 * instead of relying on earlier state.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

class HeaderCellRenderer extends DefaultTableCellRenderer
{
    final SortableHeaderTable parent;

    HeaderCellRenderer(final SortableHeaderTable parent)
    {
        super();
        this.parent = parent;
    }


    @Override
    public Component getTableCellRendererComponent(JTable tbl, Object value, boolean isSelected, boolean hasFocus, int row, int col)
    {
        // Take the font and colours from the table's header component.
        if (tbl != null)
        {
            JTableHeader th = tbl.getTableHeader();
            if (th != null)
            {
                setForeground(th.getForeground());
                setBackground(th.getBackground());
                setFont(th.getFont());
            }
        }
        
        if (value instanceof LabelledIcon)
        {
            setIcon(((LabelledIcon)value).icon);
            setText(((LabelledIcon)value).text);
        }
        else
        {
            // A null value shows empty text, and the icon is cleared so an arrow drawn for another
            // column does not carry over.
            setText(value == null ? "" : value.toString());
            setIcon(null);
        }
        
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        setHorizontalAlignment(SwingConstants.CENTER);

        // LEADING puts the text before the icon, so the arrow follows the column name.
        setHorizontalTextPosition(SwingConstants.LEADING);
        return this;
    }
}
