/*
 * Completion callback for the background store: on success it shows the viewer task manager and
 * ignores the null result. Other outcomes fall to CallAdapter's inherited handling.
 */
package com.syrobex.viewer.export.dicomdir;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.taskmanagement.ViewerTaskManager;

class StoreCallAdapter extends CallAdapter {

    final DicomStoreExporter exporter;

    StoreCallAdapter(DicomStoreExporter exporter) {
        this.exporter = exporter;
    }

    public void onStoreComplete(Void result) {
        ViewerTaskManager.show();
    }

    @Override
    public void handleSuccess(Object obj) {
        onStoreComplete((Void) obj);
    }
}
