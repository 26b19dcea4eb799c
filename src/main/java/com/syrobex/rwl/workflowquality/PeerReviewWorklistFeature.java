/*
 * Wires up peer review for the worklist. The static factory builds panel-builder parameters scoped
 * to the feature's own preference node. It wraps those parameters, the prior-relevancy options and
 * the workflow configuration in one shared state object, then hands that state to the feature. The
 * state creates the service wrapper, the optional item provider, the assigned-review provider and
 * the task executor once, and every patient record panel extender and tab extender the feature
 * creates draws on them. Each patient record panel gets its own model and a strategy picked from
 * what the service supports and what the user qualifies for, with ad-hoc review as the fallback.
 * Closing the feature publishes a shutdown event on the state's event bus.
 */
package com.syrobex.rwl.workflowquality;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.workflowquality.PeerReviewGroup;
import com.syrobex.datamodels.workflowquality.PeerReviewWorkflowConfiguration;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderStatusConfig;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.task.GuiTaskExecutors;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.FeatureTabExtender;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.InteleWorklistFeatureExtenderFactory;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.relevancy.PriorRelevancyController.PriorRelevencyOptionProvider;
import com.syrobex.rwl.report.ReportTextModifier;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.workflow.factories.WorklistPrivilegeProvider;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.event.ShutdownEvent;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;

/**
 * A {@link InteleWorklistFeature} that enables peer review.
 */
public class PeerReviewWorklistFeature extends InteleWorklistFeature {

    /**
     * Serves both as the feature name given to the superclass and as the name of the child
     * preference node passed to the panel-builder parameters, so changing it also changes which
     * stored preference node is read.
     */
    private static final String FEATURE_NAME = "Peer Review";

    /**
     * One state per feature instance; every extender this feature creates shares its service
     * wrapper, task executor and event bus.
     */
    private final PeerReviewWorklistFeatureState mFeatureState;
    /**
     * Queried once per patient record panel extender, so each new model is built around whatever
     * strategy the supplier returns at that moment.
     */
    private final Supplier<DictatableOrderStrategy> mDictatableOrderStrategyProvider;
    private final ReportTextModifier mReportTextModifier;
    private final DateTimeFormatter mDateTimeFormatter;

    /**
     * Builds in dependency order: parameters first, then the state, whose constructor reads the
     * data service out of those parameters, then the feature. Prior-relevancy preferences are read
     * from the root node, while the parameters get the feature's child node.
     */
    public static PeerReviewWorklistFeature create(ImmutableSet<Privilege> privileges,
                                                   SessionIdTracker sessionIdTracker,
                                                   WorklistDataService worklistDataService,
                                                   LocalOrderStateTracker localOrderStateTracker,
                                                   PreferenceNodeInterface rootPreferences,
                                                   UserPreferenceProvider userPreferenceProvider,
                                                   InteleWorklistFeatureExtenderFactory featureExtenderFactory,
                                                   PeerReviewWorkflowConfiguration configuration,
                                                   Supplier<DictatableOrderStrategy> dictatableOrderStrategyProvider,
                                                   ReportTextModifier reportTextModifier,
                                                   DateTimeFormatter dateTimeFormatter) {
        // The parameters carry the data service, the feature-scoped preference node, the user
        // preference provider, the local order state tracker, the session tracker and a privilege
        // provider built from the given privilege set.
        WorklistPanelBuilderParameters params = new WorklistPanelBuilderParameters(worklistDataService,
                                                                                    rootPreferences.preferenceNodeInterface(FEATURE_NAME),
                                                                                    userPreferenceProvider,
                                                                                    localOrderStateTracker,
                                                                                    sessionIdTracker,
                                                                                    new WorklistPrivilegeProvider(privileges));
        PeerReviewWorklistFeatureState featureState =
            new PeerReviewWorklistFeatureState(params,
                                               new PriorRelevencyOptionProvider(WorklistPreferenceUtils.getPriorRelevencyOptionPreferences(rootPreferences)),
                                               featureExtenderFactory,
                                               configuration);
        return new PeerReviewWorklistFeature(featureState,
                                             dictatableOrderStrategyProvider,
                                             reportTextModifier, dateTimeFormatter);
    }

