/*
 * Builds and wires the critical results feature of the worklist. The static create method first
 * picks a panel strategy from whether services2 is present. It then loads priority levels,
 * findings, actions, instructions and settings from the optional services2, services3 and
 * services4 interfaces, falling back to built-in defaults or empty lists. It freezes these, with
 * site configuration values, into one CriticalResultWorklistFeatureState. The instance shares that
 * state, the service and the date-time formatter with each panel extender it creates, and the
 * strategy's capabilities decide whether the worklist tab and history extenders are real or null
 * instances.
 */
package com.syrobex.rwl.criticalresult;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.criticalresultservice.lib.CriticalResultServices3;
import com.syrobex.datamodels.reportworkflow.ResultAction;
import com.syrobex.datamodels.reportworkflow.ResultFinding;
import com.syrobex.datamodels.reportworkflow.ResultInstruction;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;
import com.syrobex.datamodels.reportworkflow.ResultSetting;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.CriticalResultService;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.rwl.feature.TodoPanelExtender;
import com.syrobex.rwl.feature.WorklistTabExtender;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.tools.lib.functional.CollectorsUtils;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;

import java.util.Comparator;
import java.util.List;

public class CriticalResultWorklistFeature extends InteleWorklistFeature {
    private static final String FEATURE_NAME = "Critical Results";

    private final CriticalResultService mCriticalResultService;
    private final CriticalResultWorklistFeatureState mFeatureState;
    private final DateTimePreferences.DateTimeFormatter mDateTimeFormatter;

    /**
     * Holds the history extender built by the most recent call to createHistoryPanelExtender, or
     * null when that call found the strategy lacking the dictated-tab status capability.
     */
    private CriticalResultHistoryPanelExtender mHistoryPanelExtender;

    /**
     * Gathers every list once, before any panel exists. A ServiceException from any enabled
     * service call surfaces from here as an IllegalStateException, so no feature is built in that
     * case.
     */
    public static CriticalResultWorklistFeature create(CriticalResultService criticalResultService,
                                                       SiteConfiguration siteConfiguration, String user,
                                                       PreferenceNodeInterface preferenceNode,
                                                       DateTimePreferences.DateTimeFormatter dateTimeFormatter) {
        // The strategy depends only on whether services2 is present, and it decides which lists
        // are fetched below.
        CriticalResultPanelStrategy criticalResultPanelStrategy = createCriticalResultPanelStrategy(criticalResultService);
        ImmutableList<ResultPriorityLevel> priorityLevels = getPriorityLevels(criticalResultPanelStrategy,
                criticalResultService);
        ImmutableList<ResultFinding> resultFindings = getResultFindings(criticalResultPanelStrategy,
                criticalResultService);
        // Instructions and settings do not depend on the strategy, only on whether services3 and
        // services4 are present.
        ImmutableList<ResultInstruction> resultInstructions = getResultAssistantInstructions(criticalResultService);
        ImmutableList<ResultAction> orderedResultActions = getOrderedResultActions(criticalResultPanelStrategy,
                criticalResultService);
        ImmutableList<ResultSetting> resultSettings = getResultSettings(criticalResultService);
        // The preferences provider needs the final action, instruction and setting lists, so it is
        // built after all three are loaded and before the state that holds it.
        CriticalResultsPreferencesProvider criticalResultsPreferencesProvider = new CriticalResultsPreferencesProvider(
                preferenceNode, orderedResultActions, resultInstructions, resultSettings);

        // The site configuration's priority lists are copied into ImmutableLists, so the state
        // holds fixed lists like the ones loaded above.
        CriticalResultWorklistFeatureState featureState = new CriticalResultWorklistFeatureState(
                ImmutableList.copyOf(siteConfiguration.getCriticalResultPriorities()), priorityLevels, resultFindings,
                orderedResultActions, resultInstructions, ImmutableList.copyOf(siteConfiguration
                .getCriticalResultsAutoFormOpenPriorities()), siteConfiguration
                .isDisplayOnlyHighestPriorityLevelOnFormAutoOpen(), user, criticalResultPanelStrategy,
                siteConfiguration.getCriticalFindingPolicy(), criticalResultsPreferencesProvider);

        DebugUtilities.printTrace("Initializing the critical results feature...");

        return new CriticalResultWorklistFeature(featureState, criticalResultService, dateTimeFormatter);
    }

    /**
     * Can also be used directly with a prebuilt state, which skips every service lookup done in
     * create.
     */
    public CriticalResultWorklistFeature(CriticalResultWorklistFeatureState featureState,
                                         CriticalResultService criticalResultService,
                                         DateTimePreferences.DateTimeFormatter dateTimeFormatter) {
        super(FEATURE_NAME);
        mFeatureState = featureState;
        mCriticalResultService = criticalResultService;
        mDateTimeFormatter = dateTimeFormatter;
    }

