/*
 * Builds the immutable list of worklist features for a session, picking each one from the user's
 * privileges, the site configuration and which server service interfaces are present. The
 * constructor walks a fixed sequence: a few features are added unconditionally, some behind an
 * inline privilege test, and the rest through private static add helpers that check their
 * conditions in turn, mostly log why a feature was skipped, and append to one shared ImmutableList
 * builder. The finished list keeps insertion order and is returned by getActiveFeatures. The
 * prefetching feature is also stored in a CoreFeatureRegistry so that getCoreFeature can return it
 * by enum key.
 */
package com.syrobex.rwl.feature;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.alternatepatientid.PatientIdScope;
import com.syrobex.datamodels.alternatepatientid.policy.AlternatePatientIdPolicyId;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.datamodels.workflowquality.PeerReviewWorkflowConfiguration;
import com.syrobex.datamodels.workflowquality.PeerReviewWorkflowConfiguration.PeerReviewWorkflowType;
import com.syrobex.datamodels.workflowquality.PeerReviewWorkflowTypeUtilities;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.readingslotservice.lib.ReadingSlotPolicy;
import com.syrobex.readingslotservice.lib.ReadingSlotService1;
import com.syrobex.rwl.alternatepatientid.AlternatePatientIdFeature;
import com.syrobex.rwl.assignmentsuspension.AssignmentSuspensionFeature;
import com.syrobex.rwl.assignmentsuspension.AssignmentSuspensionListener;
import com.syrobex.rwl.automatedcandidatepatientselection.AutomatedCandidatePatientSelectionFeature;
import com.syrobex.rwl.billinginformation.BillingInformationFeature;
import com.syrobex.rwl.criticalresult.CriticalResultWorklistFeature;
import com.syrobex.rwl.dataservice.BillingInformationService;
import com.syrobex.rwl.dataservice.NoteService;
import com.syrobex.rwl.dataservice.ReadingSlotService;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.demotefromready.DemoteFromReadyFeature;
import com.syrobex.rwl.demotefromready.DemoteFromReadyManager;
import com.syrobex.rwl.dictationplayback.DictationPlaybackWorklistFeature;
import com.syrobex.rwl.doubleread.DoubleReadingFeature;
import com.syrobex.rwl.externalpeerreview.ExternalPeerReviewWorklistFeature;
import com.syrobex.rwl.impression.ImpressionWorklistFeature;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.note.NoteWorklistFeature;
import com.syrobex.rwl.ordercredential.OrderCredentialFeature;
import com.syrobex.rwl.ordercredential.OrderCredentialUtils;
import com.syrobex.rwl.orderinfo.OrderHistoryWorklistFeature;
import com.syrobex.rwl.orderinfo.OrderSummaryWorklistFeature;
import com.syrobex.rwl.overview.OverviewWorklistFeature;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.readingslot.ReadingSlotFeature;
import com.syrobex.rwl.report.ReportTextModifierBuilder;
import com.syrobex.rwl.report.ReportWorklistFeature;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowManager;
import com.syrobex.rwl.thirdpartyviewer.epic.EpicWorklistFeature;
import com.syrobex.rwl.thirdpartyviewer.ev.EnhancedViewerFeature;
import com.syrobex.rwl.thirdpartyviewer.mckesson.McKessonViewerFeature;
import com.syrobex.rwl.thirdpartyviewer.penrad.PenRadWorklistFeature;
import com.syrobex.rwl.tosign.ToSignFeature;
import com.syrobex.rwl.tosign.ToSignFeatureFactory;
import com.syrobex.rwl.util.ImagePrefetchProvider;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.workflow.imageavailability.ImageAvailabilityStatusWorklistFeature;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocFeature;
import com.syrobex.rwl.workflowquality.DictatableOrderStrategy;
import com.syrobex.rwl.workflowquality.PeerReviewWorklistFeature;
import com.syrobex.rwl.workflowquality.TechReviewWorklistFeature;
import com.syrobex.rwl.worklistprefetching.WorklistPrefetchingFeature;
import com.syrobex.rwl.worklistprefetching.WorklistPrefetchingFeatureFactory;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.worklist.integration.ImageAvailabilityStatusManagerProvider;
import com.syrobex.worklist.integration.ViewerSystem;
import com.syrobex.worklistservice.lib.WorkflowServices7;
import com.syrobex.worklistservice.lib.WorklistServicePropertyKeys;
import com.syrobex.worklistservice.lib.WorklistServices5;

import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Holds the features chosen at construction. Nothing is added or removed afterwards, so a change
 * in privileges or configuration only takes effect when a new instance is built.
 */
