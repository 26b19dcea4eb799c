/*
 * Creates a cancellable task that yields a SeriesSource for a series model.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

public interface SeriesRetrieverFactory {

    CancellableCallable<SeriesSource> createRetriever(DataModel seriesModel);

}
