/*
 * Computes the value that one table column shows for a given data model.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;

public interface ColumnTransform {
    public Object transform(DataModel dataModel);    
}
