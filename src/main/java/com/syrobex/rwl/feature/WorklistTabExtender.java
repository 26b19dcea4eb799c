/*
 * The contract for a plug-in that extends the worklist tab, with init and close hooks. It can
 * extend the to-do tabbed pane, given the builder parameters, preview area, tab selector, panel
 * container and prefetching registerer, and it can extend the assignment control pane.
 * NULL_INSTANCE is a NullWorklistTabExtender, whose methods all do nothing.
 */
package com.syrobex.rwl.feature;

import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.worklistprefetching.WorklistPrefetchingRegisterer;

public interface WorklistTabExtender {
    void init();

    void extendTodoTabbedPane(WorklistPanelBuilderParameters parameters,
            PreviewArea previewArea,
            WorklistTabSelector worklistTabSelector,
            TodoPanelInterfaceContainer todoPanelContainer,
            WorklistPrefetchingRegisterer worklistPrefetchingRegisterer);

    void extendAssignmentControlPane(AssignmentControlContainer assignmentControlContainer);

    void close();

    WorklistTabExtender NULL_INSTANCE = new NullWorklistTabExtender();
}
