/*
 * Merges the results of several per-source load tasks into one BasicCompositeTaskController. Each
 * partial success or exception is passed to the controller as it arrives. Each task's finally
 * callback bumps a counter, and when the counter equals the size of the shared task list the
 * controller is completed.
 */
package com.syrobex.viewer.mainframe.load;

import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.util.List;

final class CompositeResultListener implements CompositeCallListener<SeriesSource, SeriesKey> {

    final BasicCompositeTaskController controller;
    /**
     * Shared with the caller and read on every finally callback, so it must hold every started
     * task for the count to reach its size.
     */
    final List tasks;
    private int completed;

    CompositeResultListener(BasicCompositeTaskController controller, List tasks) {
        this.controller = controller;
        this.tasks = tasks;
        completed = 0;
    }

    public void recordSuccess(SeriesSource record, SeriesKey input) {
        controller.addPartialSuccess(record, input);
    }

    public void recordException(Exception e, SeriesKey input) {
        controller.addPartialException(e, input);
    }

    @Override
    public void handleCancel() {
    }

    @Override
    public void handleFinally() {
        this.completed++;
        if ( completed == tasks.size() ) {
            controller.complete();
        }
    }

    @Override
    public void handlePartialException(Exception exception, SeriesKey input) {
        recordException(exception, input);
    }

    @Override
    public void handlePartialSuccess(SeriesSource record, SeriesKey input) {
        recordSuccess(record, input);
    }

}
