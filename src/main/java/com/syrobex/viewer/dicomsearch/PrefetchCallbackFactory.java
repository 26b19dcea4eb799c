package com.syrobex.viewer.dicomsearch;

import MelvaVo.SeriesPrefetcher;

import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

public class PrefetchCallbackFactory {

    /**
     * The two sets are filled in pairs by addPredicates. Both are therefore empty or both
     * non-empty.
     */
    private final Set<Predicate<Series>> studyPredicates = Sets.newHashSet();
    private final Set<Predicate<List<Series>>> resultPredicates = Sets.newHashSet();

    /**
     * Add predicates to the factory that will be applied to the search results and series
     */
    public synchronized void addPredicates(Predicate<Series> studyPredicate, Predicate<List<Series>> resultPredicate) {
        studyPredicates.add(studyPredicate);
        resultPredicates.add(resultPredicate);
    }

    /**
     * Creates a callback predicated by the registered predicates, or returns a no-op callback when no
     * predicates were added
     */
    public synchronized PrefetchCallback createCallback(String patientId, String accessionNumber, ViewerSession session) {

        // Only studyPredicates is checked, which works because the sets are always filled
        // together.
        if (studyPredicates.isEmpty()) {
            return SearchPrefetchTask.noOpListener;
        }

        return createCombinedCallback(patientId, accessionNumber, session);
    }

    /**
     * Creates a callback that is a composition of the registered predicates
     */
    private PrefetchCallback createCombinedCallback(String patientId, String accessionNumber, ViewerSession session) {
        // Each combined predicate passes if any registered predicate passes. It is built under the
        // factory lock, so it sees a consistent pair of sets.
        return new SeriesPrefetcher(patientId, accessionNumber, 
                                    Predicates.<Series>or(studyPredicates),
                                    Predicates.<List<Series>>or(resultPredicates),
                                    session);
    }
}