public class InteleWorklistFeatureList {

    /**
     * Built once in the constructor. Its order is the order of the builder.add calls, so moving a
     * call changes where that feature sits in the list.
     */
    private final ImmutableList<InteleWorklistFeature> mActiveFeatures;
    /**
     * Refers to the interface constant CoreFeatureRegistry.DEFAULT, so every instance of this
     * class reads and writes the same underlying map.
     */
    private final CoreFeatureRegistry mCoreFeatureRegistry;

    /**
     * Each feature is added only if its own conditions hold. OrderSummary, DictationPlayback,
     * OrderHistory, ImageAvailabilityStatus, worklist prefetching and automated candidate patient
     * selection have no condition and are always added.
     */
    public InteleWorklistFeatureList(ImmutableSet<Privilege> privileges, SiteConfiguration siteConfiguration,
        WorklistDataService worklistDataService, Supplier<DictatableOrderStrategy> orderDictatableStrategySupplier,
        StreamerStateManager streamerStateManager, ImageAvailabilityStatusManagerProvider imageAvailabilityStatusManagerProvider,
        AssignmentSuspensionListener assignmentSuspensionListener, InteleWorklistFeatureExtenderFactory featureExtenderFactory, File tempDirectory,
        Window parentWindow, SessionInfoProvider sessionInfo, PreferenceNodeInterface userPreferenceNode, ViewerSystem launchingViewerSystem,
        LocalOrderStateTracker localOrderStateTracker, UserPreferenceProvider userPreferenceProvider,
        ResidentWorkflowManager residentWorkflowManager, DictionaryProvider dictionaryProvider,
        ImagePrefetchProvider imageRetrievalSystem, UserPromptInterface userPrompt, DeIdentificationManager deIdentificationManager,
        DemoteFromReadyManager demoteFromReadyManager, DateTimeFormatter dateTimeFormatter) {

        // Must be assigned before addWorklistPrefetchingFeature runs, because that helper
        // registers the prefetching feature in this registry.
        mCoreFeatureRegistry = CoreFeatureRegistry.DEFAULT;
        Builder<InteleWorklistFeature> builder = ImmutableList.builder();
        // Added first with no privilege check, so it always heads the active feature list.
        builder.add(new OrderSummaryWorklistFeature(siteConfiguration, imageAvailabilityStatusManagerProvider, dateTimeFormatter));

        if (privileges.contains(PrivilegeSet.VIEW_REPORT)) {
            builder.add(ReportWorklistFeature.create(siteConfiguration, sessionInfo, dateTimeFormatter));
        }
        // The peer review helper may add nothing, the external peer review feature, or the
        // internal one, depending on privilege and configuration.
        addPeerReviewFeature(privileges, sessionInfo, worklistDataService, localOrderStateTracker, userPreferenceNode,
            userPreferenceProvider, orderDictatableStrategySupplier, featureExtenderFactory, builder, dateTimeFormatter);
        builder.add(
            new DictationPlaybackWorklistFeature(streamerStateManager, tempDirectory, dateTimeFormatter));

        if (privileges.contains(PrivilegeSet.VIEW_EIT_IMPRESSIONS)) {
            builder.add(ImpressionWorklistFeature.create(sessionInfo, privileges, localOrderStateTracker, dateTimeFormatter));
        }
        // The username here comes from the session info. The demote-from-ready helper below
        // instead takes it from worklistDataService.getUser().
        addCriticalResultsFeature(privileges, worklistDataService, sessionInfo.getUsername(),
            userPreferenceNode, builder, dateTimeFormatter);

        builder.add(new OrderHistoryWorklistFeature());
        addBillingInformationFeature(privileges, worklistDataService, builder);
        addNoteFeature(privileges, worklistDataService, builder, dateTimeFormatter);

        if (privileges.contains(PrivilegeSet.PERFORM_IMAGE_QUALITY_REVIEW)) {
            builder.add(new TechReviewWorklistFeature(sessionInfo));
        }
        if (privileges.contains(PrivilegeSet.WORKLIST_OVERVIEW_TAB)) {
            // The overview factory can return an empty result, so holding the privilege alone does
            // not guarantee the feature is added.
            OverviewWorklistFeature.create(worklistDataService, dateTimeFormatter).ifPresent(builder::add);
        }
        // Needs both the named third-party integration listed in the site configuration and the
        // matching privilege. Either one alone adds nothing and logs nothing.
        if (siteConfiguration.getThirdPartyIntegrations().contains("Epic")
            && privileges.contains(PrivilegeSet.EPIC)) {
            builder.add(EpicWorklistFeature.create(siteConfiguration, userPreferenceNode,
                worklistDataService.getPacsIdentifier()));
        }
        // Same two-part rule as the block above: a listed integration name plus the matching
        // privilege.
        if (siteConfiguration.getThirdPartyIntegrations().contains("PenRad")
            && privileges.contains(PrivilegeSet.PENRAD)) {
            builder.add(PenRadWorklistFeature.create(siteConfiguration, userPreferenceNode));
        }
        builder.add(new ImageAvailabilityStatusWorklistFeature(imageAvailabilityStatusManagerProvider));
        addScannedDocFeature(privileges, sessionInfo.getSessionIdTracker(), worklistDataService, userPreferenceNode, tempDirectory, builder,
            deIdentificationManager, dateTimeFormatter);
        addToSignFeature(privileges, sessionInfo, featureExtenderFactory, worklistDataService, userPreferenceNode,
            residentWorkflowManager, dictionaryProvider, builder, dateTimeFormatter);
        addWorklistAssignmentSuspensionFeature(sessionInfo.getSessionIdTracker(), worklistDataService, builder,
            assignmentSuspensionListener);
        // Always adds a feature, and also records it in mCoreFeatureRegistry under
        // CoreFeature.WORKLIST_PREFETCHING.
        addWorklistPrefetchingFeature(privileges, sessionInfo.getSessionIdTracker(), worklistDataService, imageRetrievalSystem,
            userPreferenceNode, builder, mCoreFeatureRegistry);
        addDoubleReadingFeature(privileges, worklistDataService, userPreferenceNode, dictionaryProvider, userPrompt, builder, dateTimeFormatter);
        addReadingSlotFeature(
            builder, parentWindow, sessionInfo, worklistDataService.getReadingSlotService(), userPreferenceNode, launchingViewerSystem, dateTimeFormatter);
        addEnhancedViewerFeature(builder, privileges, worklistDataService, sessionInfo);
        // Reads its enabling properties from the WorklistServices5 service-properties map rather
        // than from SiteConfiguration.
        addAlternatePatientIdFeature(builder, worklistDataService.getWorklistService().getWorklistServices5());
        builder.add(new AutomatedCandidatePatientSelectionFeature(siteConfiguration, userPreferenceNode));
        addDemoteFromReadyFeature(privileges, worklistDataService, userPrompt, builder,
            localOrderStateTracker, worklistDataService.getUser().getUsername(), deIdentificationManager, demoteFromReadyManager);
        addOrderCredentialFeature(builder, worklistDataService);
        addMcKessonFeature(builder, privileges, worklistDataService);

        // Freezes the list. The builder is not used after this point.
        mActiveFeatures = builder.build();
    }

