/*
 * Renders a filterable column header as a two-row panel, with the title on top and the filter text
 * below, and adds a sort arrow when the column is sorted. The same panel is reused for every
 * filterable column, so each call sets the label border again and sets the texts whenever the
 * value is a FilterHeaderValue. Columns the FilterHeader reports as not filterable are drawn by a
 * standard JXTableHeader renderer instead. getPreferredEditorBounds lets the header place its
 * editor over the filter field.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import StringUtilities.StringCheck;

import com.syrobex.lib.guiutilities.table.EnhancedColumnHeaderRenderer;
import com.syrobex.lib.guiutilities.table.EnhancedJXTable;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTableHeader;
import org.jdesktop.swingx.border.IconBorder;
import org.jdesktop.swingx.decorator.SortOrder;
import org.jdesktop.swingx.icon.SortArrowIcon;

public class TextFieldFilterHeaderRenderer extends JPanel implements FilterHeaderCellRenderer
{
    private static final Icon DOWN_ICON = new SortArrowIcon(false);
    private static final Icon UP_ICON = new SortArrowIcon(true);

    private final TableCellRenderer mStandardRenderer;
    private final JLabel mRendererTitleLabel = new JLabel();
    private final JTextField mRendererFilterTextField;
    /**
     * One border is shared across calls, and its icon is swapped for each sorted column.
     */
    private final IconBorder mIconBorder = new IconBorder();
    private final FilterValueConverter mFilterValueConverter;

    public TextFieldFilterHeaderRenderer(FilterValueConverter filterValueConverter)
    {
        this(filterValueConverter, "");
    }

    public TextFieldFilterHeaderRenderer(FilterValueConverter filterValueConverter, String tooltip)
    {
        super();
        mFilterValueConverter = filterValueConverter;
        mRendererFilterTextField = createRendererFilterTextField(tooltip);
        // A fresh JXTableHeader supplies the default look used for non-filterable columns.
        mStandardRenderer = new JXTableHeader().getDefaultRenderer();

        // Two rows of equal height.
        setLayout(new GridLayout(2, 1));
        mRendererTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        add(mRendererTitleLabel);
        add(mRendererFilterTextField);

        // A 1-pixel outline in the grid colour of a newly built JTable.
        setBorder(BorderFactory.createLineBorder(new JTable().getGridColor(), 1));
    }

    @Override
    public Rectangle getPreferredEditorBounds()
    {
        // Bounds relative to this panel, as set by its last layout.
        return mRendererFilterTextField.getBounds();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column)
    {
        Component superRenderer;
        // The table header must be a FilterHeader and the table an EnhancedJXTable, or the casts
        // throw ClassCastException.
        if (!((FilterHeader) table.getTableHeader()).isFilterable(column))
        {
            superRenderer = mStandardRenderer.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);
        }
        else
        {
            if (value instanceof FilterHeaderValue)
            {
                FilterHeaderValue headerValue = (FilterHeaderValue) value;
                mRendererTitleLabel.setText(headerValue.getHeaderTitle());
                mRendererFilterTextField.setText(mFilterValueConverter.convertToString(
                        headerValue.getFilterValues()));
            }
            SortOrder sortOrder = EnhancedColumnHeaderRenderer.getPrimarySortOrder((EnhancedJXTable) table, column);
            if (sortOrder.isSorted())
            {
                mIconBorder.setIcon(sortOrder.isAscending() ? UP_ICON : DOWN_ICON);
                mRendererTitleLabel.setBorder(mIconBorder);
            }
            else
            {
                mRendererTitleLabel.setBorder(null);
            }
            superRenderer = this;
        }
        return superRenderer;
    }

    private static JTextField createRendererFilterTextField(String tooltip)
    {
        JTextField headerRenderer;
        // When StringCheck reports the tooltip empty, the plain field is built; otherwise the
        // tooltip is passed to the field.
        if (StringCheck.isStringEmpty(tooltip))
        {
            headerRenderer = new FilterTextField();
        }
        else
        {
            headerRenderer = new FilterTextField(true, true, tooltip);
        }
        return headerRenderer;
    }
}
