package com.syrobex.viewer.mainframe.load;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import org.apache.commons.collections.Transformer;

/**
 * Builds a model's SeriesKey from its study UID and series UID, study first.
 */
final class ModelSeriesKeyTransformer implements Transformer {

    @Override
    public Object transform(Object obj) {
        String seriesUid = (String) ((DataModel) obj).getProperty(DicomAttribute.SeriesInstanceUID);
        String studyUid = (String) ((DataModel) obj).getProperty(DicomAttribute.StudyInstanceUID);
        return new SeriesKey(studyUid, seriesUid);
    }

}