    /**
     * Gated only by the enhanced viewer privilege. Unlike most helpers, it logs nothing when the
     * feature is skipped.
     */
    private static void addEnhancedViewerFeature(Builder<InteleWorklistFeature> builder,
        ImmutableSet<Privilege> privileges, WorklistDataService dataService, SessionInfoProvider sessionInfo) {
        if (privileges.contains(PrivilegeSet.WORKLIST_ENHANCED_VIEWER)) {
            builder.add(new EnhancedViewerFeature(dataService, sessionInfo));
        }
    }

    /**
     * The privilege is tested first. A user without it gets the privilege message even when the
     * service is also missing, so at most one reason is logged per call.
     */
    private static void addCriticalResultsFeature(
        ImmutableSet<Privilege> privileges, WorklistDataService worklistDataService,
        String username, PreferenceNodeInterface userPreferenceNode,
        Builder<InteleWorklistFeature> builder, DateTimeFormatter dateTimeFormatter) {
        if (privileges.contains(PrivilegeSet.COMMUNICATE_CRITICAL_RESULTS)) {
            // Both the privilege and a present CriticalResultServices1 are required. Each missing
            // condition logs its own reason.
            if (worklistDataService.getCriticalResultService().getCriticalResultServices1().isPresent()) {
                // The factory receives the CriticalResultService wrapper and the site
                // configuration taken from the data service, not the SiteConfiguration passed to
                // the constructor.
                builder.add(CriticalResultWorklistFeature.create(
                    worklistDataService.getCriticalResultService(), worklistDataService.getSiteConfiguration(),
                    username, userPreferenceNode, dateTimeFormatter));
            } else {
                DebugUtilities.printTrace("The Critical Results feature is disabled because "
                    + "CriticalResultsProtocol1 is not available.");
            }
        } else {
            DebugUtilities.printTrace("Critical Results feature is disabled because the user does not have the "
                + PrivilegeSet.COMMUNICATE_CRITICAL_RESULTS
                + " privilege.");
        }

    }

