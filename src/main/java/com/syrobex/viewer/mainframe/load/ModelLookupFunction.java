/*
 * Finds the DataModel for a SeriesSource by looking up its series instance UID in the given map. A
 * UID missing from the map gives null.
 */
package com.syrobex.viewer.mainframe.load;

import com.google.common.base.Function;
import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.SeriesSource;

import java.util.Map;

final class ModelLookupFunction implements Function<SeriesSource, DataModel> {

    final Map modelsByUid;

    ModelLookupFunction(Map modelsByUid) {
        this.modelsByUid = modelsByUid;
    }

    public DataModel lookup(SeriesSource key) {
        return (DataModel) modelsByUid.get(key.getSeriesInstanceUid());
    }

    @Override
    public DataModel apply(SeriesSource from) {
        return lookup(from);
    }

}