    /**
     * Private so that instances come only from create, which guarantees the state is fully built
     * before the feature exists.
     */
    private PeerReviewWorklistFeature(PeerReviewWorklistFeatureState featureState,
                                      Supplier<DictatableOrderStrategy> dictatableOrderStrategyProvider,
                                      ReportTextModifier reportTextModifier,
                                      DateTimeFormatter dateTimeFormatter) {
        super(FEATURE_NAME);
        mFeatureState = featureState;
        mDictatableOrderStrategyProvider = dictatableOrderStrategyProvider;
        mReportTextModifier = reportTextModifier;
        mDateTimeFormatter = dateTimeFormatter;
    }

    /**
     * Each call creates a fresh model and a strategy bound to it, but reuses the state's single
     * task executor. The candidate-to-review object is built from the order status configuration
     * and reviewer RIS id read from the data service at call time.
     */
    @Override
    public PatientRecordPanelExtender createPatientRecordPanelExtender(PatientRecordPanelSharedState sharedState,
                                                                       WorkflowPatientRecordControl patientRecordControl) {
        RetrospectivePeerReviewModel model = new RetrospectivePeerReviewModel(mDictatableOrderStrategyProvider.get());
        // The strategy receives the same model instance handed to the extender, so both act on one
        // shared model.
        PeerReviewStrategy peerReviewStrategy = getPeerReviewStrategy(model, mFeatureState);

        return new PeerReviewPatientRecordPanelExtender(mFeatureState.getPeerReviewTaskExecutor(),
                                                        model, peerReviewStrategy,
                                                        PeerReviewUtils.createCandidateToPeerReview(mFeatureState.getOrderStatusConfig(),
                                                                                                    mFeatureState.getReviewerRisId()),
                                                        sharedState, mReportTextModifier,
                                                        mDateTimeFormatter);
    }

    /**
     * The support checks are re-evaluated on every call. The combined case must be tested first;
     * otherwise a user with both kinds supported would fall into the flagged-only branch. For
     * example, flagged supported with assigned unsupported yields FlaggedPeerReviewStrategy, and
     * neither supported yields ADHOC_STRATEGY.
     */
    private static PeerReviewStrategy getPeerReviewStrategy(RetrospectivePeerReviewModel model,
                                                            PeerReviewWorklistFeatureState featureState) {
        if (featureState.isFlaggedPeerReviewSupported() && featureState.isAssignedPeerReviewSupported()) {
            // Flagged strategies get a new prior finder and quota provider per call, plus the
            // flagged type reported by the service wrapper.
            return new FlaggedAssignedPeerReviewStrategy(model,
                                                         featureState.getAssignedPeerReviewProvider(),
                                                         createPeerReviewPriorFinder(featureState),
                                                         new PeerReviewQuotaProvider(featureState.getPeerReviewServiceWrapper()),
                                                         featureState.getPeerReviewServiceWrapper().getFlaggedType());
        } else if (featureState.isFlaggedPeerReviewSupported()) {
            return new FlaggedPeerReviewStrategy(model,
                                                 createPeerReviewPriorFinder(featureState),
                                                 new PeerReviewQuotaProvider(featureState.getPeerReviewServiceWrapper()),
                                                 featureState.getPeerReviewServiceWrapper().getFlaggedType());
        } else if (featureState.isAssignedPeerReviewSupported()) {
            // The assigned-only strategy needs no prior finder or quota, just the assigned-review
            // provider and the model.
            return new AssignedPeerReviewStrategy(featureState.getAssignedPeerReviewProvider(), model);
        } else {
            // Reached when the service supports neither kind or the user fails the RIS id or group
            // checks.
            DebugUtilities.printTrace("Activate Adhoc PeerReview Strategy");
            return PeerReviewStrategy.ADHOC_STRATEGY;
        }
    }

    /**
     * The peer review tab is contributed only when assigned reviews are supported. This mirrors
     * the precondition in PeerReviewWorklistTabExtender's constructor, which would throw
     * otherwise. In all other cases the superclass default is used.
     */
    @Override
    public FeatureTabExtender createFeatureTabExtender() {
        if (mFeatureState.isAssignedPeerReviewSupported()) {
            DebugUtilities.printTrace("Assigned peer reviews are enabled");
            return new PeerReviewWorklistTabExtender(mFeatureState, mDateTimeFormatter);
        } else {
            return super.createFeatureTabExtender();
        }
    }

