/*
 * Guava function that gives a model's series instance UID; seriesModelMap uses it as the key for
 * each rebuilt model.
 */
package com.syrobex.viewer.mainframe.load;

import com.google.common.base.Function;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

final class SeriesUidFunction implements Function<DataModel, String> {

    public String lookup(DataModel model) {
        return (String) model.getProperty(DicomAttribute.SeriesInstanceUID);
    }

    @Override
    public String apply(DataModel from) {
        return lookup(from);
    }

}