    /**
     * Whether the feature is added depends only on demoteFromReadyManager.isEnabled(). Nothing is
     * logged when it is skipped.
     */
    private static void addDemoteFromReadyFeature(
        ImmutableSet<Privilege> privileges, WorklistDataService worklistDataService,
        UserPromptInterface userPromptInterface, Builder<InteleWorklistFeature> builder,
        LocalOrderStateTracker localOrderStateTracker,
        String username, DeIdentificationManager deIdentificationManager,
        DemoteFromReadyManager demoteFromReadyManager) {

        if (demoteFromReadyManager.isEnabled()) {
            builder.add(DemoteFromReadyFeature.create(demoteFromReadyManager));
        }
    }

    /**
     * Checks run server-first. If BillingInformationService1 is absent, the method returns before
     * the privilege is looked at, so only the service message is logged.
     */
    private static void addBillingInformationFeature(
        ImmutableSet<Privilege> privileges, WorklistDataService dataService, Builder<InteleWorklistFeature> builder) {

        BillingInformationService billingInformationService = dataService.getBillingInformationService();
        if (!billingInformationService.getBillingInformationService1().isPresent()) {
            DebugUtilities.printTrace("The Billing Information feature is disabled because BillingInformationService1 "
                + "is not available. The service may not be available in the PACS version or may be disabled due to "
                + "configuration. Refer to the WorklistService log for more information.");
            return;
        }
        if (!privileges.contains(PrivilegeSet.VIEW_BILLING)) {
            DebugUtilities.printTrace("The Billing Information feature is disabled because the user does not "
                + "have the " + PrivilegeSet.VIEW_BILLING + " privilege (the back-end supports it, "
                + "and the feature is enabled, but the privilege is missing.)");
            return;
        }

        // The note sender is built from the external note service and passed into the feature
        // alongside the billing service.
        builder.add(BillingInformationFeature.create(billingInformationService,
            BillingInformationFeature.createNoteSender(dataService.getExternalNoteService())));
        DebugUtilities.printTrace("Billing information feature enabled.");
    }

    private static void addDoubleReadingFeature(
        ImmutableSet<Privilege> privileges, WorklistDataService dataService, PreferenceNodeInterface userPreferenceNode,
        DictionaryProvider dictionaryProvider, UserPromptInterface userPrompt,
        Builder<InteleWorklistFeature> builder, DateTimeFormatter dateTimeFormatter) {

        // Wrapping the getter in Optional.fromNullable turns a null ReportReviewService1 into an
        // absent value, so this is a null check on that service.
        if (!Optional.fromNullable(dataService.getReportReviewService().getReportReviewService1()).isPresent()) {
            DebugUtilities.printTrace("Double reading feature is disabled because ReportReviewService1 not available");
            return;
        }

        boolean isDoubleReviewConfigured = dataService.getSiteConfiguration().isDoubleReadingWorkflowEnabled();
        boolean canViewWorklist = privileges.contains(PrivilegeSet.REPORTING_WORKLIST);
        boolean canDictateReport = privileges.contains(PrivilegeSet.DICTATE_REPORT);
        // All three must hold. For example, with the workflow configured and REPORTING_WORKLIST
        // granted but DICTATE_REPORT missing, the else branch logs the disabled line and then
        // reports the first privilege as enabled and the second as disabled.
        if (isDoubleReviewConfigured && canViewWorklist && canDictateReport) {
            builder.add(DoubleReadingFeature.create(dataService,
                userPreferenceNode, dictionaryProvider, userPrompt, dateTimeFormatter));
            DebugUtilities.printTrace("Double reading feature enabled.");
        } else {
            DebugUtilities.printTrace("DoubleReading feature will be disabled.");
            // When the workflow is not configured, only the generic disabled line is logged and no
            // privilege details are printed.
            if (isDoubleReviewConfigured) {
                DebugUtilities.printTrace("DoubleReading feature enabled in configuration but user is "
                    + "missing some privileges. Not enabling the feature.");
                DebugUtilities.printTrace("User needs " + PrivilegeSet.REPORTING_WORKLIST.getName() + "("
                    + ((canViewWorklist) ? "enabled" : "disabled") + ") and "
                    + PrivilegeSet.DICTATE_REPORT.getName() + "(" + ((canDictateReport) ? "enabled" : "disabled")
                    + ")");
            }
        }
    }

