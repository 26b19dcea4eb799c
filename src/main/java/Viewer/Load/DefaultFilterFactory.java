/*
 * Default session predicate provider: every series UID maps to PredicateUtils.TRUE, and the
 * general predicate filters series headers by modality loadability.
 */
package Viewer.Load;

import com.syrobex.tools.lib.PredicateUtils;

import Viewer.Session.SessionPredicateProvider;

import org.apache.commons.collections.Predicate;

final class DefaultFilterFactory implements SessionPredicateProvider {

    public Predicate predicateFor(String seriesInstanceUID) {
        return PredicateUtils.TRUE;
    }

    public Predicate getPredicate() {
        return SeriesFilters.getModalityPredicate();
    }
}
