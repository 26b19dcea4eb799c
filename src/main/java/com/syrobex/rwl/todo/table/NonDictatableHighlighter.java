/*
 * Sets the foreground color and a tooltip on rows whose order the user cannot dictate. Each row is
 * judged for the username that the registry gives for that order's data service.
 */
package com.syrobex.rwl.todo.table;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.highlighters.DynamicColorHighlighter;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;

import java.awt.Component;
import java.util.Objects;

import javax.swing.JComponent;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

/**
 * Marks the rows of the orders that the user of their PACS cannot dictate, with the given tooltip.
 */
public class NonDictatableHighlighter extends DynamicColorHighlighter {

    private final String mTooltip;

    public NonDictatableHighlighter(String tooltip, LocalOrderStateTracker localOrderStateTracker) {
        super(createPredicate(tooltip, localOrderStateTracker));
        mTooltip = tooltip;
        updateColors();
    }

    @Override
    protected Component doHighlight(Component component, ComponentAdapter adapter) {
        // Every highlighted component gets the tooltip; clearing it on rows that are not
        // highlighted is left to the predicate.
        if (component instanceof JComponent) {
            ((JComponent) component).setToolTipText(mTooltip);
        }
        return super.doHighlight(component, adapter);
    }

    @Override
    public void updateColors() {
        // The foreground, not the background, carries the color.
        setForeground(SyrobexTheme.getNonDictatableHighlighterColor());
    }

    /**
     * Each order is judged for the user logged in to the PACS the order comes from.
     */
    private static HighlightPredicate createPredicate(final String tooltip, final LocalOrderStateTracker localOrderStateTracker) {
        return new HighlightPredicate() {
            @Override
            public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
                TodoTable table = (TodoTable) adapter.getComponent();
                WorklistOrder order = table.getModel().getWorklistOrder(table.convertRowIndexToModel(adapter.row));
                // The user lookup and a new NonDictatableHighlightPredicate happen on every call,
                // for each rendered cell.
                String username = WorklistDataServiceRegistry.lookupUser(order).getUsername();
                boolean highlighted = new NonDictatableHighlightPredicate(localOrderStateTracker, username).isHighlighted(renderer, adapter);
                // A shared renderer keeps the tooltip of the last highlighted row; only that tooltip
                // is cleared, so a renderer's own tooltip stays.
                if (!highlighted && renderer instanceof JComponent
                        && Objects.equals(tooltip, ((JComponent) renderer).getToolTipText())) {
                    ((JComponent) renderer).setToolTipText(null);
                }
                return highlighted;
            }
        };
    }
}