    @Override
    public PreviewPanelExtender createPreviewPanelExtender() {
        // Each extender gets fresh panel factories built over the same shared state.
        return new CriticalResultPreviewPanelExtender(mFeatureState, mCriticalResultService,
                getActionPanelFactory(mFeatureState), getAssistantInstructionsPanelFactory(mFeatureState),
                mDateTimeFormatter);
    }

    /**
     * The returned factory reads the actions and the default action id from the state each time a
     * panel is created. The default therefore comes from the preferences provider at panel
     * creation time, not when the factory was made.
     */
    private CriticalResultActionsPanelFactory getActionPanelFactory(final CriticalResultWorklistFeatureState
                                                                            featureState) {
        return new CriticalResultActionsPanelFactory() {
            @Override
            public CriticalResultActionsPanel createActionsPanel(Optional<CriticalResultsInstructionsPanel>
                                                                         instructionsPanel) {
                return new CriticalResultActionsPanel(featureState.getResultActions(), featureState
                        .getPreferencesProvider().getDefaultActionId(), instructionsPanel);
            }
        };
    }

    /**
     * Follows the same pattern as the actions factory: instructions and the default instruction id
     * are read from the state when each panel is made.
     */
    private CriticalResultAssistantInstructionsPanelFactory getAssistantInstructionsPanelFactory
            (final CriticalResultWorklistFeatureState featureState) {
        return new CriticalResultAssistantInstructionsPanelFactory() {
            @Override
            public CriticalResultsInstructionsPanel createAssistantInstructionsPanel() {
                return new CriticalResultsInstructionsPanel(featureState.getResultAssistantInstructions(),
                        featureState.getPreferencesProvider().getDefaultInstructionId());
            }
        };
    }

    @Override
    public PatientRecordPanelExtender createPatientRecordPanelExtender(PatientRecordPanelSharedState
                                                                               patientRecordPanelSharedState, WorkflowPatientRecordControl patientRecordControl) {
        return new CriticalResultPatientRecordPanelExtender(mFeatureState, mCriticalResultService,
                getActionPanelFactory(mFeatureState), getAssistantInstructionsPanelFactory(mFeatureState),
                mDateTimeFormatter);
    }

    @Override
    public WorklistTabExtender createWorklistTabExtender() {
        // Without the worklist-tab capability, the NULL_INSTANCE is returned instead of a real
        // extender.
        if (mFeatureState.getCriticalResultPanelStrategy().isCapableOf(CriticalResultsAbility
                .CRITICAL_RESULT_WORKLIST_TAB)) {
            return new CriticalResultFeatureWorklistTabExtender(mDateTimeFormatter);
        }
        return WorklistTabExtender.NULL_INSTANCE;
    }

    @Override
    public TodoPanelExtender createHistoryPanelExtender() {
        // Each call replaces the remembered extender and clears it to null when the capability is
        // absent, so the field reflects only the most recent call.
        if (mFeatureState.getCriticalResultPanelStrategy().isCapableOf(CriticalResultsAbility
                .CR_STATUS_IN_DICTATED_TAB)) {
            mHistoryPanelExtender = new CriticalResultHistoryPanelExtender(mCriticalResultService
                    .getCriticalResultServices2().get());
            return mHistoryPanelExtender;
        } else {
            mHistoryPanelExtender = null;
            return TodoPanelExtender.NULL_INSTANCE;
        }
    }

    @Override
    public UserPreferencePaneProvider createUserPreferencePaneProvider() {
        return new CriticalResultUserPreferencePaneProvider(mFeatureState.getPreferencesProvider(),
                mFeatureState.getResultActions(), mFeatureState.getResultAssistantInstructions());
    }

    /**
     * Returns an empty list when the strategy lacks the priority-level capability; otherwise the
     * levels come from services2.
     */
    private static ImmutableList<ResultPriorityLevel> getPriorityLevels(
            CriticalResultPanelStrategy criticalResultPanelStrategy, CriticalResultService criticalResultService) {

        if (criticalResultPanelStrategy.isCapableOf(CriticalResultsAbility.CRITICAL_RESULT_PRIORITY_LEVELS)) {
            try {
                return ImmutableList.copyOf(criticalResultService.getCriticalResultServices2().get()
                        .getAvailablePriorityLevels());
            } catch (final ServiceException e) {
                // The ServiceException becomes an unchecked IllegalStateException, which
                // propagates out of create.
                throw new IllegalStateException("The list of critical result priority levels should have been" +
                        " retrieved in critical results service2 initialization. The feature would have been " +
                        "disabled otherwise.");
            }
        } else {
            return ImmutableList.of();
        }
    }

