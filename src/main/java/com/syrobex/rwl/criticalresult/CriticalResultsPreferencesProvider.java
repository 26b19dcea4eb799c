/*
 * Resolves three user choices for critical results: the default action id, the default assistant
 * instruction id and the filter-findings-by-level flag. Each is read from a stored preference,
 * falling back to a site default. The constructor stores the action, instruction and setting
 * lists, then opens the "Critical Results Preferences" node under the roaming critical-panel
 * preferences. Last, it computes the three site defaults once, and because the determine methods
 * read the lists, the lists must be assigned first. Getters read the node on every call, and the
 * save methods write to the same keys the getters read.
 */
package com.syrobex.rwl.criticalresult;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.reportworkflow.ResultAction;
import com.syrobex.datamodels.reportworkflow.ResultAction.Action;
import com.syrobex.datamodels.reportworkflow.ResultInstruction;
import com.syrobex.datamodels.reportworkflow.ResultInstruction.DefaultInstruction;
import com.syrobex.datamodels.reportworkflow.ResultSetting;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;

import java.util.Optional;

public class CriticalResultsPreferencesProvider {
    private static final String CRITICAL_RESULTS_PREFERENCES_NODE_NAME = "Critical Results Preferences";
    private static final String DEFAULT_CRITICAL_RESULTS_ACTION_ID_KEY = "Default Critical Results Action";
    private static final String DEFAULT_CRITICAL_RESULTS_INSTRUCTION_ID_KEY = "Default Critical Results Assistant Instruction";
    private static final String FILTER_FINDINGS_BY_SELECTED_LEVEL_KEY = "Filter Findings by selected Level";

    private final ImmutableList<ResultInstruction> mResultInstructions;
    private final ImmutableList<ResultAction> mOrderedResultActions;
    private final ImmutableList<ResultSetting> mResultSettings;
    private final String mSiteDefaultAction;
    private final String mSiteDefaultInstruction;
    private final boolean mSiteDefaultFindingsFilterSetting;

    /**
     * The node every getter and save method uses; it is set once, in the constructor.
     */
    private PreferenceNodeInterface mCriticalResultsPreferenceRoot;

    public CriticalResultsPreferencesProvider(PreferenceNodeInterface generalPreferences,
                                              ImmutableList<ResultAction> orderedActions,
                                              ImmutableList<ResultInstruction> resultInstructions,
                                              ImmutableList<ResultSetting> resultSettings) {
        mOrderedResultActions = orderedActions;
        mResultInstructions = resultInstructions;
        mResultSettings = resultSettings;
        mCriticalResultsPreferenceRoot = getCriticalResultsPreferenceRoot(generalPreferences);
        // Computed once here; later changes to the lists cannot happen because they are immutable,
        // so these defaults stay fixed for the provider's lifetime.
        mSiteDefaultAction = determineSiteDefaultActionId();
        mSiteDefaultInstruction = determineSiteDefaultInstructionId();
        mSiteDefaultFindingsFilterSetting = determineSiteDefaultFindingsFilterSetting();
    }

    public String getDefaultActionId() {
        // The site default is passed as the fallback for when the node holds nothing under this
        // key.
        return mCriticalResultsPreferenceRoot.get(DEFAULT_CRITICAL_RESULTS_ACTION_ID_KEY, mSiteDefaultAction);
    }

    public String getDefaultInstructionId() {
        return mCriticalResultsPreferenceRoot.get(DEFAULT_CRITICAL_RESULTS_INSTRUCTION_ID_KEY, mSiteDefaultInstruction);
    }

    public boolean shouldFilterFindingsBySelectedLevel() {
        return mCriticalResultsPreferenceRoot.getBoolean(FILTER_FINDINGS_BY_SELECTED_LEVEL_KEY, mSiteDefaultFindingsFilterSetting);
    }

    public void saveDefaultAction(String defaultActionId) {
        // Along with the new id, the currently effective id (stored value or site default) is
        // passed as the third argument.
        mCriticalResultsPreferenceRoot.put(DEFAULT_CRITICAL_RESULTS_ACTION_ID_KEY,
            defaultActionId,
            getDefaultActionId());
    }

