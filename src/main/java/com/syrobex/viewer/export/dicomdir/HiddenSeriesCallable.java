/*
 * Retrieval task that does no loading: call returns the value the series model already holds under
 * its hidden-series location property. cancel is empty because there is no work to stop.
 */
package com.syrobex.viewer.export.dicomdir;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.intelepacs.PatientSeriesDataModel;

class HiddenSeriesCallable implements CancellableCallable {

    final DataModel seriesModel;
    final HiddenSeriesRetrieverFactory factory;

    HiddenSeriesCallable(HiddenSeriesRetrieverFactory factory, DataModel seriesModel) {
        this.factory = factory;
        this.seriesModel = seriesModel;
    }

    @Override
    public void cancel() {
    }

    @Override
    public Object call() throws Exception {
        return seriesModel.getProperty(PatientSeriesDataModel.HiddenSeriesLocationProperty);
    }
}
