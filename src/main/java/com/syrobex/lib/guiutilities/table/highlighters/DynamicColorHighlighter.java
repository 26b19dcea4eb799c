/*
 * Base for SwingX color highlighters that keep their predicate for life and take their colors from
 * subclasses through updateColors.
 */
package com.syrobex.lib.guiutilities.table.highlighters;

import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

/**
 * A color highlighter whose colors come from the theme; updateColors reads them again, so that a
 * change of theme shows without building the highlighter anew.
 */
public abstract class DynamicColorHighlighter extends ColorHighlighter {

    protected DynamicColorHighlighter(HighlightPredicate predicate) {
        super(predicate);
    }

    /**
     * Subclasses set the highlighter's colors here; they hold until the next call.
     */
    public abstract void updateColors();
}
