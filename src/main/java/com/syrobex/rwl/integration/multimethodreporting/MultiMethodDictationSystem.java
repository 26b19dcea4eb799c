/*
 * Connects the worklist's dictation workflow to an external reporting application that is reached
 * through a MultiMethodCommunicator. The constructor wires the template fetching, preview and
 * quick-text pieces. init() then gives the communicator a callback object built from this system,
 * and mIsInitialized gates whether flagOrderAsCurrentHook opens orders at all. An order that
 * becomes current joins mOpenedDictations; building its audio panel then sends order information
 * and lock state for that id to the external application. Closing confirmation, sign,
 * send-to-transcriptionist and save-as-draft ask the external application for report text, audio
 * or reviewers and pass them to the save API, while closeHook and closeDictationSystemHook release
 * per-order and system-wide state.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import static com.google.common.base.Preconditions.checkNotNull;

import DataStructures.GuavaToJavaUtils;

import GuiUtilities.Layouts.GridBagBuilder;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.audio.ui.DictationAudioPanelBuilder;
import com.syrobex.audio.ui.DictationAudioPanelListener;
import com.syrobex.audio.ui.WarningPanel;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.WorklistUserUtilities;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister;
import com.syrobex.lib.desktoputilities.persistence.RepositoryRefresher;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextShortcutPreferenceStore;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextComponentsFactory;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.template.gui.manager.DefaultTemplateCategoryStrategy;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateManagerBuilder;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateManagerFrame;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.CloseDictationBehavior;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationHandler;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;
import com.syrobex.lib.desktoputilities.workflow.DefaultClosingConfirmationHandler;
import com.syrobex.lib.desktoputilities.workflow.DialogClosingPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.RenamedButtonCloseCommand;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AbstractDictationSystem;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities;
import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.dictation.DefaultReadyToCloseVerifier;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationIoFinishAdapter;
import com.syrobex.rwl.dictation.DictationLockController;
import com.syrobex.rwl.dictation.DictationSaveData;
import com.syrobex.rwl.dictation.DictationSaveData.FileDictationSaveData;
import com.syrobex.rwl.dictation.DictationState;
import com.syrobex.rwl.dictation.DictationSystemFactory;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.dictation.OrderDictationState;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.dictation.ReportSignData;
import com.syrobex.rwl.dictation.SpeechMikeButtonRelayManager;
import com.syrobex.rwl.dictation.transfermanager.InteleDictationTransferManager;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicator;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicatorException;
import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodInitializationException;
import com.syrobex.rwl.integration.multimethodreporting.external.ExternalApplication;
import com.syrobex.rwl.integration.multimethodreporting.external.InteleWorklistConfigurationProvider;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.events.ExternalApplicationEvent;
import com.syrobex.rwl.integration.multimethodreporting.postinitialization.PostInitializer;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation.SaveCommand;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplates;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftDataUtils;
import com.syrobex.rwl.multimethodreporting.MutableSupplier;
import com.syrobex.rwl.multimethodreporting.OrderInfoBuilder;
import com.syrobex.rwl.multimethodreporting.OrderInfoUtils;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory.QuickTextSynchronizer;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory.ReportTemplateSynchronizer;
import com.syrobex.rwl.multimethodreporting.ReportTemplatePreviewProviderFactory;
import com.syrobex.rwl.multimethodreporting.diagnosticcoding.DiagnosticCodeFetcher;
import com.syrobex.rwl.multimethodreporting.template.MatchingTemplateEngine;
import com.syrobex.rwl.multimethodreporting.template.MatchingTemplateInformation;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateFetcher;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateFetcherImpl;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplatePreviewProvider;
import com.syrobex.rwl.multimethodreporting.template.persist.RwlMultiMethodReportTemplatePersistanceUtils;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociationPreferenceUtils;
import com.syrobex.rwl.multimethodreporting.template.ui.ManageTemplateMatchingFrame;
import com.syrobex.rwl.multimethodreporting.template.ui.TemplatePersister;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;
import com.syrobex.rwl.orderlinking.DefaultOrderLinker;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowManager;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.OrganizationNameExtractor;
import com.syrobex.rwl.workflow.mediator.actors.WorkflowActorUtils;
import com.syrobex.worklist.integration.WorklistDataServiceUser;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Function;

import javax.sound.sampled.AudioFormat;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import rx.Observable;
import rx.Subscription;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * A generic dictation system that communicates with an external vendor application.
 */
public class MultiMethodDictationSystem extends AbstractDictationSystem {
    /**
     * Name of the shared root preference node that the constructor passes to
     * ExternalApplication.getRootPreferenceNode; that node becomes the first source of the
     * quick-text shortcut preference store.
     */
    private static final String GUI_PREFERENCE_REPOSITORY_ROOT_NAME = "Syrobex Medical Systems/Multi-Method Reporting";

    /**
     * Component name set on the next-order checkbox that buildShowExternalApplicationPanel adds
     * when a next-order command is available.
     */
    private static final String NEXT_ORDER_COMMAND_CHECKBOX_ACTION_NAME = "NEXT_ORDER_COMMAND_CHECKBOX";

    /**
     * Interface to communicate with the external vendor application
     */
    final MultiMethodCommunicator mMultiMethodCommunicator;

    /**
     * Utility to fetch report templates for this dictation system
     */
    private final ReportTemplateFetcher mReportTemplateFetcher;

    /**
     * Built by the preview factory from mDictationTemplates, so previews are drawn from the same
     * template holder that fetches fill. It is passed to each template matching frame created by
     * createTemplateMatcher.
     */
    private final ReportTemplatePreviewProvider mReportTemplatePreviewProvider;

    /**
     * Source of the preference repositories from which getTemplatePersister builds the template
     * association persister on first use; it is read only at that point.
     */
    private final DefaultPreferenceItemRepository.UserPreferenceProvider mUserPreferenceProvider;

    /**
     * Listens for user signout
     */
    final SessionIdListener mSessionIdListener;

    /**
     * Supplies the session id listener for the quick text persister, it will be updated once the
     * persister is created.
     */
    final MutableSupplier<SessionIdListener> mSessionIdListenerForQuickTextSupplier;

    /**
     * Session id tracker to pass to the external application
     */
    final SessionIdTracker mSessionIdTracker;

    /**
     * The Action to enable next order command
     */
    final Action mAdvanceToNextAction;

    /**
     * Organization code per item, written by updateOrganizationCodeMap each time an audio panel is
     * built and read by getOrganizationCode when a report is signed. closeHook removes the entry
     * for an item this system opened. A null code taken from the order is stored as is and later
     * comes back as absent.
     */
    private final Map<UniversalWorkflowItemId, String> mOrganizationCodesForWorkflowItems = new HashMap<>();

    /**
     * Organization name extractor
     */
    private final OrganizationNameExtractor mOrganizationNameExtractor;

    /**
     * This class is responsible for holding the templates and fire template change events.
     */
    final MultiMethodDictationTemplates mDictationTemplates;

    /**
     * Handles the persistence of all template preferences, templates association and templates
     * active status.
     */
    private TemplatePersister mTemplateAssociationPersister;

    /**
     * The worklist data service used to fetch the report templates.
     */
    final WorklistDataService mService;

    /**
     * Set of orders which multimethod reporting system knows about.
     */
    final Set<UniversalWorkflowItemId> mOpenedDictations = Sets.newHashSet();

    /**
     * Resident workflow parameter manager
     */
    private final ResidentWorkflowManager mResidentWorkflowManager;

    /**
     * knows how to get the selected codes from the vendor
     */
    private final DiagnosticCodeFetcher mDiagnosticCodeFetcher;

    /**
     * Post-Initializer
     */
    final PostInitializer mPostInitializer;

    /**
     * Utility to configure the external application's UI
     */
    final MmrUiConfiguration mMmrUiConfiguration;

    /**
     * Built in the constructor from the document persister factory and a shortcut preference store
     * that combines the shared root node with this system's multi-method node.
     */
    final QuickTextPersisterFactory mQuickTextPersisterFactory;

    /**
     * Empty after construction and filled from outside the constructor. While it is empty,
     * getQuickTextCachingPersister throws IllegalStateException.
     */
    final MutableSupplier<QuickTextCachingPersister> mQuickTextPersisterSupplier;

    /**
     * May stay empty; closeDictationSystemHook shuts the refresher down only when one was set.
     */
    final MutableSupplier<RepositoryRefresher> mQuickTextRepositoryRefresher;

    /**
     * Required by createTemplateManager, which throws IllegalStateException while this supplier is
     * still empty.
     */
    final MutableSupplier<QuickTextComponentsFactory> mQuickTextComponentFactorySupplier;

