/*
 * Returns the model's patient name passed through DicomTagFormatterUtilities.formatPatientName, or
 * null when the model has none; the stored value must be a String.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;

final class PatientNameTransform implements ColumnTransform {
    @Override
    public Object transform(DataModel dataModel) {
        Object patientNameObj = dataModel.getProperty(DicomAttribute.PatientName);
        return patientNameObj == null ? null : DicomTagFormatterUtilities.formatPatientName((String) patientNameObj);
    }
}
