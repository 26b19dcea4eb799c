/*
 * Adds the overview panel to the worklist's tabbed pane. The lower time limit and date-time
 * formatter come from the feature at construction and are passed to OverviewPanelBuilder together
 * with the builder parameters, preview area and tab selector. Each call to extendTodoTabbedPane
 * builds a new panel and appends it to the container's tabs.
 */
package com.syrobex.rwl.overview;

import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.rwl.feature.AbstractWorklistTabExtender;
import com.syrobex.rwl.feature.TodoPanelInterfaceContainer;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.worklistprefetching.WorklistPrefetchingRegisterer;

public class OverviewWorklistTabExtender extends AbstractWorklistTabExtender {
    private long mOverviewQueryLowerLimitTimeInHours;
    private final DateTimePreferences.DateTimeFormatter mDateTimeFormatter;

    public OverviewWorklistTabExtender(long overviewQueryLowerLimitTimeInHours,
                                       DateTimePreferences.DateTimeFormatter dateTimeFormatter) {
        this.mOverviewQueryLowerLimitTimeInHours = overviewQueryLowerLimitTimeInHours;
        mDateTimeFormatter = dateTimeFormatter;
    }

    @Override
    public void extendTodoTabbedPane(WorklistPanelBuilderParameters parameters,
                                     PreviewArea previewArea,
                                     WorklistTabSelector worklistTabSelector,
                                     TodoPanelInterfaceContainer todoPanelInterfaceContainer,
                                     WorklistPrefetchingRegisterer worklistPrefetchingRegisterer) {
        todoPanelInterfaceContainer.appendTab(OverviewPanelBuilder.buildOverviewPanel(parameters,
                mOverviewQueryLowerLimitTimeInHours, previewArea, worklistTabSelector, mDateTimeFormatter));
    }
}