    /**
     * Dictionary source handed to every template manager frame built by createTemplateManager; it
     * is null-checked in the constructor.
     */
    final DictionaryProvider mDictionaryProvider;

    final InteleWorklistConfigurationProvider mInteleWorklistConfigurationProvider;

    /**
     * Starts as FALSE. While the value is false, flagOrderAsCurrentHook flags the order as closed
     * instead of opening it. closeDictationSystemHook completes the subject, which ends the stream
     * that isIntialized exposes.
     */
    final BehaviorSubject<Boolean> mIsInitialized;

    /**
     * Created in the constructor so that it already exists when init() hands it to the
     * communicator callback object.
     */
    final PublishSubject<ExternalApplicationEvent> mExternalApplicationEvents;

    /**
     * Shows the error dialogs for unrecoverable sign, transcription and synchronization failures
     * and for drafts that cannot be converted; it is null-checked in the constructor.
     */
    private final UserPromptInterface mUserPromptInterface;

    final DeIdentificationManager mDeIdentificationManager;

    /**
     * Turns a lock controller into the panel shown when the user has no credential for an order;
     * the no-credentials branch of the component builder applies it after sending READ_ONLY lock
     * information.
     */
    final Function<DictationLockController, AsynchronousDictationSystemUtilities.AudioPanel> mNoCredentialPanelBuilder;

    /**
     * Kept so that unsubscribeDeIdentification can cancel it; null means there is nothing to
     * cancel.
     */
    Subscription mDeIdetificationSubscription = null;

    /**
     * The user prompt interface, session tracker and listener, resident workflow manager,
     * post-initializer, UI configuration, dictionary provider, de-identification manager and
     * no-credential panel builder are null-checked, so a missing one fails construction with
     * NullPointerException. The communicator is only stored here; nothing is sent to it until
     * init() runs.
     */
    public MultiMethodDictationSystem(DictationSystemEnum dictationSystemType,
                                      DictationSystemFactory.DictationSystemParameters params, MultiMethodCommunicator communicator,
                                      ReportDocumentPersisterFactory documentPersisterFactory,
                                      ReportTemplatePreviewProviderFactory previewProviderFactory,
                                      DiagnosticCodeFetcher diagnosticCodeFetcher, PostInitializer postInitializer,
                                      MmrUiConfiguration mmrUiConfiguration, Executor fxThread,
                                      SessionIdListener sessionIdListener,
                                      Function<DictationLockController, AsynchronousDictationSystemUtilities.AudioPanel> noCredentialPanelBuilder) {
        // The finalizer passed to the superclass wraps a transfer manager built over the same
        // service that is stored in mService on the next line.
        super(dictationSystemType, params.getService(), params.getErrorList(), params.getTracker(),
                SpeechMikeButtonRelayManager.getInstance(), params.getHasNextOrderCommand(),
                params.getAudioGuiPreferencesRoot(), params.getDictationSystemPreferences(),
                new DictationFinalizer(new InteleDictationTransferManager(params.getService())),
                params.getSessionIdTracker(), fxThread, true);
        mService = params.getService();
        mMultiMethodCommunicator = communicator;
        mUserPromptInterface = checkNotNull(params.getUserPromptInterface());
        // mDictationTemplates must exist before the template synchronizer and the preview provider
        // are created, because both are built from it on the following lines.
        mDictationTemplates = new MultiMethodDictationTemplates(createTemplatesChangeListener());

        ReportTemplateSynchronizer templateSynchronizer = createTemplateSynchronizer(mDictationTemplates);

        mReportTemplateFetcher = documentPersisterFactory.createTemplateFetcher(mService, templateSynchronizer);
        mReportTemplatePreviewProvider = previewProviderFactory.createPreviewProvider(mDictationTemplates);

        // The quick-text store reads two nodes, the shared root named by
        // GUI_PREFERENCE_REPOSITORY_ROOT_NAME and the multi-method node of this system's
        // preferences; Optional.of throws if the multi-method node is null.
        PreferenceNodeInterface quickTextPNI = ExternalApplication.getRootPreferenceNode(
                GUI_PREFERENCE_REPOSITORY_ROOT_NAME);
        Optional<PreferenceNodeInterface> multimethodPNI = Optional.of(getDictationSystemPreferences()
                .getMultiMethodPreferenceNode());
        QuickTextShortcutPreferenceStore preferenceStore = new QuickTextShortcutPreferenceStore(quickTextPNI,
                multimethodPNI);
        mQuickTextPersisterFactory = documentPersisterFactory.createQuickTextPersisterFactory(mService, preferenceStore);
        mQuickTextPersisterSupplier = new MutableSupplier<>();
        mQuickTextComponentFactorySupplier = new MutableSupplier<>();
        mSessionIdListenerForQuickTextSupplier = new MutableSupplier<>();
        mQuickTextRepositoryRefresher = new MutableSupplier<>();
        mUserPreferenceProvider = params.getUserPreferenceProvider();
        mSessionIdTracker = checkNotNull(params.getSessionIdTracker());
        mSessionIdListener = checkNotNull(sessionIdListener);
        // The next-order action is built from the audio GUI preferences root, and every panel from
        // createPRTAudioPanel shares this one action instance.
        mAdvanceToNextAction = DictationAudioPanelBuilder
                .buildNextOrderToggleButtonAction(params.getAudioGuiPreferencesRoot());
        // getWorklistDataService returns mService, which was assigned above, so the extractor
        // reads the site configuration of the same service.
        mOrganizationNameExtractor = createOrganizationNameExtractor(getWorklistDataService());
        mDiagnosticCodeFetcher = diagnosticCodeFetcher;
        mResidentWorkflowManager = checkNotNull(params.getResidentWorkflowManager());
        mPostInitializer = checkNotNull(postInitializer);
        mMmrUiConfiguration = checkNotNull(mmrUiConfiguration);
        mInteleWorklistConfigurationProvider = new InteleWorklistConfigurationProvider();
        mDictionaryProvider = checkNotNull(params.getDictionaryProvider());
        // A BehaviorSubject keeps its latest value, so getValue in flagOrderAsCurrentHook returns
        // FALSE until the post-initialization listener changes it.
        mIsInitialized = BehaviorSubject.create(Boolean.FALSE);
        mExternalApplicationEvents = PublishSubject.create();
        mDeIdentificationManager = checkNotNull(params.getDeIdentificationManager());
        mNoCredentialPanelBuilder = checkNotNull(noCredentialPanelBuilder);
    }

    /**
     * Fetched templates go straight into mDictationTemplates, which fires its change listener.
     */
    private static ReportTemplateSynchronizer createTemplateSynchronizer(MultiMethodDictationTemplates templates) {
        return new DictationTemplatesSynchronizer(templates);
    }

    /**
     * The synchronizer sends the quick texts to the external application; a failure is logged.
     */
    static QuickTextSynchronizer createQuickTextSynchronizer(MultiMethodCommunicator mmc) {
        return new QuickTextSynchronizerImpl(mmc);
    }

    @VisibleForTesting
    MultiMethodCommunicator getMultiMethodCommunicator() {
        return mMultiMethodCommunicator;
    }

    /**
     * Must run after construction and before any order is opened. It gives the communicator its
     * callback object and only then loads the site's organization code map into Organization; if
     * communicator init throws, the map is not loaded.
     */
    void init() throws DictationSystemFactory.DictationSystemInitializationException {
        // The callback object is built from this system, the template fetcher, the diagnostic code
        // fetcher, a new post-initialization listener and the shared event subject.
        WorklistIvCommunicator communicator = new WorklistIvCommunicator(this, mReportTemplateFetcher,
                mDiagnosticCodeFetcher, createPostInitializationListener(), mExternalApplicationEvents);

        DebugUtilities.printTrace("Validating and initializing MMR");

        mMultiMethodCommunicator.init(communicator);

        Organization.initialize(getWorklistDataService().getSiteConfiguration().getOrganizationCodeMap());
    }

    /**
     * This listener drives mIsInitialized: it is set once the external application has completed
     * its post-initialization.
     */
    private PostInitializationListener createPostInitializationListener() {
        return new MultiMethodInitializationListener(this);
    }

    /**
     * The exception is created on every call but thrown only when the supplier is still empty,
     * that is before the persister has been set.
     */
    QuickTextCachingPersister getQuickTextCachingPersister() {
        final IllegalStateException illegalStateException =
                new IllegalStateException("Programmer error: Quick text persister is not yet initialized");
        return mQuickTextPersisterSupplier.get().orElseThrow(() -> illegalStateException);
    }

    /**
     * Builds a new user value from the data service's current user on every call, so it reflects
     * whoever is signed in at that moment.
     */
    final WorklistUser getCurrentWorklistUser() {
        WorklistDataServiceUser user = mService.getUser();
        return WorklistUserUtilities.createWorklistUser(user.getUsername(), user.getFirstName(), user.getLastName());
    }

