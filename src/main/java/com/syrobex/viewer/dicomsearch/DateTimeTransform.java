/*
 * Builds one Date for a column from a date property and an optional time property of the model,
 * for example the study date joined with the study time.
 */
package com.syrobex.viewer.dicomsearch;

import DateUtilities.DateUtilities;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.Date;

final class DateTimeTransform implements ColumnTransform {
    final ModelProperty dateProperty;
    final ModelProperty timeProperty;

    DateTimeTransform(ModelProperty dateProperty, ModelProperty timeProperty) {
        this.dateProperty = dateProperty;
        this.timeProperty = timeProperty;
    }

    @Override
    public Object transform(DataModel dataModel) {
        Object obj = dataModel.getProperty(dateProperty);

        // With no date the column shows null, but a missing time is still passed on as an empty
        // string, so a date without a time still yields a value.
        if (obj == null) {
            return null;
        }
        String timeString = (String) dataModel.getProperty(timeProperty);
        if (timeString == null) {
            timeString = "";
        }
        // The Date is turned back into a DICOM date string so that DateUtilities.getDate can
        // combine it with the time string.
        String dateString = DateUtilities.getDicomDateString((Date) obj);
        Date date = DateUtilities.getDate(dateString, timeString);
        return date;
    }
}
