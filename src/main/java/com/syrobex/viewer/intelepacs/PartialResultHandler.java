/*
 * Receives the result list of a series load call and feeds each entry into a
 * BasicCompositeTaskController as a partial success or a partial failure, then marks the
 * controller finished in handleFinally. setTaskController must be called before the success or
 * finally callback runs, since both use the field; handleCancel does nothing.
 */
package com.syrobex.viewer.intelepacs;

import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.util.List;

/**
 * Will stuff search results into a BasicCompositeTaskController.
 */
class PartialResultHandler extends CallAdapter {
    private BasicCompositeTaskController<SeriesSource, SeriesKey> taskController;

    @Override
    @SuppressWarnings("unchecked")
    public void handleSuccess(final Object result) {
        final List<Object[]> results = (List<Object[]>) result;
        addResults(results);
    }

    /**
     * Each entry is {SeriesSource or Exception, SeriesKey}. Failures are reported per series
     * instead of failing the whole load.
     */
    public void addResults(final List<Object[]> results) {
        for (final Object[] entry : results) {
            if (entry[0] instanceof Exception) {
                taskController.addPartialException((Exception) entry[0], (SeriesKey) entry[1]);
            } else {
                taskController.addPartialSuccess((SeriesSource) entry[0], (SeriesKey) entry[1]);
            }
        }
    }

    @Override
    public void handleException(final Exception e) {
        // Failures are expected inside the list, one per series, so an exception for the whole
        // call means the handler was used wrongly and is rethrown as IllegalStateException.
        throw new IllegalStateException("This method should not be called. Exeptions should appear in the result list.", e);
    }

    @Override
    public void handleCancel() {
    }

    @Override
    public void handleFinally() {
        taskController.finished();
    }

    public void setTaskController(final BasicCompositeTaskController<SeriesSource, SeriesKey> taskController) {
        this.taskController = taskController;
    }

}
