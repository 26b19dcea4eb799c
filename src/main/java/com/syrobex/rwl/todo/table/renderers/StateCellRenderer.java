/*
 * Renders a worklist order state cell as a centered icon with no text, using the state's
 * description as the tooltip. A predicate fixed at construction decides, for each rendered state,
 * whether its icon is drawn. The no-argument constructor uses a predicate that accepts every
 * state, and noRenderOrderStatePredicate builds one that hides the icon for exactly one state.
 */
package com.syrobex.rwl.todo.table.renderers;

import com.google.common.base.Predicate;
import com.syrobex.rwl.util.WorklistOrderState;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public final class StateCellRenderer extends DefaultTableCellRenderer {

    /**
     * Returns true for every input, so the no-argument constructor shows the icon for all states.
     */
    private static final Predicate<WorklistOrderState> ALWAYS_RENDER_ICON = new Predicate<WorklistOrderState>() {

        @Override
        public boolean apply(WorklistOrderState input) {
            return true;
        }
    };

    private final Predicate<WorklistOrderState> mRenderOrderStateIconPredicate;

    public StateCellRenderer() {
        this(ALWAYS_RENDER_ICON);
    }

    public StateCellRenderer(Predicate<WorklistOrderState> renderOrderStateIcon) {
        mRenderOrderStateIconPredicate = renderOrderStateIcon;
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        // The superclass call applies the selection and focus styling; the text it sets from the
        // value is then cleared so that only the icon shows.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setText("");
        setHorizontalAlignment(SwingConstants.CENTER);
        // The value must be a WorklistOrderState: any other type throws ClassCastException here,
        // and null fails at getDescription.
        WorklistOrderState state = (WorklistOrderState) value;
        setToolTipText(state.getDescription());

        if (mRenderOrderStateIconPredicate.apply(state)) {
            setIcon(state.getIcon());
        } else {
            // This renderer component is reused for every cell, so the icon must be cleared
            // explicitly, or the previous cell's icon would stay visible.
            setIcon(null);
        }

        return this;
    }

    public static Predicate<WorklistOrderState> noRenderOrderStatePredicate(
            final WorklistOrderState noRenderOrderState) {

        return new Predicate<WorklistOrderState>() {

            @Override
            public boolean apply(WorklistOrderState input) {
                // Compares by identity, so only the exact instance passed in suppresses the icon;
                // every other state returns true.
                return input != noRenderOrderState;
            }
        };
    }
}
