/*
 * The header asks it about each click; both checks first require the base gesture, then test the
 * clicked column's editor bounds or its default order.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;

import java.awt.event.MouseEvent;

import org.jdesktop.swingx.JXTableHeader.SortGestureRecognizer;
import org.jdesktop.swingx.decorator.SortOrder;

/**
 * Sorts on a click in a column's title, never on one in its filter area. The first sort of a column follows its
 * default order, so a column that sorts descending by default starts descending.
 */
class FilterHeaderSortGestureRecognizer extends SortGestureRecognizer {

    private final FilterHeader mHeader;

    FilterHeaderSortGestureRecognizer(FilterHeader header) {
        mHeader = header;
    }

    @Override
    public boolean isSortOrderGesture(MouseEvent e) {
        if (!super.isSortOrderGesture(e)) {
            return false;
        }
        int viewIndex = mHeader.columnAtPoint(e.getPoint());
        // A click outside any column, or inside a filterable column's editor bounds, does not
        // sort.
        return viewIndex >= 0 && !(mHeader.isFilterable(viewIndex) && mHeader.getEditorBounds(viewIndex).contains(e.getPoint()));
    }

    @Override
    public boolean isToggleSortOrderGesture(MouseEvent e) {
        // The && runs startWithDefaultOrder only on a real toggle gesture; when it has just sorted
        // descending, this returns false so the base toggle does not flip it again.
        return super.isToggleSortOrderGesture(e) && !startWithDefaultOrder(mHeader.columnAtPoint(e.getPoint()));
    }

    /**
     * Sorts a column that is not sorted yet in its default descending order; true when it did.
     */
    private boolean startWithDefaultOrder(int viewIndex) {
        if (mHeader.mSortOrders == null) {
            return false;
        }
        Object identifier = mHeader.getTable().getColumnModel().getColumn(viewIndex).getIdentifier();
        TernarySortOrder defaultOrder = identifier instanceof GenericTableColumn
                ? mHeader.mSortOrders.get(identifier) : null;
        // Ascending defaults and columns already sorted fall to the base toggle: a
        // descending-default column gets DESCENDING on the first click and the base toggle on the
        // second.
        if (defaultOrder == null || defaultOrder.isAscending() || mHeader.getTable().getSortOrder(viewIndex).isSorted()) {
            return false;
        }
        mHeader.getTable().setSortOrder(viewIndex, SortOrder.DESCENDING);
        return true;
    }
}
