/*
 * Renders rows in the roster search popup, choosing a RosterSearchBox render method by value type:
 * contact items, the searching placeholder or the empty result. Any other value falls back to the
 * default label rendering.
 */
package com.syrobex.viewer.im.roster;

import com.syrobex.lib.guiutilities.searchfield.EmptySearchResult;
import com.syrobex.lib.guiutilities.searchfield.SearchResultItem;
import com.syrobex.viewer.im.model.ContactInfo;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

class SearchResultCellRenderer extends DefaultListCellRenderer {
    public SearchResultCellRenderer() {		
        setOpaque(true);	
    }

    @Override
    public Component getListCellRendererComponent(
        final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
        setEnabled(list.isEnabled());
        setFont(list.getFont());
        // The enabled state, font and border are set on this renderer, so they only affect the
        // fallback branch. The other branches return separate panels.
        setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

        if (value instanceof SearchResultItem) {
            // Unchecked cast. It assumes every SearchResultItem shown in this list holds a
            // ContactInfo.
            return RosterSearchBox.renderContactItem((SearchResultItem<ContactInfo>) value, list, isSelected);
        } else if (value instanceof SearchingResult) {
            return RosterSearchBox.renderSearchingItem((SearchingResult) value, list);
        } else if (value instanceof EmptySearchResult) {
            return RosterSearchBox.renderEmptyItem((EmptySearchResult) value, list);
        } else {
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }
}