    /**
     * Builds a new finder per call from the current order status configuration, reviewer RIS id
     * and the shared service wrapper.
     */
    private static PeerReviewPriorFinder createPeerReviewPriorFinder(PeerReviewWorklistFeatureState featureState) {
        return new PeerReviewPriorFinder(featureState.getOrderStatusConfig(),
                                         featureState.getReviewerRisId(),
                                         featureState.getPeerReviewServiceWrapper());
    }

    @Override
    public void close() {
        // Delegates to the state, which publishes a shutdown event on the shared bus.
        mFeatureState.close();
    }

    /**
     * State for the PeerReview worklist feature
     */
    static class PeerReviewWorklistFeatureState {
        /**
         * Stored only so the tab extender can pass it on to the peer review tab.
         */
        private final InteleWorklistFeatureExtenderFactory mFeatureExtenderFactory;
        private final WorklistPanelBuilderParameters mWorklistPanelBuilderParameters;
        private final PriorRelevencyOptionProvider mPriorRelevencyOptionProvider;
        private final PeerReviewServiceWrapper mPeerReviewServiceWrapper;
        private final PeerReviewTaskExecutor mPeerReviewTaskExecutor;
        /**
         * One bus per state. It is passed to the task executor and to the tab as its notification
         * bus, and close publishes a shutdown event on it.
         */
        private final EventBus mPeerReviewEventBus = new EventBus();

        /**
         * Present only if assigned review was supported when the state was constructed; absent
         * otherwise.
         */
        private final Optional<PeerReviewItemProvider> mPeerReviewItemProvider;
        /**
         * Either the item provider itself or AssignedPeerReviewProvider.EMPTY_PROVIDER, so it is
         * never null.
         */
        private final AssignedPeerReviewProvider mAssignedPeerReviewProvider;

        /**
         * Field order matters here. The service wrapper must exist before
         * createPeerReviewItemProvider calls isAssignedPeerReviewSupported. The item provider must
         * be set before createAssignedPeerReviewProvider reads it. Both must exist before the task
         * executor takes the assigned provider.
         */
        PeerReviewWorklistFeatureState(WorklistPanelBuilderParameters worklistPanelBuilderParameters,
                                       PriorRelevencyOptionProvider priorRelevencyOptionProvider,
                                       InteleWorklistFeatureExtenderFactory featureExtenderFactory,
                                       PeerReviewWorkflowConfiguration configuration) {

            mWorklistPanelBuilderParameters = worklistPanelBuilderParameters;
            mPriorRelevencyOptionProvider = priorRelevencyOptionProvider;
            mFeatureExtenderFactory = featureExtenderFactory;
            mPeerReviewServiceWrapper = new PeerReviewServiceWrapper(mWorklistPanelBuilderParameters.mWorklistDataService.getPeerReviewService(),
                                                                     mWorklistPanelBuilderParameters.mWorklistDataService,
                                                                     configuration);

            mPeerReviewItemProvider = createPeerReviewItemProvider();
            mAssignedPeerReviewProvider = createAssignedPeerReviewProvider();
            // The executor runs work through an EDT background task executor and is shared by
            // every patient record panel extender and the tab.
            mPeerReviewTaskExecutor = new PeerReviewTaskExecutor(mPeerReviewServiceWrapper,
                                                                 mAssignedPeerReviewProvider,
                                                                 mPeerReviewEventBus,
                                                                 GuiTaskExecutors.newEDTBackgroundTaskExecutor());

        }

        public void close() {
            // Publishes rather than closing components directly, so anything listening on this bus
            // receives the shutdown event.
            mPeerReviewEventBus.publish(new ShutdownEvent());
        }

        Hl7OrderStatusConfig getOrderStatusConfig() {
            return mWorklistPanelBuilderParameters.mWorklistDataService.getSiteConfiguration().getOrderStatusConfig();
        }

        String getReviewerRisId() {
            return mWorklistPanelBuilderParameters.mWorklistDataService.getUser().getRisId();
        }

        /**
         * Requires both service support and a non-empty RIS id for the current user. This is
         * evaluated on each call, not cached.
         */
        boolean isFlaggedPeerReviewSupported() {
            return mPeerReviewServiceWrapper.isFlaggedPeerReviewSupported() &&
                    validateRisId(mWorklistPanelBuilderParameters.mWorklistDataService.getUser().getRisId());
        }

