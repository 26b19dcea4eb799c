/*
 * Returns one fixed property of the model unchanged, which lets SearchColumn read a property other
 * than the one it uses as the column key.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

public class PropertyTransform implements ColumnTransform {

    private final ModelProperty property;

    public PropertyTransform(ModelProperty property) {
        this.property = property;
    }

    @Override
    public Object transform(DataModel dataModel) {
        return dataModel.getProperty(property);
    }

}
