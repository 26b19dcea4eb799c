/*
 * Series retriever factory for DICOMDIR hidden series: each request yields a new
 * HiddenSeriesCallable that returns the model's stored location when called.
 */
package com.syrobex.viewer.export.dicomdir;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.datasource.SeriesRetrieverFactory;

final class HiddenSeriesRetrieverFactory implements SeriesRetrieverFactory {

    @Override
    public CancellableCallable createRetriever(DataModel seriesModel) {
        return new HiddenSeriesCallable(this, seriesModel);
    }
}
