/*
 * Wraps an accumulating composite listener and advances a progress meter once per partial outcome,
 * success or failure, after passing that outcome on. With total 4, the meter reads 0.25, 0.5, 0.75
 * and 1.0 as outcomes arrive.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.CompositeCallListenerWrapper;

final class ProgressCompositeListener extends CompositeCallListenerWrapper {

    ProgressCompositeListener(CompositeCallListener accumulate, ProgressMeter progressmeter, int progressmetercount) {
        super(accumulate);
        count = 0;
        meter = progressmeter;
        total = progressmetercount;
    }

    public void handlePartialSuccess(Object partial, Object partialresult) {
        super.handlePartialSuccess(partial, partialresult);
        DataModelExporter.advanceProgress(meter, total, ++count);
    }

    public void handlePartialException(Exception exception, Object partial) {
        super.handlePartialException(exception, partial);
        DataModelExporter.advanceProgress(meter, total, ++count);
    }

    /**
     * Outcomes seen so far; incremented before each advance, so the first callback reports 1 of
     * total.
     */
    int count;
    final ProgressMeter meter;
    final int total;
}