    /**
     * The site configuration flag is checked before the server capability. With the flag off, a
     * missing WorkflowServices7 is never reported.
     */
    private static void addWorklistAssignmentSuspensionFeature(
        SessionIdTracker sessionIds, WorklistDataService dataService,
        Builder<InteleWorklistFeature> builder, AssignmentSuspensionListener listener) {

        if (!dataService.getSiteConfiguration().getAllowWorklistAssignmentSuspension()) {
            DebugUtilities.printTrace("Worklist Assignment Suspension feature is disabled in the server configuration: "
                + "allowWorklistAssignmentSuspension");
            return;
        }

        WorkflowServices7 workflowServices7 = dataService.getWorkflowServices7();
        // A null WorkflowServices7 is the signal that the server lacks this capability.
        if (workflowServices7 == null) {
            DebugUtilities.printTrace("Worklist Assignment Suspension feature is disabled because the server does not"
                + " support it.");
            return;
        }

        // The feature takes the session-ID tracker, the WorkflowServices7 handle and the listener
        // passed into the constructor.
        builder.add(new AssignmentSuspensionFeature(sessionIds, workflowServices7, listener));
        DebugUtilities.printTrace("Worklist Assignment Suspsension feature is enabled.");
    }

    /**
     * Checks, in order: the privilege, the external-system flag, internal server support, then the
     * workflow configuration. The first one that decides the outcome returns, so at most one peer
     * review feature is added.
     */
    private static void addPeerReviewFeature(
        ImmutableSet<Privilege> privileges, SessionInfoProvider sessionInfoProvider, WorklistDataService dataService,
        LocalOrderStateTracker localOrderStateTracker, PreferenceNodeInterface userPreferenceNode,
        UserPreferenceProvider userPreferenceProvider, Supplier<DictatableOrderStrategy> orderDictatableStrategySupplier,
        InteleWorklistFeatureExtenderFactory featureExtenderFactory,
        Builder<InteleWorklistFeature> builder, DateTimeFormatter dateTimeFormatter) {

        if (!privileges.contains(PrivilegeSet.PERFORM_PEER_REVIEW)) {
            DebugUtilities.printTrace("Peer Review feature is disabled because the user does not have the "
                + PrivilegeSet.PERFORM_PEER_REVIEW + " privilege.");
            return;
        }

        // When an external peer review system is configured, the internal PeerReviewServices1
        // check is skipped entirely.
        if (dataService.getSiteConfiguration().getUseExternalPeerReviewSystem()) {
            builder.add(ExternalPeerReviewWorklistFeature.create(sessionInfoProvider,
                dataService, localOrderStateTracker, dateTimeFormatter));
            return;
        }

        // A null PeerReviewServices1 means the server offers no internal peer review.
        if (dataService.getPeerReviewService().getPeerReviewServices1() == null) {
            DebugUtilities.printTrace("Peer Review feature is disabled because the server is not configured "
                + "for PeerReview.");
            return;
        }

        SiteConfiguration siteConfiguration = dataService.getSiteConfiguration();
        Optional<PeerReviewWorkflowConfiguration> peerReviewWorkflowConfiguration = siteConfiguration
            .getPeerReviewWorflowConfiguration();
        // With no configured workflow, a default is built. AD_HOC is always included and FLAGGED
        // is added only when PeerReviewServices3 is non-null. For example, a server without
        // PeerReviewServices3 gets a configuration with AD_HOC alone.
        if (!peerReviewWorkflowConfiguration.isPresent()) {
            List<PeerReviewWorkflowType> workflowTypesEnabled = Lists.newArrayList();
            // Ad-hoc peer review is always enabled
            workflowTypesEnabled.add(PeerReviewWorkflowType.AD_HOC);
            // Enable Flagged peer review if it's supported
            if (dataService.getPeerReviewService().getPeerReviewServices3() != null) {
                workflowTypesEnabled.add(PeerReviewWorkflowType.FLAGGED);
            }

            // The result replaces the absent Optional. The get() below would throw
            // IllegalStateException if buildConfiguration also returned an absent value.
            peerReviewWorkflowConfiguration = PeerReviewWorkflowTypeUtilities
                .buildConfiguration(workflowTypesEnabled.toArray(new PeerReviewWorkflowType[0]));
        }
        // The signature text templates are turned into a report text modifier here and passed to
        // the feature together with the resolved workflow configuration.
        builder.add(PeerReviewWorklistFeature.create(
            privileges, sessionInfoProvider.getSessionIdTracker(), dataService, localOrderStateTracker,
            userPreferenceNode, userPreferenceProvider, featureExtenderFactory,
            peerReviewWorkflowConfiguration.get(), orderDictatableStrategySupplier,
            ReportTextModifierBuilder.build(siteConfiguration.getSignatureTextTemplates()),
            dateTimeFormatter));
    }

