/*
 * Keeps realized steps in insertion order, each with its per-view match counts.
 */
package com.syrobex.viewer.layout.protocol;

import com.google.common.collect.ImmutableList;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A collection of {@link RealizedStep} and related data.
 */
public class RealizedStepsData {
    /**
     * Adding a step again replaces its counts but keeps its original position; addAll overwrites
     * counts for steps already present.
     */
    private final Map<RealizedStep, Map<ViewDescription, Integer>> mRealizedStepData = new LinkedHashMap<>();

    public void add(RealizedStep stepData, Map<ViewDescription, Integer> stepMatches) {
        mRealizedStepData.put(stepData, stepMatches);
    }

    public void addAll(RealizedStepsData data) {
        mRealizedStepData.putAll(data.mRealizedStepData);
    }

    public ImmutableList<RealizedStep> getRealizedSteps() {
        return ImmutableList.copyOf(mRealizedStepData.keySet());
    }

    public int getNumberOfMatches(RealizedStep step, ViewDescription view) {
        return getNumberOfMatchesMap(step).getOrDefault(view, 0);
    }

    public Map<ViewDescription, Integer> getNumberOfMatchesMap(RealizedStep step) {
        // An unknown step gets a fresh empty map that is not stored, so getNumberOfMatches returns
        // 0 for every view of it.
        return mRealizedStepData.getOrDefault(step, new LinkedHashMap<>());
    }
}