    private static CriticalResultPanelStrategy createCriticalResultPanelStrategy(CriticalResultService
                                                                                         criticalResultService) {
        // A present services2 selects the editable strategy; otherwise the simple one is used.
        return (criticalResultService.getCriticalResultServices2().isPresent()) ?
                new EditableCriticalResultPanelStrategy() : new SimpleCriticalResultPanelStrategy();
    }

    private static ImmutableList<ResultFinding> getResultFindings(
            CriticalResultPanelStrategy criticalResultPanelStrategy, CriticalResultService criticalResultService) {
        // Findings follow the same rule as priority levels, gated on the findings capability
        // instead.
        if (criticalResultPanelStrategy.isCapableOf(CriticalResultsAbility.CRITICAL_RESULT_FINDINGS)) {
            try {
                return ImmutableList.copyOf(criticalResultService.getCriticalResultServices2().get()
                        .getAvailableResultFindings());
            } catch (final ServiceException e) {
                throw new IllegalStateException("The list of result findings should have been retrieved in critical " +
                        "results service2 initialization. The feature would have been disable otherwise.");
            }
        } else {
            return ImmutableList.of();
        }
    }

    private static ImmutableList<ResultAction> getOrderedResultActions(
            CriticalResultPanelStrategy criticalResultPanelStrategy, CriticalResultService criticalResultService) {
        if (criticalResultService.getCriticalResultServices3().isPresent()) {
            final CriticalResultServices3 criticalResultServices = criticalResultService.getCriticalResultServices3().get();
            try {
                final List<ResultAction> resultActions = criticalResultServices.getResultActions();
                return ImmutableList.copyOf(getActiveActionsInOrder(resultActions));
            } catch (ServiceException e) {
                throw new IllegalStateException("The list of result actions should have been retrieved in " +
                        "critical results service3 initialization. The feature would have been disabled otherwise.");
            }
        } else if (!criticalResultPanelStrategy.isCapableOf(CriticalResultsAbility.CRITICAL_RESULT_MARK_TODO)) {
            // Marks assign-to-myself as the preselected action in this two-item fallback.
            ResultAction markTodoAction = ResultAction.Action.ASSIGN_TO_MYSELF.get();
            markTodoAction.setDefaultSelection(true);
            return ImmutableList.of(markTodoAction, ResultAction.Action.ASSIGN_TO_ASSITANT.get());
        }else {
            return ImmutableList.copyOf(ResultAction.getAllActions());
        }
    }

    /**
     * Drops inactive actions, then sorts the rest by position. For example, active actions at
     * positions 3, 1 and 2 plus an inactive one at 0 come out in the order 1, 2, 3, with the
     * inactive one removed.
     */
    private static ImmutableList<ResultAction> getActiveActionsInOrder(final List<ResultAction> resultActions) {
        return resultActions.stream()
                .filter(ResultAction::isActive)
                .sorted(createActionsOrderComparator())
                .collect(CollectorsUtils.toImmutableList());
    }

    /**
     * Orders actions ascending by position, through the position object's compareTo, so each
     * active action needs a non-null position.
     */
    private static Comparator<? super ResultAction> createActionsOrderComparator() {
        return (o1, o2) -> o1.getPosition().compareTo(o2.getPosition());
    }

    /**
     * With services3 present, the service's instructions are used as given, with no filtering or
     * sorting; otherwise the built-in defaults from ResultInstruction are used.
     */
    private static ImmutableList<ResultInstruction> getResultAssistantInstructions(CriticalResultService
                                                                                            criticalResultService) {
        if (criticalResultService.getCriticalResultServices3().isPresent()) {
            try {
                CriticalResultServices3 resultServices3 = criticalResultService.getCriticalResultServices3().get();
                return ImmutableList.copyOf(resultServices3.getResultInstructions());
            } catch (ServiceException e) {
                throw new IllegalStateException("The list of result instructions should have been retrieved in " +
                        "critical results service3 initialization. The feature would have been disabled otherwise.");
            }
        } else {
            return ImmutableList.copyOf(ResultInstruction.getAllDefaultInstructions());
        }
    }

    /**
     * Settings exist only through services4; without it the list is empty.
     */
    private static ImmutableList<ResultSetting> getResultSettings(CriticalResultService criticalResultService) {
        if (criticalResultService.getCriticalResultServices4().isPresent()) {
            try {
                return ImmutableList.copyOf(criticalResultService.getCriticalResultServices4().get().getCriticalResultSettings());
            } catch (final ServiceException e) {
                throw new IllegalStateException("The list of result settings should have been retrieved in critical " +
                        "results service4 initialization. The feature would have been disabled otherwise.");
            }
        } else {
            return ImmutableList.of();
        }
    }
}
