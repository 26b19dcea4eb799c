/*
 * Predicate on data models: true only when the series instance UID property starts with the fixed
 * prefix, the inverse of SeriesUidFilterPredicate.
 */
package MelvaVo;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import org.apache.commons.collections.Predicate;

final class TestSeriesPredicate implements Predicate {

    @Override
    public boolean evaluate(Object dataModel) {
        // The argument must be a DataModel whose SeriesInstanceUID property is a String.
        String seriesUid = (String)((DataModel)dataModel).getProperty(DicomAttribute.SeriesInstanceUID);
        return seriesUid.startsWith("1.2.840.114202.8."); //$NON-NLS-1$
    }

}
