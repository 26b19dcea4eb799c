package MelvaVo;

import Viewer.Session.SessionPredicateProvider;

import com.syrobex.tools.lib.PredicateUtils;

import org.apache.commons.collections.Predicate;

/**
 * The filter used to determine which series to keep and which to discard.
 */
class OfflineStudyViewableFilter implements SessionPredicateProvider {

    @Override
    public Predicate predicateFor(String UID) {
        // Accepts every UID. The series filtering is done by the predicate from getPredicate.
        return PredicateUtils.TRUE;
    }

     @Override
    public Predicate getPredicate() {
        return new SeriesUidFilterPredicate(this);
    }

}
