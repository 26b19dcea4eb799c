package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.WrappedDataModel;

/**
 * Wraps a DataModel so that equality and hashing use the given key property together with the data source.
 */
class GenericSeriesSearcher$SeriesSearcherDataModel extends WrappedDataModel {

    private final ModelProperty mKey;

    public GenericSeriesSearcher$SeriesSearcherDataModel(DataModel model, ModelProperty key) {
        super(model);
        mKey = key;
    }

    @Override
    public int hashCode() {
        // Both the key and the data source property must be set; either one null throws
        // NullPointerException here and in equals.
        return getProperty(mKey).hashCode() ^ getProperty(DataSource.DATA_SOURCE_PROPERTY).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Only the same wrapper type can be equal, and the comparison uses this instance's key on
        // both sides.
        if (!(obj instanceof GenericSeriesSearcher$SeriesSearcherDataModel)) {
            return false;
        }
        final DataModel model = (DataModel) obj;
        return model.getProperty(mKey).equals(getProperty(mKey))
                && model.getProperty(DataSource.DATA_SOURCE_PROPERTY).equals(getProperty(DataSource.DATA_SOURCE_PROPERTY));
    }
}
