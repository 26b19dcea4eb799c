/*
 * Remembers one WorklistTab and, on request, brings it to the front of its enclosing JTabbedPane.
 * Selection does nothing until setWorklistTab has been called, or when the tab's container has no
 * JTabbedPane ancestor.
 */
package com.syrobex.rwl.core;

import com.google.common.base.Optional;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.lib.logging.DebugManager;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class DefaultWorklistTabSelector implements WorklistTabSelector {

    private Optional<WorklistTab> mWorklistTab;

    public DefaultWorklistTabSelector() {
        mWorklistTab = Optional.absent();
    }

    @Override
    public void selectWorklistTab() {
        if (!mWorklistTab.isPresent()) {
            return;
        }

        WorklistTab worklistTab = mWorklistTab.get();
        // Finds the nearest enclosing JTabbedPane, which may be a null result when the container
        // is not inside one.
        JTabbedPane parent = (JTabbedPane)SwingUtilities
                .getAncestorOfClass(JTabbedPane.class, worklistTab.getContainer());
        if (parent == null) {
            return;
        }

        // JTabbedPane rejects a component that is not one of its own tabs, so the container must
        // be added directly as a tab of this pane.
        parent.setSelectedComponent(worklistTab.getContainer());
        DebugManager.getDefault()
                .printTrace("Selecting Worklist '" + worklistTab.getSelectedTabUiName() + "' tab");
    }

    /**
     * A later call replaces the tab chosen before.
     */
    public void setWorklistTab(WorklistTab worklistTab) {
        mWorklistTab = Optional.of(worklistTab);
    }

}
