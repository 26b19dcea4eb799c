/*
 * Paints the background of the due-in cell for orders that OverdueHighlightPredicate accepts, in
 * the theme's overdue color.
 */
package com.syrobex.rwl.todo.table;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.lib.guiutilities.table.highlighters.DynamicColorHighlighter;

/**
 * Colors the due-in cell of the orders that are past their due date.
 */
public class OverdueHighlighter extends DynamicColorHighlighter {

    public OverdueHighlighter(int dueInColumnIndex) {
        super(new OverdueHighlightPredicate(dueInColumnIndex));
        // updateColors runs once here, so the color is set from the start; each later call reads
        // the theme color again.
        updateColors();
    }

    @Override
    public void updateColors() {
        setBackground(SyrobexTheme.getDueInOverdueColumnColor());
    }
}
