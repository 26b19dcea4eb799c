/*
 * Adapts an archive retrieval to the composite-call interface so the exporter's task helper can
 * start it: the stored list goes to RetrievalTaskFactory together with the listener handed in.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.CompositeAsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.RetrievalTaskFactory;

import java.util.List;

class ArchiveRetrievalCallable
    implements CompositeAsynchronousCallable {

    ArchiveRetrievalCallable(DataModelExporter exporter, List list) {
        outer = exporter;
        this.list = list;
    }

    @Override
	public TaskController compositeCall(CompositeCallListener compositecalllistener) {
        // Returns the factory's controller for the started retrieval unchanged.
        return RetrievalTaskFactory.startRetrievalWithListener(list, compositecalllistener);
    }

    final DataModelExporter outer;
    final List list;
}
