/*
 * Renders each filter list item as its filter's name. Public filters also get the public-filter
 * icon, with the text placed on the icon's leading side.
 */
package com.syrobex.lib.desktoputilities.filtering.options;

import GuiUtilities.Icon.IconCache;

import com.syrobex.lib.desktoputilities.filtering.FilterItem;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;

public class FilterListCellRenderer extends DefaultListCellRenderer {
    private static final ImageIcon INFO_ICON =
                    new IconCache().getImageIcon("/GuiUtilities/Icons/publicFilter.png");
	@Override
	public Component getListCellRendererComponent(final JList list, final Object value, final int index,
			final boolean isSelected, final boolean cellHasFocus) {
		// The superclass returns this same label, sets colours and clears the icon for non-Icon
		// values, so non-public rows drop any icon left from an earlier row.
		final JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        FilterItem filterItem = ((FilterListItem) value).getFilterItem();
        if (filterItem.getScope().equals(FilterItem.FilterScope.PUBLIC)) {
			label.setHorizontalTextPosition(SwingConstants.LEADING);
        	label.setIcon(INFO_ICON);
        }
        // Replaces the superclass's toString text with the filter name directly.
        label.setText(filterItem.getName());
		return this;
	}

}
