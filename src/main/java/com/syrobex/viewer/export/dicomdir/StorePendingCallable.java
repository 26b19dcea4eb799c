/*
 * Background task that records the exporter's queued series UIDs as PENDING outgoing series, which
 * also triggers the store client. It returns null, matching the Void result that StoreCallAdapter
 * casts to.
 */
package com.syrobex.viewer.export.dicomdir;

import com.syrobex.viewer.dicomstorage.database.OutgoingSeries;

import java.util.List;
import java.util.concurrent.Callable;

class StorePendingCallable implements Callable {

    final List uids;
    final DicomStoreExporter exporter;

    StorePendingCallable(DicomStoreExporter exporter, List pending) {
        this.exporter = exporter;
        uids = pending;
    }

    public Void storePending() throws Exception {
        this.exporter.storeSeries(OutgoingSeries.PENDING, uids);
        return null;
    }

    @Override
    public Object call() throws Exception {
        return storePending();
    }
}
