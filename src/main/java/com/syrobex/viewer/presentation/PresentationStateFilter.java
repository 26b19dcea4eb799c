/*
 * Supplies a series filter that drops every series whose type is a presentation state, keeping all
 * others.
 */
package com.syrobex.viewer.presentation;

import Viewer.Session.SessionPredicateProvider;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.PredicateUtils;

import org.apache.commons.collections.Predicate;

class PresentationStateFilter implements SessionPredicateProvider {

    @Override
    public Predicate predicateFor(String studyInstanceUid) {
        // No per-study narrowing; the shared PredicateUtils.TRUE is returned.
        return PredicateUtils.TRUE;
    }

    @Override
    public Predicate getPredicate() {
        // Filters out presentation state series.
        return new Predicate() {
            @Override
            public boolean evaluate(Object item) {
                // Items must be SeriesHeader instances or the cast throws.
                SeriesHeader series = (SeriesHeader) item;
                return !series.getSeriesType().isPresentationState();
            }
        };
    }
}