    /**
     * Privilege first, then server support. A user without VIEW_SCANNED_DOCUMENTS never triggers
     * the service lookup.
     */
    private static void addScannedDocFeature(
        ImmutableSet<Privilege> privileges, SessionIdTracker sessionIds, WorklistDataService dataService,
        PreferenceNodeInterface userPreferenceNode, File tempDirectory, Builder<InteleWorklistFeature> builder,
        DeIdentificationManager deIdentificationManager, DateTimeFormatter dateTimeFormatter) {

        if (!privileges.contains(PrivilegeSet.VIEW_SCANNED_DOCUMENTS)) {
            DebugUtilities.printTrace("Scanned Documents feature is disabled because the user does not have the "
                + PrivilegeSet.VIEW_SCANNED_DOCUMENTS + " privilege.");
            return;
        }

        // A null ScannedDocumentService1 is treated as the server not being configured for scanned
        // documents.
        if (dataService.getScannedDocumentService().getScannedDocumentService1() == null) {
            DebugUtilities.printTrace("Scanned Documents feature is disabled because the server is not configured "
                                          + "for scanned documents.");
            return;
        }

        builder.add(ScannedDocFeature.create(sessionIds, dataService, userPreferenceNode, tempDirectory,
                                             deIdentificationManager, dateTimeFormatter));
        DebugUtilities.printTrace("Scanned Documents feature is enabled.");
    }

    /**
     * Privilege first, then a non-null NoteService1. The same NoteService is then passed to the
     * feature.
     */
    private static void addNoteFeature(ImmutableSet<Privilege> privileges, WorklistDataService dataService,
                                       Builder<InteleWorklistFeature> builder, DateTimeFormatter dateTimeFormatter) {
        if (!privileges.contains(PrivilegeSet.VIEW_NOTES)) {
            DebugUtilities.printTrace("Note feature is disabled because the user does not have the "
                + PrivilegeSet.VIEW_NOTES + " privilege.");
            return;
        }

        NoteService noteService = dataService.getNoteService();
        if (noteService.getNoteService1() == null) {
            DebugUtilities.printTrace("Note feature is disabled because the server is not configured for notes.");
            return;
        }

        builder.add(NoteWorklistFeature.create(privileges, noteService, dateTimeFormatter));
        DebugUtilities.printTrace("Note feature is enabled.");
    }

    /**
     * Requires DICTATE_REPORT and a platform other than Mac OS X. On Mac OS X, no To Sign feature
     * is ever added, whatever the privileges.
     */
    private static void addToSignFeature(
        ImmutableSet<Privilege> privileges, SessionInfoProvider sessionInfoProvider,
        InteleWorklistFeatureExtenderFactory featureExtenderFactory, WorklistDataService dataService,
        PreferenceNodeInterface userPreferenceNode, ResidentWorkflowManager residentWorkflowManager,
        DictionaryProvider dictionaryProvider, Builder<InteleWorklistFeature> builder, DateTimeFormatter dateTimeFormatter) {

        if (!privileges.contains(PrivilegeSet.DICTATE_REPORT)) {
            DebugUtilities.printTrace("To Sign feature is disabled because the user does not have the "
                + PrivilegeSet.DICTATE_REPORT + " privilege.");
            return;
        }

        if (PlatformUtilities.isMacOSX()) {
            DebugUtilities.printTrace("Running on OSX. To Sign feature will be disabled.");
            return;
        }

        // One factory serves every variant below, so they all share the same privileges, session,
        // services and preferences.
        ToSignFeatureFactory featureFactory = new ToSignFeatureFactory(
            privileges, sessionInfoProvider, dataService, featureExtenderFactory,
            userPreferenceNode, residentWorkflowManager, dictionaryProvider);
        // With the signing transition workflow enabled, two features are added, WEB and then
        // SWING, in that order. Otherwise a single feature with an absent type hint is added.
        if (dataService.getSiteConfiguration().getEnableSigningWorklistTransitionWorkflow()) {
            builder.add(featureFactory.createFeature(Optional.of(ToSignFeature.ToSignTypeHint.WEB), dateTimeFormatter));
            builder.add(featureFactory.createFeature(Optional.of(ToSignFeature.ToSignTypeHint.SWING), dateTimeFormatter));
        } else {
            builder.add(featureFactory.createFeature(Optional.absent(), dateTimeFormatter));
        }
    }

