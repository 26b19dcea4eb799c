/*
 * Wraps the caller's export listener so that, when the run finishes, the exporter's studyInfo is
 * cleared before the wrapped listener's finally handling runs.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallListenerWrapper;

class ExportFinallyListener extends CallListenerWrapper {

    final DataModelExporter outer;

    ExportFinallyListener(DataModelExporter exporter, CallListener listener) {
        super(listener);
        outer = exporter;
    }

    public void handleFinally() {
        outer.studyInfo.clear();
        super.handleFinally();
    }
}
