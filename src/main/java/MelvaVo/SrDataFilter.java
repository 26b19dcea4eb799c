/*
 * Supplies session predicates that keep SR series out of the viewable data: getPredicate accepts
 * only headers whose modality is not SR, while predicateFor accepts everything for any modality.
 */
package MelvaVo;

import Viewer.Session.SessionPredicateProvider;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.PredicateUtils;

import org.apache.commons.collections.Predicate;

class SrDataFilter implements SessionPredicateProvider {

    @Override
    public Predicate predicateFor(String modality) {
        return PredicateUtils.TRUE;
    }

    @Override
    public Predicate getPredicate() {
        return new Predicate() {

            @Override
            public boolean evaluate(Object object) {
                // The cast assumes every evaluated object is a SeriesHeader.
                return !StructuredReportFeature.isSrModality(((SeriesHeader) object).getSeriesModality());
            }
        };
    }
}