    /**
     * Adds the feature unconditionally. Whatever the factory decides from privileges and
     * preferences happens inside the created feature.
     */
    private static void addWorklistPrefetchingFeature(ImmutableSet<Privilege> privileges, SessionIdTracker sessionIds,
        WorklistDataService dataService, ImagePrefetchProvider imageRetrievalSystem,
        PreferenceNodeInterface userPreferenceNode, Builder<InteleWorklistFeature> builder,
        CoreFeatureRegistry coreFeatureRegistry) {

        WorklistPrefetchingFeature prefetchingFeature = WorklistPrefetchingFeatureFactory
            .createFeature(privileges, sessionIds, dataService, imageRetrievalSystem, userPreferenceNode);
        builder.add(prefetchingFeature);
        // Makes the same instance reachable through getCoreFeature. Because the registry map is
        // shared, a later construction replaces this entry.
        coreFeatureRegistry.add(CoreFeature.WORKLIST_PREFETCHING, prefetchingFeature);
    }

    private static void addReadingSlotFeature(Builder<InteleWorklistFeature> builder, Window parentWindow,
        SessionInfoProvider sessionInfo, ReadingSlotService readingSlotService, PreferenceNodeInterface userPreferenceNode,
        ViewerSystem launchingViewerSystem, DateTimeFormatter dateTimeFormatter) {

        ReadingSlotService1 readingSlotService1 = readingSlotService.getReadingSlotService1();
        // A null ReadingSlotService1 means the server has no reading slots. The policy is only
        // read once the service is known to exist.
        if (readingSlotService1 == null) {
            DebugUtilities.printTrace("Reading slot feature is disabled because the server is not configured for "
                + "reading slots.");
            return;
        }
        ReadingSlotPolicy readingSlotPolicy = readingSlotService1.getReadingSlotPolicy();
        // The feature is added only when the client supports the policy the server reports. The
        // policy name is logged either way.
        if (!ReadingSlotFeature.isPolicySupported(readingSlotPolicy)) {
            DebugUtilities.printTrace("Reading slot feature is disabled because the provided policy ["
                + readingSlotPolicy.getName() + "] is not supported by this client");
            return;
        }

        // Captures launchingViewerSystem so that a logout chosen in the reading slot dialog logs
        // out through the viewer that launched the worklist.
        Runnable logoutRunnable = () -> {
            DebugUtilities.printTrace("User clicked logout button on reading slot selection dialog");
            launchingViewerSystem.logout();
        };
        // Reading slot preferences are pulled from the user preference node at construction time.
        builder.add(new ReadingSlotFeature(parentWindow, WorklistPreferenceUtils.getReadingSlotPreferences(userPreferenceNode),
                                           sessionInfo, readingSlotService, logoutRunnable,
                                           dateTimeFormatter));
        DebugUtilities.printTrace("Reading Slot feature is enabled using policy "
                + readingSlotPolicy.getName());
    }

    /**
     * Needs two service properties: a policy ID name, which must name SingleScopedIdPerPatient,
     * and the scope name for that policy. A missing policy property or any other policy disables
     * the feature.
     */
    private static void addAlternatePatientIdFeature(ImmutableList.Builder<InteleWorklistFeature> builder, WorklistServices5 worklistServices5) {
        // Assigned only in the else branch below. The compiler accepts the later read because the
        // other branch returns.
        String clientProperties;
        Map<String, Object> serviceProperties = WorklistOrderUtils.getServiceProperties(worklistServices5);


        // The value is cast to String, so a property stored under another type would throw
        // ClassCastException here.
        String apidPolicyIdProperty = (String) serviceProperties
            .get("Alternate Patient Id Policy Id Name");

        if (apidPolicyIdProperty == null) {
            DebugUtilities.printTrace("Alternate Patient ID feature is disabled because the server is not configured for this feature.");
            return;
        }

        AlternatePatientIdPolicyId policyId = AlternatePatientIdPolicyId.fromString(apidPolicyIdProperty);
        // Only SingleScopedIdPerPatient is supported. Any other parsed policy logs its name and
        // returns.
        if (!policyId.equals(AlternatePatientIdPolicyId.SingleScopedIdPerPatient)) {
            DebugUtilities.printTrace("Alternate Patient ID feature is disabled because the provided policy ["
                + policyId.getName() + "] is not supported by this client");
            return;
        } else {
            clientProperties = (String) serviceProperties.get(
                WorklistServicePropertyKeys.SINGLE_SCOPED_PATIENT_ID_PER_PATIENT_SCOPE_PROPERTY);
        }

        // The scope name read above is converted to a PatientIdScope and passed to the feature.
        PatientIdScope scope = PatientIdScope.fromName(clientProperties);

        builder.add(AlternatePatientIdFeature.create(scope));

        DebugUtilities.printTrace("Alternate Patient ID feature is enabled using policy " + policyId.getName());
    }