    private MultiMethodDictationTemplates.TemplatesChangeListener createTemplatesChangeListener() {
        return new TemplatesChangeHandler(this);
    }

    public WorklistDataService getWorklistDataService() {
        return mService;
    }

    /**
     * Delegates to the external application's add-word action. It throws
     * MultiMethodCommunicatorException when the reporting interface cannot be obtained.
     */
    public void openAddWord() throws MultiMethodInitializationException, MultiMethodCommunicatorException {
        getMultiMethodReportingInterface().openAddWord();
    }

    /**
     * Items this system never opened are ignored without contacting the external application.
     * discardDictation only logs its failures, so the organization code entry and the opened-set
     * entry are removed even when the external application could not be told.
     */
    @Override
    protected void closeHook(OrderEvent orderEvent) {
        UniversalWorkflowItemId id = orderEvent.getLoadedItemId();
        if (!mOpenedDictations.contains(id)) {
            return;
        }
        discardDictation(id);

        mOrganizationCodesForWorkflowItems.remove(id);
        mOpenedDictations.remove(id);
    }

    /**
     * Returns an empty list for items not opened here, for communicator failures and for a null
     * confirmation; otherwise it returns one ClosingMetadata whose label and context follow the
     * external application's save command. For example, SIGN_REPORT gives save metadata with the
     * Sign button label and the MULTI_METHOD_DICTATION context, while ASK_TO_DISCARD gives
     * metadata with no button name and the cannot-save context.
     */
    @Override
    public List<ClosingMetadata> confirmClosing(UniversalWorkflowItemId id, ClosingIntention closingIntention) {
        if (!mOpenedDictations.contains(id)) {
            return Collections.emptyList();
        }

        // A communicator failure is logged and leaves confirmation null. The external application
        // could not be reached or restarted, so the caller gets an empty list and may close.
        MultiMethodConfirmation confirmation = null;
        try {
            confirmation = getMultiMethodReportingInterface().confirmClosing(id);
        } catch (MultiMethodCommunicatorException e) {
            DebugUtilities.printException("Could not get the closing confirmation for: " + id, e);
        }

        if (confirmation == null) {
            return Collections.emptyList();
        }

        // An unknown command is logged and yields an empty list, the same result the caller gets
        // when nothing needs to be confirmed.
        switch (confirmation.getCommand()) {
            case REFUSE_CLOSE_BECAUSE_RECALLED_DICTATION:
                return Lists.newArrayList(createDontCloseClosingMetadata(id,
                        IntegrationMultiMethodReportingLocalization.getString(
                                "MultiMethodDictationSystem.Cancel.Button.Name")));
            case SIGN_REPORT:
                return Lists.newArrayList(createSaveClosingMetadata(id, confirmation,
                        IntegrationMultiMethodReportingLocalization.getString(
                                "MultiMethodDictationSystem.Sign.Button.Name"), getClosingContext()));
            case SEND_TO_TRANSCRIPTIONIST:
                return Lists.newArrayList(createSaveClosingMetadata(id, confirmation,
                        IntegrationMultiMethodReportingLocalization.getString(
                                "MultiMethodDictationSystem.Save.Button.Name"), getClosingContext()));
            case ASK_TO_DISCARD:
                return Lists.newArrayList(
                        createSaveClosingMetadata(id, confirmation, null, ClosingContext.MULTI_METHOD_DICTATION_CANNOT_SAVE));
            default:
                DebugUtilities.printError("Unknown Save Command: " + confirmation.getCommand());
                return Lists.newArrayList();
        }
    }

    /**
     * The same command object fills both command positions, and its execute does nothing, so
     * whichever command runs leaves the dictation as it is.
     */
    private static ClosingMetadata createDontCloseClosingMetadata(UniversalWorkflowItemId id, String buttonName) {
        RenamedButtonCloseCommand closeCommand = createDontCloseCommand(id, buttonName);
        return new ClosingMetadata(ClosingContext.RECALLED_DICTATION_OPEN_REFUSE_CLOSE,
                IntegrationMultiMethodReportingLocalization.getString(
                        "MultiMethodDictationSystem.UnsavedDictation.Message"), closeCommand, closeCommand);
    }

    /**
     * Requires a dictation state for the item and throws IllegalStateException without one. The
     * addendum flag is read here and captured in the close command, so later changes to the state
     * do not affect it; the message text is the confirmation's reason.
     */
    private ClosingMetadata createSaveClosingMetadata(UniversalWorkflowItemId id,
                                                      MultiMethodConfirmation confirmation, String buttonName, ClosingContext closingContext) {
        DictationState state = getDictationState(id);
        if (state == null) {
            throw new IllegalStateException("Cannot create closing metadata for " + id
                    + ". The dictation state for this item does not seem to exist.");
        }

        RenamedButtonCloseCommand closeCommand = createCloseCommand(id, buttonName, confirmation.getCommand(),
                state.isAddendumStarted());

        return new ClosingMetadata(closingContext, confirmation.getReason(), closeCommand, closeCommand);
    }

    /**
     * When the system is not initialized, the order is flagged as closed at once and never enters
     * mOpenedDictations, so later hooks ignore it. Otherwise the id is recorded before setCurrent
     * is attempted, and a failure of setCurrent is shown as an error dialog built with the
     * external application's label.
     */
    @Override
    protected void flagOrderAsCurrentHook(final OrderEvent orderEvent) {
        final UniversalWorkflowItemId id = orderEvent.getLoadedItemId();
        if (!mIsInitialized.getValue()) {
            DebugUtilities.printError(
                    "Flag order as current aborted, dictation system is not yet initialized, the user will have to reopen " + "the order.");
            flagOrderAsClosed(orderEvent);
            return;
        }
        DebugUtilities.printTrace("MMR opening dictation: " + id);
        // The id is added before setCurrent, so the item counts as opened, and later panel
        // building still sends information for it, even when setCurrent fails.
        mOpenedDictations.add(orderEvent.getLoadedItemId());
        try {
            getMultiMethodReportingInterface().setCurrent(id);
        } catch (MultiMethodInitializationException | MultiMethodCommunicatorException e) {
            final String externalApplicationName = DictationSystemLabels.getLabel(getDictationSystemType());
            showUnrecoverableError(IntegrationMultiMethodReportingLocalization.getString(
                            "MultiMethodDictationSystem.ErrorWhileSynchronizing.Title"), IntegrationMultiMethodReportingLocalization
                            .getString("MultiMethodDictationSystem.ErrorWhileSynchronizing1.Message") + externalApplicationName +
                            IntegrationMultiMethodReportingLocalization
                                    .getString("MultiMethodDictationSystem.ErrorWhileSynchronizing2.Message"),
                    e);
        }

        // The window is brought forward only for load types meant for dictating. A failure here is
        // logged, not shown, because the order is already current.
        if (shouldShowDictationWindow(orderEvent)) {
            try {
                getMultiMethodReportingInterface().setVisible(true);
            } catch (MultiMethodCommunicatorException e) {
                DebugUtilities.printException(
                        "Unexpected error while tryin to bring the " + DictationSystemLabels.getLabel(getDictationSystemType())
                                + " Window to front.", e);
            }
        }
    }

    /**
     * True only when the load type is none of NO_LOAD, VIEW, REFRESH, PEER_REVIEW and
     * REPORT_REVIEW.
     */
    private static boolean shouldShowDictationWindow(OrderEvent orderEvent) {
        return orderEvent.getLoadType() != WorklistLoadType.NO_LOAD &&
                !WorklistLoadType.VIEW.equals(orderEvent.getLoadType()) &&
                !WorklistLoadType.REFRESH.equals(orderEvent.getLoadType()) &&
                !WorklistLoadType.PEER_REVIEW.equals(orderEvent.getLoadType()) &&
                !WorklistLoadType.REPORT_REVIEW.equals(orderEvent.getLoadType());
    }

    /**
     * Runs the normal closing confirmation first. Only the confirmed close action reads the
     * addendum flag and, on the event dispatch thread, fetches audio and report text and saves
     * them with closeDictation fixed to true. The verifier is the default one with no extra check.
     */
    void sendToTranscriptionist(final UniversalWorkflowItemId id) {
        Runnable closeAction = () -> {
            // The dictation state is looked up when the action runs, not when the request is made.
            final boolean addendumStarted = getDictationState(id).isAddendumStarted();
            final boolean closeDictation = true;
            WorkflowActorUtils
                    .invokeNowOrLaterOnEdt(() -> retrieveAudioAndSendToTranscriptionist(id, addendumStarted, closeDictation));
        };
        triggerClosingRequest(id, closeAction, new DefaultReadyToCloseVerifier(java.util.Optional.empty()),
                "send to transcriptionist");
    }

