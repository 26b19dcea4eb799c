/*
 * Paints the background of the due-in cell for orders that AlmostDueHighlightPredicate accepts, in
 * the theme's warning color.
 */
package com.syrobex.rwl.todo.table;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.lib.guiutilities.table.highlighters.DynamicColorHighlighter;

/**
 * Colors the due-in cell of the orders that are almost due.
 */
public class AlmostDueHighlighter extends DynamicColorHighlighter {

    public AlmostDueHighlighter(int dueInColumnIndex) {
        super(new AlmostDueHighlightPredicate(dueInColumnIndex));
        // updateColors runs once here, so the color is set from the start; each later call reads
        // the theme color again.
        updateColors();
    }

    @Override
    public void updateColors() {
        setBackground(SyrobexTheme.getDueInWarningColumnColor());
    }
}