        /**
         * Adds two conditions to the flagged checks: user information must be present and the
         * user's workflow quality group must be a radiologist group. Like the flagged check, it is
         * evaluated on each call.
         */
        boolean isAssignedPeerReviewSupported() {
            return mPeerReviewServiceWrapper.isAssignedPeerReviewSupported()
                    && validateRisId(mWorklistPanelBuilderParameters.mWorklistDataService.getUser().getRisId())
                    && userCanHaveAssignedPeerReviews(mWorklistPanelBuilderParameters.mWorklistDataService.getUserInformation());
        }

        InteleWorklistFeatureExtenderFactory getFeatureExtenderFactory() {
            return mFeatureExtenderFactory;
        }

        WorklistPanelBuilderParameters getParams() {
            return mWorklistPanelBuilderParameters;
        }

        PriorRelevencyOptionProvider getPriorRelevencyOptionProvider() {
            return mPriorRelevencyOptionProvider;
        }

        PeerReviewServiceWrapper getPeerReviewServiceWrapper() {
            return mPeerReviewServiceWrapper;
        }

        /**
         * Throws IllegalStateException when assigned review was unsupported at construction, so
         * callers must check support first, as PeerReviewWorklistTabExtender does.
         */
        PeerReviewItemProvider getPeerReviewItemProvider() {
            Preconditions.checkState(mPeerReviewItemProvider.isPresent(),
                "Should not try to use PeerReviewItemProvider when the assigned reviews are not supported");
            return mPeerReviewItemProvider.get();
        }

        AssignedPeerReviewProvider getAssignedPeerReviewProvider() {
            return mAssignedPeerReviewProvider;
        }

        PeerReviewTaskExecutor getPeerReviewTaskExecutor() {
            return mPeerReviewTaskExecutor;
        }

        EventBus getPeerReviewEventBus() {
            return mPeerReviewEventBus;
        }

        /**
         * Runs during construction and uses the assigned-support result at that moment; the item
         * provider is tied to the current user's RIS id.
         */
        private Optional<PeerReviewItemProvider> createPeerReviewItemProvider() {
            if (!isAssignedPeerReviewSupported()) {
                return Optional.absent();
            }
            return Optional.of(
                    new PeerReviewItemProvider(mPeerReviewServiceWrapper,
                            mWorklistPanelBuilderParameters.mWorklistDataService.getUser().getRisId()));
        }

        /**
         * The item provider itself serves as the assigned-review provider when present. Otherwise
         * the empty provider is returned, so the executor and strategies never receive null.
         */
        private AssignedPeerReviewProvider createAssignedPeerReviewProvider() {
            if (mPeerReviewItemProvider.isPresent()) {
                return mPeerReviewItemProvider.get();
            }
            return AssignedPeerReviewProvider.EMPTY_PROVIDER;
        }

        /**
         * Returns false for any id that StringCheck reports as empty, which disables both flagged
         * and assigned review and leaves only ad-hoc review.
         */
        private static boolean validateRisId(final String risId) {
            if (StringCheck.isStringEmpty(risId)) {
                DebugUtilities.printTrace("The user does not have the Ris Id then the flagged and assigned peer reviews are disabled."
                        + "  Only the Ad-hoc reviews can be enabled.");
                return false;
            }
            return true;
        }

        /**
         * Absent user information returns false. Otherwise the group string is parsed with
         * PeerReviewGroup.parse and looked up in PeerReviewGroup.radiologistGroups(). For example,
         * a group that parses to a member of that set returns true, and any other group is logged
         * and returns false.
         */
        private static boolean userCanHaveAssignedPeerReviews(final Optional<UserInformation> userInformation) {
            if (!userInformation.isPresent()) {
                DebugUtilities.printTrace("The user information is missing, the assigned peer reviews are disabled. ");
                return false;
            }
            final String workflowQualityGroup = userInformation.get().getWorkflowQualityGroup();
            final boolean radiologist = PeerReviewGroup.radiologistGroups().contains(PeerReviewGroup.parse(workflowQualityGroup));
            if (!radiologist) {
                DebugUtilities.printTrace("The assigned peer reviews are disabled as the user group is [" + workflowQualityGroup + "]");
            }
            return radiologist;
        }
    }
}