    /**
     * Same flow as sendToTranscriptionist, but the confirmed action collects the report,
     * reviewers, report class and diagnostic codes and signs, again with closing enabled.
     */
    void sign(final UniversalWorkflowItemId id) {
        Runnable closeAction = () -> {
            final boolean addendumStarted = getDictationState(id).isAddendumStarted();
            final boolean closeDictation = true;
            WorkflowActorUtils.invokeNowOrLaterOnEdt(() -> retrieveReportAndSign(id, addendumStarted, closeDictation));
        };
        triggerClosingRequest(id, closeAction, new DefaultReadyToCloseVerifier(java.util.Optional.empty()),
                "self sign");
    }

    /**
     * Wraps a close action into a request with the save-or-sign-from-MMR intention, SAVE behaviour
     * and this system's closing context, then hands it to triggerClosing. The verifier decides
     * whether closing may proceed; the post-close action asks the external application to restore
     * its UI. The description appears only in log messages.
     */
    private void triggerClosingRequest(final UniversalWorkflowItemId id, Runnable closeAction,
                                       ClosingConfirmationHandler.ReadyToCloseVerifier verifier, final String description) {
        Runnable postCloseAction = () -> restoreDictationUIState(id, description);

        DialogClosingPromptInterface prompt = DialogClosingPromptInterface.createClosingPrompt(java.util.Optional.empty());
        ClosingConfirmationHandler handler = new DefaultClosingConfirmationHandler(verifier, closeAction,
                java.util.Optional.of(postCloseAction), prompt);

        ClosingMetadataRequest request = new ClosingMetadataRequest(id,
                ClosingConfirmationUtilities.ClosingIntention.USER_CLOSED_BY_SAVE_OR_SIGN_DICTATION_FROM_MMR,
                java.util.Optional.of(CloseDictationBehavior.SAVE), java.util.Optional.of(getClosingContext()), handler);
        triggerClosing(request);
    }

    /**
     * A communicator failure is logged and not rethrown, so the item id and description end up
     * only in the log.
     */
    private void restoreDictationUIState(UniversalWorkflowItemId id, String description) {
        DebugUtilities
                .printTrace("Inform MMR that the " + description + " is not completed ");
        try {
            getMultiMethodReportingInterface().restoreDictationUIState(id);
        } catch (MultiMethodCommunicatorException e) {
            DebugUtilities.printException(
                    "Failed to inform MMR that the " + description + " is not completed for " + id + ".", e);
        }
    }

    /**
     * Unlike sign and send, save-as-draft uses the ALWAYS_READY verifier. The dictation system is
     * closed only when the automatic go-next preference is on and no addendum was started; for
     * example, with the preference on and an addendum started, closeDictationSystem is false.
     */
    void saveDraft(final UniversalWorkflowItemId id, final MultiMethodDraftData draftData) {
        Runnable closeAction = () -> {
            final boolean addendumStarted = getDictationState(id).isAddendumStarted();
            final boolean closeDictationSystem = DictationAudioPanelBuilder.getAutomaticallyGoNextPreference(
                    getAudioGuiPreferenceNode()) && !addendumStarted;
            WorkflowActorUtils.invokeNowOrLaterOnEdt(() -> saveDraft(id, draftData, addendumStarted, closeDictationSystem));
        };
        triggerClosingRequest(id, closeAction, ClosingConfirmationHandler.ReadyToCloseVerifier.ALWAYS_READY,
                "save as draft");
    }

    /**
     * A failure to fetch reviewers is logged as a warning and does not stop the save; the draft is
     * still passed to the save API.
     */
    private void saveDraft(UniversalWorkflowItemId id, MultiMethodDraftData data, boolean addendumStarted,
                           boolean closeDictationSystem) {
        try {
            getOverreadReviewersAndSave(id);
        } catch (MultiMethodCommunicatorException e) {
            DebugUtilities.printWarning("Failed to retrieve reviewers from MMR. " +
                    "Save As Draft will continue, the user will have to select the reviewers " + "again for the next order", e);
        }

        try {
            getSaveDictationApi()
                    .saveDraftDictation(id, addendumStarted, MultiMethodDraftDataUtils.createDraftDataSupplier(data));
        } finally {
            closeDictation(id, addendumStarted, closeDictationSystem);
        }
    }

    /**
     * Marks draft loading as finished on the item's dictation state; a call for an item with no
     * state is rejected with IllegalStateException rather than ignored.
     */
    public void finishedLoadingDraft(final UniversalWorkflowItemId universalItemId) {
        DictationState dictationState = getDictationState(universalItemId);
        if (dictationState == null) {
            throw new IllegalStateException(
                    "Received finishedLoadingDraft() call without a dictation state for" + " universal item id: "
                            + universalItemId);
        }
        dictationState.finishLoadingDraft();
    }

    /**
     * Tears down in this order: it completes mIsInitialized so subscribers see the end, removes
     * both session listeners, stops the quick-text refresher when one exists, closes the
     * communicator and cancels the de-identification subscription.
     */
    @Override
    public void closeDictationSystemHook() {
        mIsInitialized.onCompleted();
        mSessionIdTracker.removeSessionIdListener(mSessionIdListener);
        cleanUpQuickTextSessionListener();
        stopRepositoryRefresher();
        mMultiMethodCommunicator.close();
        unsubscribeDeIdentification();
    }

    /**
     * Clearing the field after unsubscribing makes any later call do nothing.
     */
    final void unsubscribeDeIdentification() {
        if (mDeIdetificationSubscription != null) {
            mDeIdetificationSubscription.unsubscribe();
            mDeIdetificationSubscription = null;
        }
    }

    /**
     * Does nothing when no refresher was ever set.
     */
    private void stopRepositoryRefresher() {
        mQuickTextRepositoryRefresher.get().ifPresent(RepositoryRefresher::shutdownRepositoryRefresh);
    }

    /**
     * Removes the quick-text session listener only when one was set; the main session listener is
     * removed separately in closeDictationSystemHook.
     */
    private void cleanUpQuickTextSessionListener() {
        mSessionIdListenerForQuickTextSupplier.get().ifPresent(mSessionIdTracker::removeSessionIdListener);
    }

    /**
     * Order information is sent before the panel is built, and the chosen builder method then
     * sends lock information, so the external application receives the order before its lock
     * state. updateOrganizationCodeMap runs on every build, even for items not in
     * mOpenedDictations, and overwrites any earlier code for the id.
     */
    @Override
    protected AsynchronousDictationSystemUtilities.AudioPanel buildAudioPanel(WorklistOrder order,
                                                                              UniversalWorkflowItemId id) {
        sendDictationInformation(id, order);
        DictationAudioPanelListener listener = createDictationAudioPanelListener();
        // May be null when the item has no lock controller; the builder methods receive it as is.
        DictationLockController lockController = getDictationLockControllerOrNull(id);

        PreferenceNodeInterface montrealPREFERENCESBACKDOOR = getAudioGuiPreferenceNode();

        // The wrapped algorithm is created anew for each panel build and passed to the shared
        // panel builder.
        final AbstractDictationSystem.OrderDictationStateAlgorithm mmrOSAlgorithm = getMMROrderDictationStateAlgorithm();
        updateOrganizationCodeMap(id, order);
        AsynchronousDictationSystemUtilities.DictationComponentBuilder dictationComponentBuilder = buildComponentBuilder();
        return AsynchronousDictationSystemUtilities
                .buildDictationPanel(order, id, mmrOSAlgorithm, getOrderCredential(), lockController, listener,
                        montrealPREFERENCESBACKDOOR, dictationComponentBuilder);
    }

    /**
     * Overridden algorithm used by MMR.
     */
    private AbstractDictationSystem.OrderDictationStateAlgorithm getMMROrderDictationStateAlgorithm() {
        // The superclass algorithm is captured once when the wrapper is created, and every call of
        // the wrapper delegates to that same instance.
        final AbstractDictationSystem.OrderDictationStateAlgorithm superAlgorithm = super.getOrderDictationStateAlgorithm();
        return new AbstractDictationSystem.OrderDictationStateAlgorithm() {
            @Override
            public OrderDictationState computeOrderDictationStateFromOrder(WorklistOrder order, UniversalWorkflowItemId id) {
                OrderDictationState state = superAlgorithm.computeOrderDictationStateFromOrder(order, id);
                // The check needs the computed state, so the wrapped algorithm always runs first,
                // even when its result is then replaced. An ADDENDUM state becomes
                // ADDENDUM_BLOCKED_FOR_PRELIMNARY_REPORT when the order has no available report.
                if (MultiMethodDictationSystem.isAddendumForPreliminaryReport(order, state)) {
                    DebugUtilities.printTrace("addendum blocked because this is an addendum for a prelim");
                    return OrderDictationState.ADDENDUM_BLOCKED_FOR_PRELIMNARY_REPORT;
                }
                return state;
            }
        };
    }

