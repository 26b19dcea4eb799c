/*
 * Reads one date property of the model and rebuilds it through its DICOM date string, or returns
 * null when the model has no value for it.
 */
package com.syrobex.viewer.dicomsearch;

import DateUtilities.DateUtilities;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.Date;

final class DateTransform implements ColumnTransform {
    final ModelProperty dateProperty;

    DateTransform(ModelProperty dateProperty) {
        this.dateProperty = dateProperty;
    }

    @Override
    public Object transform(DataModel dataModel) {
        Object obj = dataModel.getProperty(dateProperty);
        if (obj == null) {
            return null;
        }
        // The cast expects the property to hold a java.util.Date, and any other type throws
        // ClassCastException.
        String dateString = DateUtilities.getDicomDateString((Date) obj);
        Date date = DateUtilities.getDate(dateString);
        return date;
    }
}
