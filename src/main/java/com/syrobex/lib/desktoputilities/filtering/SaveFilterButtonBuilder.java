/*
 * Builds a save button that turns the table's current column filter values into a saved filter. If
 * the FilterManager already holds an equivalent filter, pressing the button adds that filter to
 * today's filter model and selects it. Otherwise it creates a private filter, adds it through a
 * TaskFuture, and selects it once the add succeeds. The action starts disabled and turns itself
 * off after each press. A selection listener re-enables it only when exactly one filter is
 * selected and today's model does not already hold it.
 */
package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.CollapsibleJButton;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.FilterableTable;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.task.TaskExceptionHandler;
import com.syrobex.tools.lib.concurrent.task.TaskFuture;
import com.syrobex.tools.lib.concurrent.task.TaskResultHandler;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

public class SaveFilterButtonBuilder {

    private SaveFilterButtonBuilder() {
    }

    public static JButton buildSaveFilterButton(final FilterableTable aTable, final FilterManager aFilterManager,
            final TodaysFilterModel aTodaysFilterModel, final FilterNameGenerator aNameGenerator, int aHeight) {
        Action filterAction = createSaveAction(aFilterManager, aTodaysFilterModel, aNameGenerator, aTable, aHeight);

        JButton button = createButton(filterAction);

        aFilterManager.addFilterManagerListener(createFilterManagerListener(filterAction, aTodaysFilterModel));

        return button;
    }

    private static Action createSaveAction(final FilterManager aFilterManager, final TodaysFilterModel aTodaysFilterModel,
            final FilterNameGenerator aNameGenerator, final FilterableTable aTable, int aHeight) {
        return new AbstractAction() {
            {
                putValue(NAME, FilteringLocalization.getString("SaveFilterButtonBuilder.Save.Button.Name"));
                putValue(SMALL_ICON,
                        DesktopUtilitiesGuiCache.loadImage("save.png", aHeight, aHeight));
                putValue(ACTION_COMMAND_KEY, "saveFilter");
                putValue(SHORT_DESCRIPTION, FilteringLocalization.getString("SaveFilterButtonBuilder.SaveCurrentFilter.Description"));
                setEnabled(false);
            }

            @Override
            public void actionPerformed(ActionEvent aEvent) {
                // Whatever the column filters are at press time is what gets matched or saved.
                Set<ColumnFilterDefinition> columnDefinitions = aTable.getColumnFilterValues();
                // A null result means no existing filter matches these column definitions, so a
                // new one is created.
                FilterItem filter = aFilterManager.getEquivalentFilter(columnDefinitions);
                if (filter != null) {
                    makeFilterVisible(aTodaysFilterModel, filter);
                } else {
                    addNewFilter(aFilterManager, aNameGenerator, columnDefinitions,
                            FilterPersistenceException.newFilterTaskExceptionHandler(aEvent));
                }
                // Disabled on both paths, including the asynchronous one, before the add has
                // finished.
                setEnabled(false);
            }

            private void addNewFilter(final FilterManager aFilterManager, FilterNameGenerator aNameGenerator,
                    Set<ColumnFilterDefinition> aColumnDefinitions, TaskExceptionHandler aNewFilterTaskExceptionHandler) {
                // The generator names the filter from the column definitions themselves.
                String filterName = aNameGenerator.generateFilterName(aColumnDefinitions);
                TableFilterDefinition filterDefinition = new TableFilterDefinition(filterName, aColumnDefinitions);

                FilterItem newFilterItem = new FilterItem(filterDefinition, FilterItem.FilterScope.PRIVATE);
                TaskFuture<FilterItem> future = aFilterManager.addFilter(newFilterItem);

                // Selection happens only when the add succeeds; failures go to the handler built
                // from the triggering event.
                future.onSuccess(new TaskResultHandler<FilterItem>() {
                    @Override
                    public void handle(FilterItem aNewFilterItem) {
                        aFilterManager.selectFilters(Collections.singleton(aNewFilterItem));
                        DebugManager.getDefault().printTrace("New filter created: " + aNewFilterItem.toStringDetailed());
                    }
                });

                future.onException(aNewFilterTaskExceptionHandler);
            }

            private void makeFilterVisible(TodaysFilterModel aTodaysFilterModel, FilterItem aFilter) {
                // Added before it is selected, so selectFilter refers to a filter already in the
                // model.
                aTodaysFilterModel.addFilter(aFilter);
                aTodaysFilterModel.selectFilter(aFilter);
            }
        };
    }

    private static FiltersModelListener createFilterManagerListener(final Action aFilterAction, final TodaysFilterModel aTodaysFilterModel) {
        return new FiltersModelListenerAdapter() {
            @Override
            public void filtersSelected(Set<FilterItem> selectedFilters) {
                // Example: with one selected filter not yet in today's model the action is
                // enabled; with zero or two selected it is disabled.
                if (selectedFilters.size() ==1) {
                	aFilterAction.setEnabled( ! aTodaysFilterModel.filterExists(selectedFilters.iterator().next()));
                } else {
                	aFilterAction.setEnabled(false);
                }
            }

        };
    }

    private static JButton createButton(Action anAction) {
        JButton button = new CollapsibleJButton(anAction);
        RollOverUtilities.enableRollOverEffect(button);

        button.setFocusPainted(false);
        return button;
    }
}
