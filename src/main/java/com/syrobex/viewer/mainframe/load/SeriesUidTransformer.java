/*
 * Commons-collections transformer that gives a model's series instance UID;
 * LoaderUtilities.mapBySeriesUid keys its map by it.
 */
package com.syrobex.viewer.mainframe.load;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import org.apache.commons.collections.Transformer;

final class SeriesUidTransformer implements Transformer {

    @Override
    public Object transform(Object obj) {
        return ((DataModel) obj).getProperty(DicomAttribute.SeriesInstanceUID);
    }

}
