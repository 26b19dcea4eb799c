/*
 * Starts loading models for the stored study list through LoaderUtilities, reporting to the
 * listener it is handed, which in findSeries is SeriesFindingListener, and returns the resulting
 * TaskController.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.List;

class SeriesFindingCallable implements AsynchronousCallable {

    SeriesFindingCallable(DataModelExporter exporter, List list) {
        outer = exporter;
        this.list = list;
    }

    public TaskController call(CallListener calllistener) {
        return LoaderUtilities.loadModels(list, calllistener);
    }

    final DataModelExporter outer;
    final List list;
}