    /**
     * Server support is decided entirely by OrderCredentialUtils. The feature itself takes no
     * arguments.
     */
    private static void addOrderCredentialFeature(ImmutableList.Builder<InteleWorklistFeature> builder, WorklistDataService worklistDataService) {
        if (OrderCredentialUtils.isOrderCredentialSupported(worklistDataService)) {
            DebugUtilities.printTrace("Order Credential feature is enabled");
            builder.add(new OrderCredentialFeature());
        } else {
            DebugUtilities.printTrace("Order Credential feature is disabled because the server is not configured for "
                    + "this feature");
        }
    }

    /**
     * Three outcomes: integration listed and privilege held adds the feature; integration listed
     * without the privilege logs a warning; integration not listed logs a trace, even if the user
     * has the privilege.
     */
    private static void addMcKessonFeature(
        ImmutableList.Builder<InteleWorklistFeature> builder,
        ImmutableSet<Privilege> privileges,
        WorklistDataService worklistDataService
    ) {
        // The integration name is read from the site configuration held by the data service.
        boolean isMcKessonThirdPartyViewerSetup = worklistDataService.getSiteConfiguration()
            .getThirdPartyIntegrations().contains("McKesson");

        if (isMcKessonThirdPartyViewerSetup && privileges.contains(PrivilegeSet.MCKESSON)) {
            DebugUtilities.printTrace("Adding McKesson feature");
            // A new Swing prompt interface is created for this feature, instead of using the
            // UserPromptInterface passed to the constructor.
            builder.add(new McKessonViewerFeature(worklistDataService, new SwingUserPromptInterface()));
        } else if (isMcKessonThirdPartyViewerSetup) {
            DebugUtilities.printWarning(
                "The McKesson feature is disabled because the user doesn't have the privilege for it."
            );
        } else {
            DebugUtilities.printTrace(
                "The McKesson feature is disabled because it is not enabled on this PACS."
            );
        }
    }

    /**
     * Returns the list built in the constructor, in insertion order.
     */
    public ImmutableList<InteleWorklistFeature> getActiveFeatures() {
        return mActiveFeatures;
    }

    /**
     * The type parameter is chosen by the caller and cast without a check. Asking for the wrong
     * type fails with ClassCastException where the result is used, and a key with nothing
     * registered returns null.
     */
    public <AnchorPoints extends InteleWorklistFeature> AnchorPoints getCoreFeature(
        CoreFeature feature) {
        return mCoreFeatureRegistry.get(feature);
    }

    /**
     * Keys for features that callers can fetch directly through getCoreFeature. Only the
     * prefetching feature is registered.
     */
    public enum CoreFeature {
        WORKLIST_PREFETCHING
    }

    /**
     * A typed lookup from CoreFeature keys to feature instances. add stores an instance and get
     * returns it cast to the caller's type.
     */
    interface CoreFeatureRegistry {

        <AnchorPoints extends InteleWorklistFeature> void add(
            CoreFeature feature, AnchorPoints worklistFeature);

        <AnchorPoints extends InteleWorklistFeature> AnchorPoints get(CoreFeature feature);

        /**
         * Interface fields are implicitly static and final, so this single instance and its map
         * are shared by every InteleWorklistFeatureList.
         */
        CoreFeatureRegistry DEFAULT = new CoreFeatureRegistry() {

            // A plain HashMap. Each key holds at most one feature.
            private final Map<CoreFeature, InteleWorklistFeature> mRegistry = Maps.newHashMap();

            @Override
            public <AnchorPoints extends InteleWorklistFeature> void add(
                CoreFeature feature, AnchorPoints worklistFeature) {

                // Putting an existing key replaces the earlier feature.
                mRegistry.put(feature, worklistFeature);
            }

            @Override
            @SuppressWarnings("unchecked")
            public <AnchorPoints extends InteleWorklistFeature> AnchorPoints get(CoreFeature feature) {
                // Returns null for an unregistered key. The cast is unchecked, so a type mismatch
                // only shows up in the caller.
                return (AnchorPoints) mRegistry.get(feature);
            }
        };
    }
}
