/*
 * Holds the critical results configuration that a feature instance shares with its panels:
 * priority levels, findings, ordered actions, instructions, auto-open priorities, the panel
 * strategy, the finding policy, the preferences provider and the user name. All fields are final
 * and set once in the constructor, and the getters return them unchanged, so the lists stay fixed
 * for the life of the state.
 */
package com.syrobex.rwl.criticalresult;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.reportworkflow.ResultAction;
import com.syrobex.datamodels.reportworkflow.ResultFinding;
import com.syrobex.datamodels.reportworkflow.ResultInstruction;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;

public class CriticalResultWorklistFeatureState {
    private final ImmutableList<ResultPriorityLevel> mPriorityLevels;
    private final ImmutableList<ResultFinding> mResultFindings;
    private final String mUsername;
    /**
     * Priority names as plain strings, kept apart from the ResultPriorityLevel objects in
     * mPriorityLevels; create fills it from the site configuration's critical result priorities.
     */
    private final ImmutableList<String> mLegacyPriorities;
    private final CriticalResultPanelStrategy mCriticalResultPanelStrategy;
    /**
     * The finding policy taken from site configuration; its getter keeps this field's name rather
     * than the policy type's.
     */
    private final CriticalResultFindingPolicy mResultFindingAvailability;
    private final CriticalResultsPreferencesProvider mPreferencesProvider;
    /**
     * Already filtered and ordered when built by create, so panels use this order as given.
     */
    private final ImmutableList<ResultAction> mOrderedResultActions;
    private final ImmutableList<ResultInstruction> mResultInstructions;
    /**
     * Priority names from site configuration that are paired with the flag below for opening the
     * form automatically.
     */
    private final ImmutableList<String> mAutoFormOpenPriorities;
    private final boolean mDisplayOnlyHighestPriorityLevelOnFormAutoOpen;

    /**
     * No argument is checked, so nulls are stored as given. Lists may be empty, because create
     * passes empty lists when a service or capability is missing.
     */
    public CriticalResultWorklistFeatureState(ImmutableList<String> legacyPriorities,
                                              ImmutableList<ResultPriorityLevel> priorityLevels,
                                              ImmutableList<ResultFinding> resultFindings,
                                              ImmutableList<ResultAction> orderedResultActions,
                                              ImmutableList<ResultInstruction> resultInstructions,
                                              ImmutableList<String> autoFormOpenPriorities,
                                              boolean displayOnlyHighestPriorityLevelOnFormAutoOpen, String username,
                                              CriticalResultPanelStrategy criticalResultPanelStrategy,
                                              CriticalResultFindingPolicy resultFindingAvailability,
                                              CriticalResultsPreferencesProvider preferencesProvider) {
        mPriorityLevels = priorityLevels;
        mPreferencesProvider = preferencesProvider;
        mResultFindings = resultFindings;
        mOrderedResultActions = orderedResultActions;
        mResultInstructions = resultInstructions;
        mAutoFormOpenPriorities = autoFormOpenPriorities;
        mDisplayOnlyHighestPriorityLevelOnFormAutoOpen = displayOnlyHighestPriorityLevelOnFormAutoOpen;
        mUsername = username;
        mLegacyPriorities = legacyPriorities;
        mResultFindingAvailability = resultFindingAvailability;
        mCriticalResultPanelStrategy = criticalResultPanelStrategy;
    }

    public CriticalResultsPreferencesProvider getPreferencesProvider() {
        return mPreferencesProvider;
    }

    public ImmutableList<ResultPriorityLevel> getPriorityLevels() {
        return mPriorityLevels;
    }

    public ImmutableList<ResultFinding> getResultFindings() {
        return mResultFindings;
    }

    public String getUsername() {
        return mUsername;
    }

    public ImmutableList<String> getLegacyPriorities() {
        return mLegacyPriorities;
    }

    public CriticalResultPanelStrategy getCriticalResultPanelStrategy() {
        return mCriticalResultPanelStrategy;
    }

    public CriticalResultFindingPolicy getResultFindingAvailability() {
        return mResultFindingAvailability;
    }

    /**
     * Returns the ordered actions; the getter name drops the word ordered.
     */
    public ImmutableList<ResultAction> getResultActions() {
        return mOrderedResultActions;
    }

    public ImmutableList<ResultInstruction> getResultAssistantInstructions() {
        return mResultInstructions;
    }

    public ImmutableList<String> getAutoFormOpenPriorities() {
        return mAutoFormOpenPriorities;
    }

    public boolean isDisplayOnlyHighestPriorityLevelOnFormAutoOpen() {
        return mDisplayOnlyHighestPriorityLevelOnFormAutoOpen;
    }
}
