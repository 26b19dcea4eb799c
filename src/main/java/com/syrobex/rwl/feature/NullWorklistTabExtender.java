/*
 * A no-op WorklistTabExtender whose init, extendTodoTabbedPane, extendAssignmentControlPane and
 * close all return at once. WorklistTabExtender.NULL_INSTANCE holds one, so a caller can run every
 * hook with nothing configured.
 */
package com.syrobex.rwl.feature;

import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.worklistprefetching.WorklistPrefetchingRegisterer;

/**
 * It has no fields, so the one instance in NULL_INSTANCE can be shared freely.
 */
final class NullWorklistTabExtender implements WorklistTabExtender {

    @Override
    public void init() {
        // do nothing
    }

    @Override
    public void extendTodoTabbedPane(WorklistPanelBuilderParameters parameters,
            PreviewArea previewArea,
            WorklistTabSelector worklistTabSelector,
            TodoPanelInterfaceContainer todoPanelContainer,
            WorklistPrefetchingRegisterer worklistPrefetchingRegisterer) {
        // do nothing
    }

    @Override
    public void extendAssignmentControlPane(AssignmentControlContainer assignmentControlContainer) {
        // do nothing
    }

    @Override
    public void close() {
        // do nothing
    }
}