    /**
     * Addendums are not allowed without final reports
     */
    static boolean isAddendumForPreliminaryReport(WorklistOrder order, OrderDictationState state) {
        // For example, ADDENDUM with no available report gives true; ADDENDUM with an available
        // report, or any other state, gives false.
        return state == OrderDictationState.ADDENDUM && !WorklistOrderUtils.isReportAvailable(order);
    }

    /**
     * Both callbacks throw UnsupportedOperationException, so any call into this listener fails
     * instead of being ignored.
     */
    private static DictationAudioPanelListener createDictationAudioPanelListener() {
        return new DictationAudioPanelListener() {
            @Override
            public void dictationCompleted(AudioFormat audioFormat, byte[] draft, boolean fromDictateRequest,
                                           boolean isInCancellingState, ClosingConfirmationUtilities.ClosingIntention closingIntention) {
                throw new UnsupportedOperationException("The DictationAudioPanelListener is not used for MultiMethodDictationSystem");
            }

            @Override
            public void startAddendum() {
                throw new UnsupportedOperationException("The DictationAudioPanelListener is not used for MultiMethodDictationSystem");
            }
        };
    }

    /**
     * The state is recomputed with the MMR algorithm, so an addendum on a preliminary report gets
     * its own message; every other state uses the shared warning text from
     * DictationSystemUtilities.
     */
    final String buildWarningMessage(WorklistOrder currentOrder, UniversalWorkflowItemId orderId,
                                     DictationLockController dictationLockController) {
        OrderDictationState orderDictationState = computeOrderDictationState(orderId, currentOrder,
                Optional.fromNullable(dictationLockController));
        if (orderDictationState == OrderDictationState.ADDENDUM_BLOCKED_FOR_PRELIMNARY_REPORT) {
            return IntegrationMultiMethodReportingLocalization
                    .getString("MultiMethodDictationSystem.ReportMustBeFinal.Warning.Message");
        } else {
            return DictationSystemUtilities
                    .buildWarningMessage(currentOrder, dictationLockController, getLocalOrderStateTracker());
        }
    }

    /**
     * Each variant tells the external application the lock state for its case before returning a
     * panel. The no-credential panel sends READ_ONLY directly, the warning and dictation panels
     * compute the state now, and the dictate-request and addendum panels send it when IO finishes,
     * through createDraftReceivedListener.
     */
    private AsynchronousDictationSystemUtilities.DictationComponentBuilder buildComponentBuilder() {
        return new AsynchronousDictationSystemUtilities.DictationComponentBuilder() {
            @Override
            public AsynchronousDictationSystemUtilities.AudioPanel buildNoCredentialsPanel(WorklistOrder order,
                    UniversalWorkflowItemId id, DictationLockController dictationController) {
                DebugUtilities.printTrace("MultiMethodDictationSystem - buildNoCredentialPanel for " + id);
                try {
                    // No draft is sent for read-only access; a communicator failure is logged and
                    // the no-credential panel is still returned.
                    sendLockingInformation(id, DictationType.READ_ONLY, Optional.absent());
                } catch (MultiMethodCommunicatorException e) {
                    DebugUtilities.printException("Unexpected Exception while sending order info.", e);
                }
                return mNoCredentialPanelBuilder.apply(dictationController);
            }

            @Override
            public AsynchronousDictationSystemUtilities.AudioPanel buildWarningPanel(WorklistOrder order,
                    UniversalWorkflowItemId id, DictationLockController dictationController) {
                DebugUtilities.printTrace("MultiMethodDictationSystem - buildWarningPanel for " + id);
                // Warning panels send lock state without a draft; the controller may be absent.
                sendLockingInformation(id, Optional.absent(), order, Optional.fromNullable(dictationController));
                return new WarningPanel(buildWarningMessage(order, id, dictationController), null);
            }

            @Override
            public AsynchronousDictationSystemUtilities.AudioPanel buildDictationPanel(WorklistOrder order,
                    UniversalWorkflowItemId id, DictationLockController dictationController,
                    DictationAudioPanelListener listener, PreferenceNodeInterface preferenceNode) {
                DebugUtilities.printTrace("MultiMethodDictationSystem - buildDictationPanel" + id);
                sendLockingInformation(id, Optional.fromNullable(dictationController.getDraft()), order,
                        Optional.fromNullable(dictationController));
                return createPRTAudioPanel(hasNextOrder());
            }

            @Override
            public AsynchronousDictationSystemUtilities.AudioPanel buildDictateRequestPanel(WorklistOrder order,
                    UniversalWorkflowItemId id, DictationLockController dictationController,
                    AsynchronousDictationSystemUtilities.DictationComponentBuilder builder,
                    DictationAudioPanelListener listener, PreferenceNodeInterface preferenceNode) {
                DebugUtilities.printTrace("MultiMethodDictationSystem - buildDictateRequestPanel" + id);
                // The listener must be installed before startDictation so that finishing the IO,
                // with or without a draft, sends the lock information again.
                dictationController.setIoFinishedListener(
                        createDraftReceivedListener(Optional.fromNullable(dictationController), id, order));
                dictationController.startDictation();
                return createPRTAudioPanel(hasNextOrder());
            }

            @Override
            public AsynchronousDictationSystemUtilities.AudioPanel buildAddendumPanel(WorklistOrder order,
                    UniversalWorkflowItemId id, DictationAudioPanelListener listener, PreferenceNodeInterface preferenceNode) {
                DebugUtilities.printTrace("MultiMethodDictationSystem - buildAddendumPanel" + id);
                DictationLockController.DictationIoFinishListener draftReceivedListener =
                        createDraftReceivedListener(getDictationLockController(id), id, order);
                // Requires a dictation state for the id; the draft listener is registered with the
                // asynchronous addendum request so that lock information follows the request's
                // result.
                getDictationState(id).startAsynchronousAddendumRequest(draftReceivedListener);
                return createPRTAudioPanel(hasNextOrder());
            }
        };
    }

    /**
     * The property is cast to String, so a non-String value fails with ClassCastException; a null
     * property stores null, which getOrganizationCode reports as absent.
     */
    private void updateOrganizationCodeMap(UniversalWorkflowItemId orderId, WorklistOrder order) {
        String organizationCode = (String) order.getProperty(WorklistOrder.OrganizationCode);
        mOrganizationCodesForWorkflowItems.put(orderId, organizationCode);
    }

    /**
     * getComponent builds a new panel on each call, each one reusing the shared next-order action
     * and the same communicator.
     */
    final AsynchronousDictationSystemUtilities.AudioPanel createPRTAudioPanel(
            final DictationSystemFactory.HasNextOrder hasNextOrder) {
        return new AsynchronousDictationSystemUtilities.AudioPanel() {
            @Override
            public JComponent getComponent() {
                return buildShowExternalApplicationPanel(mMultiMethodCommunicator, mAdvanceToNextAction,
                        getDictationSystemType(), hasNextOrder);
            }

            @Override
            public AudioPanelMode getAudioPanelMode() {
                return AudioPanelMode.MULTI_METHOD_AUDIO_PANEL;
            }
        };
    }

    /**
     * Resends locking information once dictation IO finishes, with the draft when one was received
     * and an absent draft otherwise. The controller may be absent when none was available.
     */
    final DictationLockController.DictationIoFinishListener createDraftReceivedListener(
            final Optional<DictationLockController> lockController, final UniversalWorkflowItemId orderId,
            final WorklistOrder order) {
        // The draftless overload sends an absent draft and the draft overload wraps the received
        // draft; both depend on the item still being opened, because sendLockingInformation
        // ignores other ids.
        return new DictationIoFinishAdapter() {
            @Override
            public void ioFinished() {
                sendLockingInformation(orderId, Optional.absent(), order, lockController);
            }

            @Override
            public void ioFinished(WorklistDraft draft) {
                sendLockingInformation(orderId, Optional.of(draft), order, lockController);
            }
        };
    }

    /**
     * Only opened items are sent; a communicator failure is logged and not propagated, so panel
     * building continues.
     */
    private void sendDictationInformation(final UniversalWorkflowItemId id, final WorklistOrder order) {
        if (!mOpenedDictations.contains(id)) {
            return;
        }
        try {
            sendDictationInformation(order, id);
        } catch (MultiMethodCommunicatorException e) {
            DebugUtilities.printException("Unexpected Exception while sending dictation info.", e);
        }
    }

