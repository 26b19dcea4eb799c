/*
 * Decides, for each rendered cell, whether to highlight it: only the cell in the given due-in
 * column, and only when that row's due-in value reports itself overdue.
 */
package com.syrobex.rwl.todo.table;

import com.syrobex.rwl.util.DueInObject;

import java.awt.Component;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

/**
 * HighlightPredicate to highlight orders that are past their due dates.
 * 
 */
final class OverdueHighlightPredicate implements HighlightPredicate {

    /**
     * Model column index, compared with the view column converted to model, so moving columns does
     * not move the highlight.
     */
    final int m_dueInColumnIndex;

    OverdueHighlightPredicate(int dueInColumnIndex) {
        this.m_dueInColumnIndex = dueInColumnIndex;
    }

    @Override
    public boolean isHighlighted(Component component, ComponentAdapter adapter) {
        int column = adapter.viewToModel(adapter.column);
        DueInObject dueInObj = (DueInObject) adapter.getValue(m_dueInColumnIndex);

        // A row with no due-in value is never highlighted.
        if (dueInObj == null) {
            return false;
        }
        if (column == m_dueInColumnIndex && dueInObj.isOverdue()) {
            return true;
        }
        return false;
    }
}
