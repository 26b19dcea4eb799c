/*
 * Logs an error when the exporter's TaskControllerHelper reports the end of its tasks, a callback
 * the exporter treats as unexpected; nothing else is done.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper;

class EndOfTasksListener implements TaskControllerHelper.TaskControllerHelperListener {
    final DataModelExporter outer;

    EndOfTasksListener(DataModelExporter exporter) {
        outer = exporter;
    }

    @Override
    public void endOfTasks(TaskControllerHelper taskcontrollerhelper) {
        DebugUtilities.printError("In DataModelExporter, taskControllerHelperListener.endOfTasks() was called. This should not have happened!");
    }
}
