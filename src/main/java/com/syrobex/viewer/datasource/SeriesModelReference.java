/*
 * Weak reference that remembers its series UID. After the model is collected and enqueued,
 * SeriesModelCache can still find which list to remove it from.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

class SeriesModelReference extends WeakReference<DataModel> {

    private final String seriesInstanceUid;

    public SeriesModelReference(String seriesInstanceUid, DataModel referent, ReferenceQueue<DataModel> q) {
        super(referent, q);
        this.seriesInstanceUid = seriesInstanceUid;
    }

    public String getSeriesInstanceUid() {
        return seriesInstanceUid;
    }

}