    public void saveDefaultAssistantInstruction(String defaultAssistantInstructionId) {
        mCriticalResultsPreferenceRoot.put(DEFAULT_CRITICAL_RESULTS_INSTRUCTION_ID_KEY,
            defaultAssistantInstructionId,
            getDefaultInstructionId());
    }

    public void saveFilterFindingsBySelectedLevel(boolean shouldFilter) {
        // As with the other save methods, the current effective flag goes in as the third
        // argument.
        mCriticalResultsPreferenceRoot.putBoolean(FILTER_FINDINGS_BY_SELECTED_LEVEL_KEY,
            shouldFilter,
            shouldFilterFindingsBySelectedLevel());
    }

    /**
     * The critical-results node is a named child of the roaming critical-panel preferences derived
     * from the general preferences.
     */
    private static PreferenceNodeInterface getCriticalResultsPreferenceRoot(PreferenceNodeInterface generalPreferences) {
        return WorklistPreferenceUtils.getRoamingCriticalPanelPreferences(generalPreferences)
            .preferenceNodeInterface(CRITICAL_RESULTS_PREFERENCES_NODE_NAME);
    }

    /**
     * First choice is the first instruction flagged isDefaultSelection, in list order; when none
     * is flagged, the fallback decides.
     */
    private String determineSiteDefaultInstructionId() {
        Optional<ResultInstruction> instruction = mResultInstructions
            .stream()
            .filter(ResultInstruction::isDefaultSelection)
            .findFirst();
        return instruction.isPresent() ? instruction.get().getId().toString() : determineFallbackSiteDefaultInstructionId();
    }

    /**
     * Second tier: the instruction equal to DefaultInstruction.COMMUNICATE_FINDINGS, otherwise the
     * first instruction in the list. An empty list fails checkState with IllegalStateException.
     * Since the flagged search on an empty list always lands here, constructing with no
     * instructions throws.
     */
    private String determineFallbackSiteDefaultInstructionId() {
        Preconditions.checkState(!mResultInstructions.isEmpty(),
            "This list should not be empty. We should have checked this at construction time.");
        Optional<ResultInstruction> instruction = mResultInstructions
            .stream()
            .filter(instruction1 -> instruction1.equals(DefaultInstruction.COMMUNICATE_FINDINGS.get()))
            .findFirst();
        return instruction.isPresent() ? instruction.get().getId().toString() : mResultInstructions.get(0).getId().toString();
    }

    /**
     * Actions follow the same order: the first action flagged isDefaultSelection wins, otherwise
     * the fallback chooses.
     */
    private String determineSiteDefaultActionId() {
        Optional<ResultAction> action = mOrderedResultActions
            .stream()
            .filter(ResultAction::isDefaultSelection)
            .findFirst();
        return action.isPresent() ? action.get().getId().toString() : determineFallbackSiteDefaultActionId();
    }

    /**
     * Prefers the action equal to Action.ASSIGN_TO_MYSELF, else the first in the ordered list.
     * With no actions, checkState throws IllegalStateException, which aborts the constructor.
     */
    private String determineFallbackSiteDefaultActionId() {
        Preconditions.checkState(!mOrderedResultActions.isEmpty(),
            "This list should not be empty. We should have checked this at construction time.");
        Optional<ResultAction> action = mOrderedResultActions
            .stream()
            .filter(action1 -> action1.equals(Action.ASSIGN_TO_MYSELF.get()))
            .findFirst();
        return action.isPresent() ? action.get().getId().toString() : mOrderedResultActions.get(0).getId().toString();
    }

    /**
     * Only the first setting with key "FilterCriticalResultsFindingsByLevelKey" is read. The flag
     * is true only when that setting exists and Boolean.valueOf accepts its value, which ignores
     * case and gives false for null or any other text. So "TRUE" gives true, "yes" gives false,
     * and a missing setting gives false.
     */
    private boolean determineSiteDefaultFindingsFilterSetting() {
        Optional<ResultSetting> setting = mResultSettings.stream()
            .filter(resultSetting -> resultSetting.getKey().equals("FilterCriticalResultsFindingsByLevelKey"))
            .findFirst();
        return setting.isPresent() && Boolean.valueOf(setting.get().getValue());
    }
}
