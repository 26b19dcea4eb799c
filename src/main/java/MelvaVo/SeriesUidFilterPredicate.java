/*
 * Predicate on series headers: true unless the series instance UID starts with the fixed prefix.
 */
package MelvaVo;

import com.syrobex.lib.imaging.series.SeriesHeader;

import org.apache.commons.collections.Predicate;

class SeriesUidFilterPredicate implements Predicate {

    final OfflineStudyViewableFilter filter;

    SeriesUidFilterPredicate(OfflineStudyViewableFilter filter) {
        this.filter = filter;
    }

    @Override
    public boolean evaluate(Object seriesHeader) {
        // The argument must be a SeriesHeader; this is the inverse of the prefix test in
        // TestSeriesPredicate.
        return !((SeriesHeader)seriesHeader).getSeriesInstanceUid().startsWith(
                "1.2.840.114202.8."); //$NON-NLS-1$
    }
    
}