    /**
     * Send lock information to the external application. This currently does not support updating
     * lock information outside an open dictation.
     */
    final void sendLockingInformation(UniversalWorkflowItemId orderId, Optional<WorklistDraft> orderDraft,
                                      WorklistOrder currentOrder, Optional<DictationLockController> lockController) {
        // A null id or order fails fast. Items not opened by this system are ignored. The state is
        // computed with the MMR algorithm and mapped to a DictationType before being sent, and a
        // communicator failure is logged only.
        checkNotNull(orderId);
        checkNotNull(currentOrder);
        if (!mOpenedDictations.contains(orderId)) {
            return;
        }
        OrderDictationState dictationState = computeOrderDictationState(orderId, currentOrder, lockController);
        try {
            sendLockingInformation(orderId, getDictationType(dictationState), orderDraft);
        } catch (MultiMethodCommunicatorException e) {
            DebugUtilities.printException("Unexpected Exception while sending order info.", e);
        }
    }

    /**
     * Because of the MMR algorithm, an addendum on a preliminary report comes out as
     * ADDENDUM_BLOCKED_FOR_PRELIMNARY_REPORT, which getDictationType then maps to READ_ONLY.
     */
    private OrderDictationState computeOrderDictationState(UniversalWorkflowItemId orderId,
                                                           WorklistOrder currentOrder, Optional<DictationLockController> lockController) {
        OrderDictationState dictationState = DictationSystemUtilities
                .determineThirdPartyOrderDictationState(currentOrder, orderId, lockController,
                        getMMROrderDictationStateAlgorithm());
        return dictationState;
    }

    /**
     * Dictation locks are not acquired for MMR.
     */
    @Override
    public DictationLockStatus acquireDictationLock(UniversalWorkflowItemId universalItemId) {
        // Returns a new default status for every request; nothing is locked or recorded.
        return new DictationLockStatus();
    }

    @Override
    protected ClosingContext getClosingContext() {
        return ClosingContext.MULTI_METHOD_DICTATION;
    }

