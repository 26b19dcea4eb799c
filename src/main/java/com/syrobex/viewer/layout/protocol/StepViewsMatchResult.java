/*
 * Pairs each ViewDescription with its matched items, kept in insertion order, and the step's
 * monitor layouts.
 */
package com.syrobex.viewer.layout.protocol;

import com.google.common.collect.LinkedHashMultimap;

import java.util.List;

public final class StepViewsMatchResult<T> {
    public final LinkedHashMultimap<ViewDescription, T> mMatchResults;
    public final List<MonitorLayout> mStepMonitorLayouts;

    public StepViewsMatchResult(LinkedHashMultimap<ViewDescription, T> matchResults, List<MonitorLayout> stepMonitorLayouts) {
        mMatchResults = matchResults;
        mStepMonitorLayouts = stepMonitorLayouts;
    }

    public int getNumberOfMatches(ViewDescription view) {
        // An unmatched view yields 0, since LinkedHashMultimap.get returns an empty collection.
        return mMatchResults.get(view).size();
    }
}
