/*
 * Builds reset buttons for two setups: one clears the filters selected through a
 * DesktopFilterController, the other clears column filter values directly on a FilterableTable.
 * Both use an action that starts disabled, disables itself when pressed and then runs the given
 * listener. Listeners on the controller or table set the enabled state again. For the controller
 * button, a selection listener and a header listener both write the same flag, so the event that
 * fired last decides.
 */
package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.CollapsibleJButton;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEvent;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderListener;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.FilterableTable;
import com.syrobex.lib.logging.DebugManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

public final class ResetFiltersButtonBuilder {

    private ResetFiltersButtonBuilder() {
    }

    public static JButton buildResetFiltersButton(FilterableTable table, DesktopFilterController filterController, int buttonHeight) {
        // The listener runs after the action has disabled itself; it applies an empty filter set
        // through the controller.
        ActionListener resetActionListener = createResetFilterActionListener(filterController);
        Action resetAction = createResetFiltersAction(resetActionListener, buttonHeight);
        JButton button = createButton(resetAction);

        // Enabled when at least one filter is selected in the controller.
        filterController.addFilterManagerListener(createTodoFilterManagerListener(resetAction));
        // Also enabled whenever the table reports itself filtered, and disabled once it does not.
        table.addFilterHeaderListener(createTodoFilterHeaderListener(resetAction, table));

        return button;
    }

    public static JButton buildResetPatientOrderFiltersButton(FilterableTable aTable, int buttonHeight) {
        ActionListener resetActionListener = createResetActionListener(aTable);
        Action resetAction = createResetFiltersAction(resetActionListener, buttonHeight);
        JButton button = createButton(resetAction);

        aTable.addFilterHeaderListener(createPatientOrderFilterHeaderListener(resetAction, aTable));

        return button;
    }

    private static ActionListener createResetActionListener(final FilterableTable aTable) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // An empty set of column definitions clears every column filter on the table.
                Set<ColumnFilterDefinition> emptyFilters = Collections.emptySet();
                aTable.setColumnFilterValues(emptyFilters);
            }
        };
    }

    private static FilterHeaderListener createPatientOrderFilterHeaderListener(final Action anAction, final FilterableTable aTable) {
        return new FilterHeaderListener() {
            @Override
            public void filterValueChanged(FilterHeaderEvent event) {
                checkFilterControlNeeded();
            }

            protected void checkFilterControlNeeded() {
                    // Re-checked on each header change, so the button tracks whether any column
                    // filter is active.
                    anAction.setEnabled(aTable.isFiltered());
            }
        };
    }

    private static ActionListener createResetFilterActionListener(final DesktopFilterController filterController) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Applying an empty set of filter items is the reset itself.
                filterController.applyFilter(Collections.<FilterItem>emptySet());
            }
        };
    }

    private static FiltersModelListener createTodoFilterManagerListener(final Action aResetFiltersAction) {
        return new FiltersModelListenerAdapter() {
            @Override
            public void filtersSelected(Set<FilterItem> selectedFilters) {
                // For example, selecting two filters enables the action, while selecting none
                // disables it.
                aResetFiltersAction.setEnabled(!selectedFilters.isEmpty());
            }
        };
    }

    private static FilterHeaderListener createTodoFilterHeaderListener(final Action anAction, final FilterableTable aTable) {
        return new FilterHeaderListener() {
            @Override
            public void filterValueChanged(FilterHeaderEvent event) {
                checkFilterControlNeeded();
            }

            protected void checkFilterControlNeeded() {
                // Same check as the other header listener; it can override the state just set by
                // the selection listener.
                anAction.setEnabled(aTable.isFiltered());
            }
        };
    }

    private static Action createResetFiltersAction(final ActionListener aListener, int buttonHeight) {
        return new AbstractAction() {

            {
                putValue(Action.NAME, FilteringLocalization.getString("ResetFiltersButtonBuilder.Reset.Button.Name"));
                putValue(Action.SMALL_ICON,
                        DesktopUtilitiesGuiCache.loadImage("reset.png", buttonHeight, buttonHeight));
                putValue(Action.ACTION_COMMAND_KEY, "resetColumnFilters");
                putValue(Action.SHORT_DESCRIPTION, FilteringLocalization
                        .getString("ResetFiltersButtonBuilder.ResetColumnFilters.Description"));
                // Disabled until one of the listeners reports active filters.
                setEnabled(false);
            }

            @Override
            public void actionPerformed(ActionEvent aEvent) {
                DebugManager.getDefault().printTrace("Resetting all filters.");
                // Disabling comes before running the listener, so the button is already off while
                // the reset is carried out.
                setEnabled(false);
                aListener.actionPerformed(aEvent);
            }
        };
    }

    private static JButton createButton(Action anAction) {
        JButton button = new CollapsibleJButton(anAction);
        // Both button factories build the same CollapsibleJButton with rollover and no focus
        // painting.
        RollOverUtilities.enableRollOverEffect(button);

        button.setFocusPainted(false);
        return button;
    }
}