    /**
     * Lays out the show-window button anchored at the top right and, only when a next-order
     * command is available, the next-order checkbox at grid location (0, 1) anchored at the bottom
     * right.
     */
    static JComponent buildShowExternalApplicationPanel(final MultiMethodCommunicator mmc, Action nextOrderAction,
                                                        DictationSystemEnum dictationSystemType,
                                                        final DictationSystemFactory.HasNextOrder hasNextOrder) {
        final String externalApplicationName = DictationSystemLabels.getLabel(dictationSystemType);
        final JComponent panel = new JPanel(new GridBagLayout());
        GridBagBuilder gridBagBuilder = new GridBagBuilder();
        //button to show external application's UI
        Action showRWLWindow = new AbstractAction(
                IntegrationMultiMethodReportingLocalization.getString("MultiMethodDictationSystem.ShowReportingWindow.Button.Name")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Each click asks the communicator for the reporting interface again; a
                    // failure is logged and the click otherwise has no effect.
                    mmc.getMultiMethodReportingInterface().setVisible(true);
                } catch (MultiMethodCommunicatorException e1) {
                    DebugUtilities.printException(
                            "Unexpected error while tryin to bring the " + externalApplicationName + " Window to front.",
                            e1);
                }
            }

        };
        panel.add(new JButton(showRWLWindow),
                gridBagBuilder.setFill(GridBagConstraints.NONE, 0.0, 0.0).setAnchor(GridBagConstraints.NORTHEAST)
                        .getConstraints());

        if (hasNextOrder.isAvailable()) {
            JCheckBox nextOrderButton = new JCheckBox(nextOrderAction);
            nextOrderButton.setName(NEXT_ORDER_COMMAND_CHECKBOX_ACTION_NAME);
            panel.add(nextOrderButton, gridBagBuilder.setLocation(0, 1).setAnchor(GridBagConstraints.SOUTHEAST).getConstraints());
        }
        return panel;
    }

    /**
     * Only DICTATION and ADDENDUM give writable types; every other state, including
     * ADDENDUM_BLOCKED_FOR_PRELIMNARY_REPORT, maps to READ_ONLY.
     */
    private static DictationType getDictationType(OrderDictationState dictationState) {
        switch (dictationState) {
            case DICTATION:
                return DictationType.DICTATION;
            case ADDENDUM:
                return DictationType.ADDENDUM;
            default:
                return DictationType.READ_ONLY;
        }
    }

    /**
     * Gathers the order info, the best match among the active cached templates and the resident
     * workflow parameters, then sends them with the item id in one call. An exception from the
     * send reaches the caller, and the success trace runs only after the call returns.
     */
    private void sendDictationInformation(WorklistOrder currentOrder, UniversalWorkflowItemId universalItemId)
            throws MultiMethodCommunicatorException {
        final boolean isPatientAgeQueryImplemented = WorklistOrderUtils.isPatientAgeQueryImplemented(getWorklistDataService());
        final OrderInfoBuilder worklistOrderInfo = OrderInfoUtils
                .createOrderInfo(getWorklistDataService().getUser(), currentOrder, universalItemId, isPatientAgeQueryImplemented,
                        mOrganizationNameExtractor);
        // getTemplatePersister builds its persister on first use, so the first send may also
        // create the template persister.
        final MatchingTemplateInformation matchingTemplate = MatchingTemplateEngine
                .matchTemplate(currentOrder, mDictationTemplates.getTemplates(), getTemplatePersister().getAllCachedActiveItems());
        final ResidentWorkflowParameters residentWorkflowParameters = extractResidentWorkflowParameters();
        DebugUtilities.printTrace(
                "Sending order information to external application for: [" + universalItemId + "]." + " With resident " +
                        "overread parameters: [" + residentWorkflowParameters.toDetailedString() + "]");
        getMultiMethodReportingInterface()
                .sendOrderInformation(universalItemId, worklistOrderInfo.build(), matchingTemplate, residentWorkflowParameters);
        DebugUtilities.printTrace(
                "Succesfully sent order information to external application for: [" + universalItemId + "].");
    }

    private ResidentWorkflowParameters extractResidentWorkflowParameters() {
        return mResidentWorkflowManager.getResidentWorkflowParameters();
    }

    /**
     * A draft that cannot be converted is reported to the user and dropped; lock information is
     * still sent, only without a draft. The java Optional is converted to Guava's form for the
     * interface call.
     */
    final void sendLockingInformation(UniversalWorkflowItemId universalItemId, DictationType dictationType,
                                      Optional<WorklistDraft> orderDraft) throws MultiMethodCommunicatorException {
        java.util.Optional<MultiMethodDraftData> draftData = java.util.Optional.empty();
        if (orderDraft.isPresent()) {
            try {
                DictationSystemEnum systemType = getDictationSystemType();
                draftData = MultiMethodDraftDataUtils.convert(universalItemId, orderDraft.get(), systemType);
            } catch (MultiMethodDraftDataUtils.InvalidTechnologistDraftContentException e) {
                DebugUtilities.printException("Unable to convert Technologist draft/Worksheet Report", e);
                mUserPromptInterface.showErrorDialog(
                        IntegrationMultiMethodReportingLocalization.getString(
                                "MultiMethodDictationSystem.ErrorLoadingWorksheetReport.Error.Title"),
                        IntegrationMultiMethodReportingLocalization.getString(
                                "MultiMethodDictationSystem.ErrorLoadingWorksheetReport.Error.Message"));
            }
        }
        DebugUtilities.printTrace(
                "Sending Locking Information to External Application: " + dictationType + (draftData.isPresent() ?
                        " with draft of type: " + draftData.get().getDraftType().getName() : " without draft."));
        getMultiMethodReportingInterface().setLockInformation(universalItemId, dictationType,
                GuavaToJavaUtils.javaToGuavaOptional(draftData));
    }

    /**
     * Both initialization and communicator failures are logged only, so callers such as closeHook
     * carry on with their cleanup.
     */
    final void discardDictation(UniversalWorkflowItemId universalItemId) {
        try {
            getMultiMethodReportingInterface().discard(universalItemId);
        } catch (MultiMethodInitializationException | MultiMethodCommunicatorException e) {
            DebugUtilities.printException("Could not close dictation: " + universalItemId, e);
        }
    }

    /**
     * Reviewers are fetched and stored first; then the report class, the report text, the
     * organization code and the diagnostic codes fill ReportSignData in that order. With
     * closeDictationSystem true, the API signs and closes and goes to the next order only when
     * shouldGoToNextOrder allows it. A communicator failure stops before any save API call and is
     * shown as an error.
     */
    final void retrieveReportAndSign(UniversalWorkflowItemId universalItemId, boolean addendumStarted,
                                     boolean closeDictationSystem) {
        try {
            Optional<ResidentWorkflowReviewers> selectedReviewers = getOverreadReviewersAndSave(
                    universalItemId);
            Optional<DictationRequestReportClass> dictationRequestReportClass =
                    getDictationRequestReportClass(universalItemId);
            ReportSignData signData = new ReportSignData(getReportContentForSigning(universalItemId),
                    getOrganizationCode(universalItemId), selectedReviewers, dictationRequestReportClass,
                    getNewDiagnosticCodes(universalItemId));
            if (closeDictationSystem) {
                getSaveDictationApi().signAndCloseDictation(universalItemId, addendumStarted, signData,
                        shouldGoToNextOrder(addendumStarted));
            } else {
                getSaveDictationApi().signDictation(universalItemId, addendumStarted, signData);
            }
        } catch (MultiMethodCommunicatorException e) {
            final String errorMessage = IntegrationMultiMethodReportingLocalization.getString(
                    "MultiMethodDictationSystem.FailedToSignReport1.Error.Message") + IntegrationMultiMethodReportingLocalization
                    .getString("MultiMethodDictationSystem.FailedToSignReport2.Error.Message") +
                    DictationSystemLabels.getLabel(getDictationSystemType()) +
                    IntegrationMultiMethodReportingLocalization.getString(
                            "MultiMethodDictationSystem.FailedToSignReport3.Error.Message");
            showUnrecoverableError(IntegrationMultiMethodReportingLocalization.getString(
                    "MultiMethodDictationSystem.FailedToSignReport.Error.Title"), errorMessage, e);
        }
    }

    /**
     * Reviewers are fetched and saved first, then the audio file and the report text. A failure in
     * any of these steps skips the save entirely and shows an error dialog. With
     * closeDictationSystem true, the dictation is saved and closed, and moving to the next order
     * follows shouldGoToNextOrder.
     */
    final void retrieveAudioAndSendToTranscriptionist(UniversalWorkflowItemId universalItemId,
                                                      boolean addendumStarted, boolean closeDictationSystem) {
        try {
            Optional<ResidentWorkflowReviewers> selectedReviewers = getOverreadReviewersAndSave(
                    universalItemId);
            FileDictationSaveData data = DictationSaveData.createDictationSaveData(mService,
                    getAudioFile(universalItemId), getReportContentForTranscription(universalItemId), selectedReviewers);
            if (closeDictationSystem) {
                getSaveDictationApi().saveAndCloseDictation(universalItemId, addendumStarted, data,
                        shouldGoToNextOrder(addendumStarted));
            } else {
                getSaveDictationApi().saveDictation(universalItemId, addendumStarted, data);
            }
        } catch (MultiMethodCommunicatorException | MultiMethodDictationException e) {
            final String errorMessage = IntegrationMultiMethodReportingLocalization.getString(
                            "MultiMethodDictationSystem.FailedToSendToTranscriptionist1.Error.Message") +
                    IntegrationMultiMethodReportingLocalization.getString(
                            "MultiMethodDictationSystem.FailedToSendToTranscriptionist2.Error.Message") +
                    DictationSystemLabels.getLabel(getDictationSystemType()) +
                    IntegrationMultiMethodReportingLocalization.getString(
                            "MultiMethodDictationSystem.FailedToSendToTranscriptionist3.Error.Message");
            showUnrecoverableError(IntegrationMultiMethodReportingLocalization.getString(
                    "MultiMethodDictationSystem.FailedToSendToTranscriptionist.Error.Title"), errorMessage, e);
        }
    }

    /**
     * For example, with an addendum started this is false whatever the preference; without one,
     * the automatic go-next preference decides.
     */
    private boolean shouldGoToNextOrder(boolean addendumStarted) {
        return !addendumStarted && DictationAudioPanelBuilder.getAutomaticallyGoNextPreference(getAudioGuiPreferenceNode());
    }

    /**
     * The same message goes to the log with the exception and to the user as a dialog.
     */
    private void showUnrecoverableError(final String title, final String errorMessage, final Exception e) {
        DebugUtilities.printException(errorMessage, e);
        mUserPromptInterface.showErrorDialog(title, errorMessage);
    }

    /**
     * Built with null second and third arguments and an empty execute, so running it has no effect
     * on the dictation.
     */
    private static RenamedButtonCloseCommand createDontCloseCommand(final UniversalWorkflowItemId universalItemId,
                                                                    final String saveButtonName) {
        return new RenamedButtonCloseCommand(saveButtonName, null, null) {
            @Override
            public void execute() {
            }
        };
    }

    /**
     * The save command is fixed when the metadata is built. Sign and send start a new closing
     * request through triggerClosingRequest, and the refuse case does nothing. Any other command
     * is logged and throws RuntimeException before retrievePostSaveReport is reached.
     */
    private RenamedButtonCloseCommand createCloseCommand(final UniversalWorkflowItemId universalItemId,
                                                         final String saveButtonName, final SaveCommand decidedSaveCommand, final boolean addendumStarted) {
        return new RenamedButtonCloseCommand(saveButtonName, null, null) {
            @Override
            public void execute() {
                if (SaveCommand.SIGN_REPORT.equals(decidedSaveCommand)) {
                    sign(universalItemId);
                } else if (SaveCommand.SEND_TO_TRANSCRIPTIONIST.equals(decidedSaveCommand)) {
                    sendToTranscriptionist(universalItemId);
                } else if (SaveCommand.REFUSE_CLOSE_BECAUSE_RECALLED_DICTATION.equals(decidedSaveCommand)) {
                    // Nothing to do for a recalled dictation.
                } else {
                    final String errorMessage = "The MMR Dictation system does not know how to handle: " + decidedSaveCommand;
                    DebugUtilities.printError(errorMessage);

                    throw new RuntimeException(errorMessage);
                }
                retrievePostSaveReport(universalItemId, decidedSaveCommand, addendumStarted);
            }

        };
    }

    /**
     * The report itself is retrieved by the close action that sign() and sendToTranscriptionist()
     * triggered; this only records which save was decided for the item.
     */
    private void retrievePostSaveReport(final UniversalWorkflowItemId universalItemId, final SaveCommand saveCommand,
                                        final boolean addendumStarted) {
        DebugUtilities.printTrace("Save decided for " + universalItemId + ": " + saveCommand
                + (addendumStarted ? " (addendum)" : ""));
    }

    /**
     * Rewrapping keeps the original cause and adds the item id to the message; the new exception
     * has the same type, so callers catching by type see no change.
     */
    private ReportContent getReportContentForSigning(UniversalWorkflowItemId universalItemId)
            throws MultiMethodCommunicatorException {
        try {
            return getMultiMethodReportingInterface().finalizeReportTextForSigning(universalItemId);
        } catch (MultiMethodCommunicatorException e) {
            throw new MultiMethodCommunicatorException(
                    "Communication problem while getting the report to sign from MMR external application for " + universalItemId,
                    e);
        }
    }

    /**
     * Same rewrapping as for signing, with the item id added to the transcription message.
     */
    private ReportContent getReportContentForTranscription(UniversalWorkflowItemId universalItemId)
            throws MultiMethodCommunicatorException {
        try {
            return getMultiMethodReportingInterface().finalizeReportTextForTranscription(universalItemId);
        } catch (MultiMethodCommunicatorException e) {
            throw new MultiMethodCommunicatorException(
                    "Communication problem while getting the report to transcribe from MMR external application for " +
                            universalItemId, e);
        }
    }

    /**
     * Each exception type is rewrapped in its own type with the item id added, so the callers' two
     * catch clauses still match.
     */
    private File getAudioFile(UniversalWorkflowItemId universalItemId)
            throws MultiMethodCommunicatorException, MultiMethodDictationException {
        try {
            return getMultiMethodReportingInterface().finalizeDictation(universalItemId);
        } catch (MultiMethodCommunicatorException e) {
            throw new MultiMethodCommunicatorException(
                    "Communication problem while getting the audio file from MMR external application for " + universalItemId,
                    e);
        } catch (MultiMethodDictationException e) {
            throw new MultiMethodDictationException(
                    "Communication problem while getting the audio file from MMR external application for " + universalItemId,
                    e);
        }
    }

    /**
     * The result is passed to saveReviewers whether it is present or absent, then returned
     * unchanged to the caller.
     */
    private Optional<ResidentWorkflowReviewers> getOverreadReviewersAndSave(UniversalWorkflowItemId universalItemId)
            throws MultiMethodCommunicatorException {
        Optional<ResidentWorkflowReviewers> selectedReviewers =
                getMultiMethodReportingInterface().getOverreadReviewers(universalItemId);
        mResidentWorkflowManager.saveReviewers(selectedReviewers);
        return selectedReviewers;
    }

    /**
     * Unlike the neighbouring getters, failures here propagate without an added message.
     */
    private Optional<DictationRequestReportClass> getDictationRequestReportClass(
            UniversalWorkflowItemId universalItemId)
            throws MultiMethodCommunicatorException {
        return getMultiMethodReportingInterface().getDictationRequestReportClass(universalItemId);
    }

    private Optional<ImmutableSet<DiagnosticCode>> getNewDiagnosticCodes(UniversalWorkflowItemId universalItemId)
            throws MultiMethodCommunicatorException {
        try {
            return getMultiMethodReportingInterface().getNewDiagnosticCodes(universalItemId);
        } catch (MultiMethodCommunicatorException e) {
            throw new MultiMethodCommunicatorException(
                    "Communication problem while getting the selected diagnostic codes from MMR external application for " +
                            universalItemId, e);
        }
    }

    /**
     * Uses the template persister, built on first use, and the multi-method preference node; the
     * frame gets the UI configuration passed by the caller, not mMmrUiConfiguration.
     */
    public ManageTemplateMatchingFrame createTemplateMatcher(final Window parent,
                                                             final MmrUiConfiguration mmrUiConfiguration, final boolean canEditTemplates) {
        PreferenceNodeInterface multiMethodPreferences = getDictationSystemPreferences().getMultiMethodPreferenceNode();
        return new ManageTemplateMatchingFrame(parent, multiMethodPreferences, getTemplatePersister(), mSessionIdTracker,
                mReportTemplatePreviewProvider, canEditTemplates, mmrUiConfiguration);
    }

    /**
     * Throws IllegalStateException until the quick-text component factory has been set. The cast
     * needs mReportTemplateFetcher to be a ReportTemplateFetcherImpl; any other fetcher type from
     * the factory fails with ClassCastException.
     */
    public TemplateManagerFrame createTemplateManager(final Window parent, final boolean canEditTemplate) {
        final IllegalStateException illegalStateException =
                new IllegalStateException("Quick text component factory was not initialized");
        QuickTextComponentsFactory quickTextComponentsFactory =
                mQuickTextComponentFactorySupplier.get().orElseThrow(() -> illegalStateException);

        TemplateManagerFrame templateManager = TemplateManagerBuilder
                .getTemplateManager(parent, ((ReportTemplateFetcherImpl) mReportTemplateFetcher).getCachingPersister(),
                        getDictationSystemPreferences().getMultiMethodPreferenceNode(), canEditTemplate,
                        RwlMultiMethodReportTemplatePersistanceUtils.createDocumentModelRetrieverCallable(getWorklistDataService()),
                        new DefaultTemplateCategoryStrategy(getWorklistDataService().getUser().getUsername()),
                        mSessionIdTracker, mDictionaryProvider, quickTextComponentsFactory,
                        getDictationSystemPreferences().getUserCanEditReportSectionTitles());

        return templateManager;
    }

    /**
     * Both this check and canQueryPersonalQuickTexts come from the same version-2 support check on
     * the report template service, so they always agree.
     */
    final boolean isQuickTextAssocationSupported() {
        return mService.getRadiologistReportTemplateService().supportsVersion2();
    }

    final boolean canQueryPersonalQuickTexts() {
        return mService.getRadiologistReportTemplateService().supportsVersion2();
    }

    /**
     * Copies the keys of the modality map, so later changes to the site configuration do not show
     * in the returned set.
     */
    final ImmutableSet<String> getConfiguredModalities() {
        final Set<String> modalities = mService.getSiteConfiguration().getModalityMap().keySet();
        return ImmutableSet.copyOf(modalities);
    }

    /**
     * Copying into a set collapses duplicate normalized body parts into one entry and drops their
     * list order.
     */
    final ImmutableSet<String> getConfiguredBodyParts() {
        final List<String> modalities = mService.getStudyClassifierConfiguration().getNormalizedBodyParts();
        return ImmutableSet.copyOf(modalities);
    }

    /**
     * An unknown severity name is rejected with IllegalArgumentException before anything is sent;
     * a known one is sent as an INTERNAL notification through notifyOnlyOnce under the given
     * group.
     */
    void notify(final String notificationMessage, final String errorDetails,
                final String notificationGroup, final String severityName) {
        final NotificationSeverity severity = NotificationSeverity.getInstance(severityName);
        if (severity == null) {
            throw new IllegalArgumentException("Severity " + severityName + " is unknown to the system.");
        }
        getWorklistDataService().getNotifier().notifyOnlyOnce(severity, notificationGroup, notificationMessage,
                NotificationType.INTERNAL, errorDetails);
    }

    @VisibleForTesting
    Optional<String> getOrganizationCode(UniversalWorkflowItemId universalItemId) {
        // Absent when no panel was built for the item, when closeHook removed its entry or when
        // the order carried no code.
        return Optional.fromNullable(mOrganizationCodesForWorkflowItems.get(universalItemId));
    }

    /**
     * The template matching frame may have changed which templates are active, so the active ones
     * are sent to the external application again.
     */
    public void closeManageTemplateFrame() {
        pushTemplatesToExternalApp();
    }

    /**
     * Inactive templates are filtered out first, so only active ones reach the external
     * application. Failures are logged with the user name and not rethrown.
     */
    public void pushTemplatesToExternalApp() {
        try {
            final List<MultiMethodDictationTemplate> activeTemplates = getTemplatePersister()
                    .filterInactive(mDictationTemplates.getTemplates());
            DebugUtilities.printTrace("Received a message from IVWL to set the report templates in the external " +
                    "application.");
            DebugUtilities.printTrace("Received " + activeTemplates.size() + " report template(s).");
            getMultiMethodReportingInterface().setReportTemplates(activeTemplates);
        } catch (MultiMethodInitializationException | MultiMethodCommunicatorException e) {
            DebugUtilities
                    .printException("There was a problem sending report templates to the external application for the user " +
                            getWorklistDataService().getUser().getUsername() + ".", e);
        }
    }

    /**
     * When linking information cannot be stored, linking falls back to OrderLinker.IDENTITY.
     * Otherwise the strategy gets a tracker over mOpenedDictations, the local order state tracker
     * and the site's predefined-linking and filter settings.
     */
    @Override
    protected OrderLinker createOrderLinkerSpi(WorklistDataService svc, PreferenceNodeInterface preferenceNode,
                                               Component parent, DateTimePreferences.DateTimeFormatter dateTimeFormatter) {
        if (!shouldStoreLinkingInformation()) {
            DebugUtilities.printWarning(
                    "The current PACS does not support Order Linking. User will not be able to dictate multiple orders at once" +
                            ".");
            return OrderLinker.IDENTITY;
        }
        return new DefaultOrderLinker(
                new MultiMethodOrderLinkingDataStrategy(svc, getLocalOrderStateTracker(), preferenceNode, parent,
                        createOpenedDictationsTracker(), dateTimeFormatter),
                svc.getSiteConfiguration().getPredefinedLinkingEnabled(), svc.getSiteConfiguration().getOrderLinkingFilterPolicy());
    }

    /**
     * Every call to the external application goes through this lookup; the communicator may throw
     * MultiMethodCommunicatorException instead of returning an interface.
     */
    private MultiMethodReportingInterface getMultiMethodReportingInterface() throws MultiMethodCommunicatorException {
        return mMultiMethodCommunicator.getMultiMethodReportingInterface();
    }

    private static OrganizationNameExtractor createOrganizationNameExtractor(WorklistDataService svc) {
        return new OrganizationNameExtractor(svc.getSiteConfiguration());
    }

    /**
     * Built on first use from the user preference provider and mDictationTemplates, then reused by
     * the template matching, filtering and sending paths.
     */
    final TemplatePersister getTemplatePersister() {
        if (mTemplateAssociationPersister == null) {
            mTemplateAssociationPersister = new TemplatePersister(
                    TemplateAssociationPreferenceUtils.buildPreferenceItemRepository(mUserPreferenceProvider),
                    TemplateAssociationPreferenceUtils
                            .buildInactiveListRepos(mUserPreferenceProvider.getPreferenceNodeInterfaceRoot()),
                    mDictationTemplates);
        }
        return mTemplateAssociationPersister;
    }

    private MultiMethodDictationSystem.OpenedDictationsTracker createOpenedDictationsTracker() {
        // The tracker reads mOpenedDictations at call time, so it reflects later opens and closes.
        return new SystemOpenedDictationsTracker(this);
    }

    /**
     * A BehaviorSubject replays its current value, so a new subscriber first sees the present
     * state; distinctUntilChanged hides repeats, and the stream completes when
     * closeDictationSystemHook runs.
     */
    public Observable<Boolean> isIntialized() {
        return mIsInitialized.distinctUntilChanged();
    }

    /**
     * The ImmutableSet return type gives the order linking strategy a copy of the opened items
     * that it cannot change.
     */
    interface OpenedDictationsTracker {
        ImmutableSet<UniversalWorkflowItemId> getOpenedDictations();
    }
}
