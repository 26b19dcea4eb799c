/*
 * Renders the model's list of modalities in study as one comma-separated string for display in a
 * column.
 */
package com.syrobex.viewer.dicomsearch;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.List;

final class ModalitiesTransform implements ColumnTransform {

    @Override
    public Object transform(DataModel dataModel) {
        List<String> modalities = (List<String>)dataModel.getProperty(DicomAttribute.ModalitiesInStudy);

        if (modalities == null) {
            return null;
        }

        // A missing list gives null and an empty list gives an empty string; for example, a list
        // holding CT and MR becomes "CT, MR".
        return modalities.isEmpty() ? "" : StringJoin.collectionJoin(modalities, ", ");
    }
}
