/*
 * Shows the name of the DataSource stored under DataSource.DATA_SOURCE_PROPERTY on the model, or
 * null when the model has none.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.DataSource;

final class SourceTransform implements ColumnTransform {
    @Override
    public Object transform(DataModel dataModel) {
        Object obj = dataModel.getProperty(DataSource.DATA_SOURCE_PROPERTY);
        return obj == null ? null : ((DataSource)obj).getName();
    }
}
