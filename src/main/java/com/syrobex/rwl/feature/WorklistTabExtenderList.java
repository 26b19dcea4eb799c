/*
 * Composite extender that forwards each lifecycle and pane-extension call to every extender in the
 * list it was given, one after another in list order, passing the same arguments through
 * unchanged.
 */
package com.syrobex.rwl.feature;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.worklistprefetching.WorklistPrefetchingRegisterer;

public class WorklistTabExtenderList implements WorklistTabExtender {

    /**
     * Fixed at construction, so its order decides the order in which extenders run for every call;
     * an exception from one extender ends the loop, and the extenders after it are not reached.
     */
    private final ImmutableList<WorklistTabExtender> mExtenders;

    public WorklistTabExtenderList(ImmutableList<WorklistTabExtender> extenders) {
        mExtenders = extenders;
    }

    @Override
    public void init() {
        for (WorklistTabExtender extender : mExtenders) {
            extender.init();
        }
    }

    @Override
    public void extendTodoTabbedPane(WorklistPanelBuilderParameters builderParams,
            PreviewArea previewArea, WorklistTabSelector tabSelector,
            TodoPanelInterfaceContainer todoPanelInterfaceContainer,
            WorklistPrefetchingRegisterer worklistPrefetchingRegisterer) {
        for (WorklistTabExtender extender : mExtenders) {
            extender.extendTodoTabbedPane(builderParams, previewArea, tabSelector, todoPanelInterfaceContainer, worklistPrefetchingRegisterer);
        }
    }

    @Override
    public void extendAssignmentControlPane(AssignmentControlContainer container) {
        for (WorklistTabExtender extender : mExtenders) {
            extender.extendAssignmentControlPane(container);
        }
    }

    @Override
    public void close() {
        // Extenders are closed in the same order they were initialised, not in reverse.
        for (WorklistTabExtender extender : mExtenders) {
            extender.close();
        }
    }
}
