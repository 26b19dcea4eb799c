/*
 * Builds the radiologist worklist desktop feature and connects it to dictation, patient records,
 * reservations, order linking and a workflow mediator. A caller first registers preference
 * metadata, then gets a data service container from createWorklistDataService, then passes that
 * container to createInteleWorklist on the Swing event thread. createInteleWorklist casts the
 * container back to the nested implementation, so the container must come from this class. During
 * assembly, one local order state tracker, one extender factory and one prompt dialog are shared
 * by most of the components. A dictation manager is created only with the dictate privilege, and
 * that choice decides the audio panel, the dictatable-order strategy, the preference panes and the
 * mediator's dictation system.
 */
package com.syrobex.rwl.workflow.factories;

import static GuiUtilities.Event.EventQueueUtilities.ensureEventDispatcherThread;
import static StringUtilities.StringCheck.isStringBlank;
import static com.google.common.base.Optional.of;
import static com.google.common.collect.Lists.newArrayList;
import static com.syrobex.lib.logging.DebugUtilities.printException;
import static java.util.Optional.ofNullable;

import Notification.Notifier;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.util.StudyDateField;
import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;
import com.syrobex.lib.desktoputilities.previewpanel.PreviewPanelPreferencesUtils;
import com.syrobex.lib.desktoputilities.reservation.DefaultReservationManager;
import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.reservation.ReservationManagerUtilities;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService2;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.rwl.assignmentsuspension.AssignmentSuspensionListener;
import com.syrobex.rwl.automatedcandidatepatientselection.AutomatedCandidatePatientSelectionFeature;
import com.syrobex.rwl.core.InteleWorklist;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.dataservice.intelepacs.IntelePacsWorklistDataService;
import com.syrobex.rwl.demotefromready.DemoteFromReadyManager;
import com.syrobex.rwl.dictation.DictationSystem;
import com.syrobex.rwl.dictation.DictationSystemException;
import com.syrobex.rwl.dictation.DictationSystemFactory;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemFactory.HasNextOrder;
import com.syrobex.rwl.dictation.DictationSystemManager;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.NullDictationSystem;
import com.syrobex.rwl.dictation.ThirdPartyDictationMediator;
import com.syrobex.rwl.dictation.ThirdPartyDictationMediator.PatientRecordSystemInterface;
import com.syrobex.rwl.editdictation.EditDictationManager.DictationSystemProvider;
import com.syrobex.rwl.editdictation.EditDictationManager.EditDictationManagerBuilder;
import com.syrobex.rwl.feature.InteleWorklistFeatureExtenderFactory;
import com.syrobex.rwl.feature.InteleWorklistFeatureList;
import com.syrobex.rwl.feature.TabbedPaneManager;
import com.syrobex.rwl.integration.multimethodreporting.DefaultMultiMethodConfiguredFeatures;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodConfiguredFeatures;
import com.syrobex.rwl.localstate.DefaultLocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.orderlinking.DefaultOrderLinkingManager;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.orderlinking.OrderLinkingManager;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.relevancy.PriorRelevancyController.PriorRelevencyOptionProvider;
import com.syrobex.rwl.reservation.RadiologistReservationService;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowManager;
import com.syrobex.rwl.todo.previewpanel.PreviewPanelPreferencePane;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.util.GenericImagePrefetchProvider;
import com.syrobex.rwl.util.ImagePrefetchProvider;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.workflow.mediator.actors.WorkflowWorklistActor;
import com.syrobex.rwl.workflow.mediator.statemachine.WorkflowMediator;
import com.syrobex.rwl.workflow.patientrecord.AudioPanelProducer;
import com.syrobex.rwl.workflow.patientrecord.DefaultPatientRecordFactory;
import com.syrobex.rwl.workflow.patientrecord.PatientRecordManager;
import com.syrobex.rwl.workflow.patientrecord.PatientRecordPanelListener;
import com.syrobex.rwl.workflow.patientrecord.TabbedPatientRecordContainer;
import com.syrobex.rwl.workflow.worklist.InteleWorkflowWorklist;
import com.syrobex.rwl.workflowquality.DictatableOrderStrategy;
import com.syrobex.rwl.worklistprefetching.WorklistPrefetchingFeature;
import com.syrobex.rwl.worklistprefetching.WorklistPrefetchingRegisterer;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.worklist.integration.ClickViewManager;
import com.syrobex.worklist.integration.DefaultRelevantPriorManagerProvider;
import com.syrobex.worklist.integration.ImageAvailabilityStatusManagerProvider;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;
import com.syrobex.worklist.integration.StudyDateFieldProvider;
import com.syrobex.worklist.integration.ViewerSystem;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklist.integration.WorklistDataServiceContainer;
import com.syrobex.worklist.integration.WorklistDataServiceUser;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.integration.WorklistFeatureAdapter;
import com.syrobex.worklist.workflow.WorkflowWorklist;
import com.syrobex.worklist.workflow.WorkflowWorklistControl;
import com.syrobex.worklistservice.lib.WorkflowServices12;
import com.syrobex.worklistservice.lib.WorklistServices5;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.JTabbedPane;
import javax.swing.UIManager;

/**
 * Holds only static factory helpers and the container type that carries the data service between
 * the two public creation steps.
 */
public class MelvaVoWorklistFactory {

	/**
	 * Builds each metadata path by joining instanceRootName with a node name. For example, a root
	 * of "RWL" gives "RWL/Gui.*", "RWL/Order Linking/.*" and the exact path "RWL/Patient Record
	 * System/Prior Relevancy Option". Some patterns put ".*" directly after the node name and
	 * others after a slash, and the prior relevancy entry has no wildcard at all. Dictation and
	 * reservation metadata are handed off to their own utilities under the same root.
	 */
	public static void initializePreferencesMetadata(String instanceRootName, PreferenceMetadataProvider preferenceMetadataProvider) {
		preferenceMetadataProvider.createGeneralPreferenceMetadata(instanceRootName + "/" + "Gui" + ".*");
		preferenceMetadataProvider.createLocalPreferenceMetadata(instanceRootName + "/" + "Local Gui" + ".*");
		preferenceMetadataProvider.createLocalPreferenceMetadata(instanceRootName + "/" + "Third Party Integration" + ".*");
		preferenceMetadataProvider.createGeneralPreferenceMetadata(instanceRootName + "/" + "MultiMethodReporting/Persistence/Template Associations" + "/.*");
		preferenceMetadataProvider.createLocalPreferenceMetadata(instanceRootName + "/" + "MultiMethod" + "/" + "Manage Template Table" + "/.*");
		preferenceMetadataProvider.createLocalPreferenceMetadata(instanceRootName + "/" + "MultiMethod" + "/" + "Manager Table" + "/.*");
		DictationSystemManager.applyDictationSystemPreferencesMetadata(preferenceMetadataProvider, instanceRootName);
		ReservationManagerUtilities.applyReservationPreferencesMetadata(preferenceMetadataProvider, instanceRootName);
		preferenceMetadataProvider.createGeneralPreferenceMetadata(instanceRootName + "/" + "Patient Record System" + "/"
				+ "Prior Relevancy Option");
		preferenceMetadataProvider.createGeneralPreferenceMetadata(instanceRootName + "/" + "Order Linking" + "/.*");
		preferenceMetadataProvider.createGeneralPreferenceMetadata(instanceRootName + "/" + "Peer Review" + "/.*");
	}

	/**
	 * Creation is delegated to the IntelePacs data service, and any FatalInitializationException
	 * propagates unchanged. The service is wrapped in WorklistDataServiceContainerImpl, which is
	 * the type createInteleWorklist later casts the container back to.
	 */
	public static WorklistDataServiceContainer createWorklistDataService(WorklistDataServiceUser worklistDataServiceUser, String instanceRootName,
			SessionInfoProvider sessionInfoProvider, boolean enableAutoMinimizeDependencies, Notifier assignmentSuspender, boolean shouldEncryptPassword,
			WorklistAuditSender worklistAuditSender) throws FatalInitializationException {
		WorklistDataService worklistDataService = IntelePacsWorklistDataService.createWorklistDataService(worklistDataServiceUser, instanceRootName,
				sessionInfoProvider, enableAutoMinimizeDependencies, assignmentSuspender, shouldEncryptPassword, worklistAuditSender);
		return new WorklistDataServiceContainerImpl(worklistDataService);
	}

	public static WorklistFeatureAdapter createInteleWorklist(Window topLevelFrame, JTabbedPane tabbedPane,
			WorklistDataServiceContainer worklistDataServiceContainer, PreferenceNodeInterface preferences, ViewerSystem viewerSystem,
			WorklistErrorList worklistErrorList, SessionInfoProvider sessionInfoProvider, RelevantPriorManagerProvider relevantPriorManagerProvider,
			ImageAvailabilityStatusManagerProvider imageAvailabilityStatusManagerProvider, List<Privilege> privileges,
			boolean shouldEncryptPassword, UserPreferenceProvider persistentPreferences, File videoBuffer, Supplier<ClickViewManager> clickViewManagerSupplier,
			DeIdentificationManager deIdentificationManager) {
		// The rest of this method writes UIManager defaults and builds Swing components on the
		// tabbed pane, so the thread check runs before any of that.
		ensureEventDispatcherThread();
		// This one streamer state manager is passed to both the feature list and the dictation
		// system parameters.
		StreamerStateManager streamerStateManager = StreamerStateManager.getDefaultStreamerStateManager();
		// This single dialog, parented to the tabbed pane, is shared by the demote manager,
		// dictation initialisation warnings and the returned adapter.
		UserPromptInterface dialog = new SwingUserPromptInterface(tabbedPane);

		// Puts the report preview colours into the UIManager defaults before any worklist or
		// patient record panel is constructed below.
		initializeUiSettings(preferences);

		// Throws ClassCastException if the container was not produced by
		// createWorklistDataService.
		WorklistDataService worklistDataService = ((WorklistDataServiceContainerImpl) worklistDataServiceContainer).getWorklistDataService();
		// The one tracker created here is shared by the demote manager, feature list, worklist,
		// dictation manager, dictatable-order strategy, patient record manager and adapter.
		LocalOrderStateTracker tracker = new DefaultLocalOrderStateTracker();

		SiteConfiguration siteConfiguration = worklistDataService.getSiteConfiguration();
		ImagePrefetchProvider imagePrefetchProvider = new GenericImagePrefetchProvider(viewerSystem);
		// The factory starts without features. It gets them at the setFeatures call below, before
		// the worklist, patient record manager, mediator or tab code asks it for extenders.
		InteleWorklistFeatureExtenderFactory interleWorklistFeatureExtenderFactory = new InteleWorklistFeatureExtenderFactory();
		// Duplicate privileges collapse in the immutable set. Guava's copyOf rejects null elements
		// with a NullPointerException.
		ImmutableSet<Privilege> privilegeSet = ImmutableSet.copyOf(privileges);
		// The provider is created without a strategy. setDictatableOrderStrategy fills it in once
		// it is known whether a dictation manager exists.
		DefaultDictatableOrderStrategyProvider dictatableOrderStrategyProvider = new DefaultDictatableOrderStrategyProvider();

		DebugUtilities.printTrace("Initializing the ResidentWorklistManager");
		ResidentWorkflowManager residentWorkflowManager = ResidentWorkflowManager.build(worklistDataService);
		DebugUtilities.printTrace("Using the following resident overread manager: [" + residentWorkflowManager.toDetailedString() + "] ");
		DictionaryProvider dictionaryProvider = DictionaryProviderFactory.createDictionaryProvider(worklistDataService.getRadiologistDictionaryService1());
		DemoteFromReadyManager demoteFromReadyManager = DemoteFromReadyManager.create(worklistDataService, privilegeSet, dialog, tracker, deIdentificationManager);
		// This formatter is shared by the feature list, order linking and the worklist. The
		// patient record manager gets a separately created formatter from the same preference
		// root.
		DateTimeFormatter defaultDateTimeFormatter = DateTimePreferences
				.createDateTimeFormater(persistentPreferences.getPreferenceNodeInterfaceRoot());
		InteleWorklistFeatureList interleWorklistFeatureList = new InteleWorklistFeatureList(privilegeSet, worklistDataService.getSiteConfiguration(),
				worklistDataService, dictatableOrderStrategyProvider, streamerStateManager, imageAvailabilityStatusManagerProvider,
				createAssignmentSuspensionListener(viewerSystem), interleWorklistFeatureExtenderFactory, videoBuffer, topLevelFrame, sessionInfoProvider,
				preferences, viewerSystem, tracker, persistentPreferences, residentWorkflowManager, dictionaryProvider, imagePrefetchProvider, dialog,
				deIdentificationManager, demoteFromReadyManager, defaultDateTimeFormatter);
		// This must follow construction of the feature list, because the active features only
		// exist once it is built.
		interleWorklistFeatureExtenderFactory.setFeatures(interleWorklistFeatureList.getActiveFeatures());

		PriorRelevencyOptionProvider priorRelevencyOptionProvider = new PriorRelevencyOptionProvider(
				WorklistPreferenceUtils.getPriorRelevencyOptionPreferences(preferences));
		// Returns the shared null instance when the site has order linking disabled. Only the
		// dictation branch below calls init on it.
		OrderLinkingManager orderLinkingManager = createOrderLinkingManager(siteConfiguration, preferences, defaultDateTimeFormatter);

		WorkflowServices12 workflowServices12 = worklistDataService.getWorkflowServices12();
		// Starts absent and is set only inside the dictation branch. The provider built from it
		// reads the reference on each call, so the edit-dictation builder can be created before
		// the manager exists.
		AtomicReference<Optional<DictationSystemManager>> dictationSystemManagerReference = new AtomicReference<>(Optional.absent());
		// A null WorkflowServices12 becomes an empty java.util Optional here. The dictation state,
		// by contrast, uses Guava's Optional.
		EditDictationManagerBuilder editDictationManagerBuilder = new EditDictationManagerBuilder(ofNullable(workflowServices12),
				getDictationSystemEnumProvider(dictationSystemManagerReference));

		// The worklist must exist before the dictation manager, because that manager needs the
		// worklist's next-order command and its worklist tab.
		InteleWorklist interleWorklist = createWorklist(preferences, persistentPreferences, priorRelevencyOptionProvider, viewerSystem, sessionInfoProvider,
				privileges, tracker, imagePrefetchProvider, worklistDataService, interleWorklistFeatureExtenderFactory, orderLinkingManager,
				getWorklistPrefetchingRegisterer(interleWorklistFeatureList), editDictationManagerBuilder, demoteFromReadyManager, defaultDateTimeFormatter);

		// The same DICTATE_REPORT check decides the patient record manager's dictation flag below.
		if (isDictationAllowed(privileges)) {
			MultiMethodConfiguredFeatures multiMethodConfiguredFeatures = new DefaultMultiMethodConfiguredFeatures(privileges, siteConfiguration,
					worklistDataService);
			DictationSystemManager dictationSystemManager = createDictationSystemManager(worklistDataService, residentWorkflowManager, worklistErrorList,
					tracker, streamerStateManager, getHasNextOrderCommand(privileges, interleWorklist), preferences, multiMethodConfiguredFeatures,
					shouldEncryptPassword, sessionInfoProvider.getSessionIdTracker(), persistentPreferences, sessionInfoProvider.getBaseUrl(),
					interleWorklist.getWorklistTab(), dictionaryProvider, clickViewManagerSupplier, deIdentificationManager);
			// The manager is stored in the reference first, so the lazily read providers see it
			// from here on. It is then read back to initialise order linking with the worklist
			// tab.
			dictationSystemManagerReference.set(of(dictationSystemManager));
			orderLinkingManager.init(dictationSystemManagerReference.get().get(), interleWorklist.getWorklistTab());
		}
		// After this snapshot the reference is not changed again in this method, so every later
		// branch sees the same presence state.
		Optional<DictationSystemManager> maybeDictationSystemManager = dictationSystemManagerReference.get();
		setDictatableOrderStrategy(dictatableOrderStrategyProvider, maybeDictationSystemManager, tracker);

		// Without a dictation manager, patient records get the empty panel producer instead of an
		// audio panel.
		AudioPanelProducer audioPanelProducer = maybeDictationSystemManager.isPresent() ?
				maybeDictationSystemManager.get().getAudioPanelProducer() :
				AudioPanelProducer.EMPTY_PANEL_PRODUCER;
		// The patient record manager takes the audio panel producer chosen above. It must exist
		// before the third-party mediator, which forwards highlight requests to it.
		PatientRecordManager patientRecordManager = new PatientRecordManager(worklistDataService,
				WorklistPreferenceUtils.getRoamingPatientRecordSystemPreferences(preferences),
				WorklistPreferenceUtils.getLocalPatientRecordSystemPreferences(preferences), priorRelevencyOptionProvider,
				new TabbedPatientRecordContainer(tabbedPane, sessionInfoProvider.isWorklistEnabled()), new DefaultPatientRecordFactory(),
				audioPanelProducer, relevantPriorManagerProvider, tracker, createPatientRecordPanelListener(viewerSystem), tabbedPane,
				privileges.contains(PrivilegeSet.DICTATE_REPORT), interleWorklistFeatureExtenderFactory, deIdentificationManager,
				AutomatedCandidatePatientSelectionFeature.createProvider(siteConfiguration, preferences), sessionInfoProvider,
				DateTimePreferences.createDateTimeFormater(persistentPreferences.getPreferenceNodeInterfaceRoot()));
		// The dictation manager and the patient record manager depend on each other. The manager
		// came first, and the mediator is attached by setter once both exist. Dictation is
		// initialised from preferences only after that attachment.
		if (maybeDictationSystemManager.isPresent()) {
			ThirdPartyDictationMediator thirdPartyDictationMediator = new ThirdPartyDictationMediator(
					createPatientRecordSystemInterface(patientRecordManager));
			maybeDictationSystemManager.get().setThirdPartyDictationMediator(thirdPartyDictationMediator);
			initializeDictationSystem(maybeDictationSystemManager.get(), dialog);
		}
		// Both lists are raw. The preview preference pane is always first, and the dictation pane
		// is added second only when a manager exists.
		List enabledDictationSystems = siteConfiguration.getEnabledDictationSystems();
		List preferencePanels = newArrayList();
		preferencePanels.add(new PreviewPanelPreferencePane(WorklistPreferenceUtils.getPreviewPanelPreferences(preferences)));
		if (maybeDictationSystemManager.isPresent()) {
			preferencePanels
					.add(DictationSystemManager.createPreferencePane(maybeDictationSystemManager.get(), enabledDictationSystems, privileges));
		}
		// The wrapper is created without a control. The control can only be built from the
		// mediator's event bus, and the mediator itself needs the wrapper.
		WorkflowWorklist interleWorkflowWorklist = new InteleWorkflowWorklist(interleWorklist);
		// Uses a NullDictationSystem when there is no manager, so the mediator always receives a
		// dictation system.
		WorkflowMediator workflowMediator = WorkflowMediator.build(interleWorkflowWorklist, viewerSystem,
				maybeDictationSystemManager.isPresent() ? (DictationSystem) maybeDictationSystemManager.get() : new NullDictationSystem(), patientRecordManager,
				interleWorklistFeatureExtenderFactory.createWorkflowMediatorExtender(), sessionInfoProvider.getSessionId());
		WorkflowWorklistControl workflowWorklistControl = WorkflowWorklistActor
				.createWorkflowWorklistControl(workflowMediator.getEventBus().get());
		// The control is attached to the wrapper before the mediator's init runs.
		interleWorkflowWorklist.setWorklistControl(workflowWorklistControl);
		workflowMediator.init();
		// Tabs are added last, after the mediator is initialised, so the feature tab extender
		// receives a working control.
		addFeatureTabs(interleWorklist, tabbedPane, interleWorklistFeatureExtenderFactory, workflowWorklistControl);
		// The adapter receives the mediator's closer, together with the services and managers
		// built above.
		return new WorklistFeatureAdapterImpl(worklistDataService, maybeDictationSystemManager, interleWorklist,
				interleWorklistFeatureExtenderFactory.createUserPreferencePaneProvider(), viewerSystem, preferencePanels,
				interleWorklistFeatureList.getActiveFeatures(), privilegeSet, preferences, patientRecordManager, tracker, dialog, orderLinkingManager,
				workflowMediator.getCloser());
	}

	/**
	 * Each call checks the reference again. Before the dictation branch stores a manager, or when
	 * the user cannot dictate, it returns an empty java.util Optional. Otherwise it returns the
	 * manager's current dictation system type.
	 */
	private static DictationSystemProvider getDictationSystemEnumProvider(
			AtomicReference<Optional<DictationSystemManager>> dictationSystemManagerReference) {
		return () -> {
			if (dictationSystemManagerReference.get().isPresent()) {
				return java.util.Optional.of(dictationSystemManagerReference.get().get().getDictationSystemType());
			}
			return java.util.Optional.empty();
		};
	}

	/**
	 * Exposes only order highlighting from the patient record manager to the third-party dictation
	 * mediator.
	 */
	private static PatientRecordSystemInterface createPatientRecordSystemInterface(PatientRecordManager patientRecordManager) {
		return new PatientRecordSystemInterface() {
			@Override
			public void highlightOrder(UniversalWorkflowItemId id) {
				patientRecordManager.highlightOrder(id);
			}
		};
	}

	/**
	 * The strategy receives the local order state tracker only when a dictation manager exists;
	 * otherwise it gets an absent tracker.
	 */
	private static void setDictatableOrderStrategy(DefaultDictatableOrderStrategyProvider dictatableOrderStrategyProvider,
			Optional<DictationSystemManager> maybeDictationSystemManager, LocalOrderStateTracker localOrderStateTracker) {
		DictatableOrderStrategy dictatableOrderStrategy;
		if (maybeDictationSystemManager.isPresent()) {
			dictatableOrderStrategy = new DictatableOrderStrategy(of(localOrderStateTracker));
		} else {
			dictatableOrderStrategy = new DictatableOrderStrategy(Optional.absent());
		}
		dictatableOrderStrategyProvider.setStrategy(dictatableOrderStrategy);
	}

	/**
	 * Assumes the WORKLIST_PREFETCHING core feature is a WorklistPrefetchingFeature. Any other
	 * type throws ClassCastException here.
	 */
	private static WorklistPrefetchingRegisterer getWorklistPrefetchingRegisterer(InteleWorklistFeatureList interleWorklistFeatureList) {
		return ((WorklistPrefetchingFeature) interleWorklistFeatureList.getCoreFeature(InteleWorklistFeatureList.CoreFeature.WORKLIST_PREFETCHING))
				.getRegisterer();
	}

	/**
	 * When the site has order linking off, the shared NULL_INSTANCE is returned and no preferences
	 * are read.
	 */
	private static OrderLinkingManager createOrderLinkingManager(SiteConfiguration siteConfiguration, PreferenceNodeInterface preferences,
			DateTimeFormatter dateFormatter) {
		if (!siteConfiguration.getOrderLinkingEnabled()) {
			return OrderLinkingManager.NULL_INSTANCE;
		}
		return new DefaultOrderLinkingManager(preferences, dateFormatter);
	}

	/**
	 * Returns AVAILABLE only when the user has REPORTING_WORKLIST and the worklist offers a
	 * next-order command. For example, having the privilege while the command is absent still
	 * gives UNAVAILABLE.
	 */
	private static HasNextOrder getHasNextOrderCommand(List<Privilege> privileges, InteleWorklist interleWorklist) {
		Optional<?> maybeNextOrderCommand = interleWorklist.getNextOrderCommand();
		if (!(privileges.contains(PrivilegeSet.REPORTING_WORKLIST) && maybeNextOrderCommand.isPresent())) {
			return HasNextOrder.UNAVAILABLE;
		} else {
			return HasNextOrder.AVAILABLE;
		}
	}

	/**
	 * Maps a suspension to the chat status "Suspended", and passes null when assignments are no
	 * longer suspended.
	 */
	private static AssignmentSuspensionListener createAssignmentSuspensionListener(final ViewerSystem viewerSystem) {
		return new AssignmentSuspensionListener() {
			@Override
			public void assignementSuspended(boolean suspended) {
				String publicRoomMessage = suspended ? "Suspended" : null;
				viewerSystem.setChatStatusMessage(publicRoomMessage);
			}
		};
	}

	/**
	 * The reservation manager is created and initialised before the panel parameters that carry
	 * it. The order linker parameter receives the order linking manager, which may be the null
	 * instance.
	 */
	private static InteleWorklist createWorklist(PreferenceNodeInterface preferences, UserPreferenceProvider persistentPreferences,
			PriorRelevencyOptionProvider priorRelevencyOptionProvider, ViewerSystem viewerSystem, SessionInfoProvider sessionInfoProvider,
			List<Privilege> privileges, LocalOrderStateTracker tracker, ImagePrefetchProvider imagePrefetchProvider,
			final WorklistDataService worklistDataService, InteleWorklistFeatureExtenderFactory interleWorklistFeatureExtenderFactory,
			OrderLinker orderLinker, WorklistPrefetchingRegisterer worklistPrefetchingRegisterer, EditDictationManagerBuilder editDictationManagerBuilder,
			DemoteFromReadyManager demoteFromReadyManager, DateTimeFormatter dateTimeFormatter) {
		ReservationManager<WorklistUser, WorklistOrder> reservationManager = createReservationManager(preferences, privileges, worklistDataService);
		final WorklistPanelBuilderParameters params = new WorklistPanelBuilderParameters(worklistDataService, reservationManager, preferences,
				persistentPreferences, new MelvaVoLocalImageCountProvider(viewerSystem), tracker, imagePrefetchProvider,
				sessionInfoProvider.getSessionIdTracker(), new WorklistPrivilegeProvider(privileges));
		return new InteleWorklist(params, orderLinker, priorRelevencyOptionProvider, new DefaultRelevantPriorManagerProvider(),
				interleWorklistFeatureExtenderFactory, worklistPrefetchingRegisterer, editDictationManagerBuilder, demoteFromReadyManager,
				dateTimeFormatter);
	}

	/**
	 * MANAGE_WORKLISTS grants reservation override, and RESERVE_WORKLIST_ITEM allows reserving.
	 * init runs here, so callers always get an initialised manager.
	 */
	@SuppressWarnings("unchecked")
	private static ReservationManager<WorklistUser, WorklistOrder> createReservationManager(PreferenceNodeInterface preferences, List<Privilege> privileges,
			WorklistDataService worklistDataService) {
		final boolean allowReservationOverride = privileges.contains(PrivilegeSet.MANAGE_WORKLISTS);
		final boolean isDictatingUsersWebServiceAvailable = isDictatingUsersAvailable(worklistDataService);

		ReservationManager<WorklistUser, WorklistOrder> reservationManager = new DefaultReservationManager<WorklistUser, WorklistOrder>(
				new RadiologistReservationService(isDictatingUsersWebServiceAvailable, worklistDataService), preferences, worklistDataService.getPacsIdentifier(),
				allowReservationOverride, privileges.contains(PrivilegeSet.RESERVE_WORKLIST_ITEM), worklistDataService.getUser().getUsername());
		reservationManager.init();
		return reservationManager;
	}

	/**
	 * Treats the dictating-users web service as available exactly when the data service has a
	 * non-null WorkflowServices2.
	 */
	private static boolean isDictatingUsersAvailable(WorklistDataService worklistDataService) {
		return (worklistDataService.getWorkflowServices2() != null);
	}

	/**
	 * Forwards both patient record events to the viewer. A selected order is reported through the
	 * viewer's patientPriorOrderSelected method.
	 */
	private static PatientRecordPanelListener createPatientRecordPanelListener(final ViewerSystem viewerSystem) {
		return new PatientRecordPanelListener() {
			@Override
			public void notifyOfNewPriorOrders(UniversalWorkflowItemId workflowItemId, Set<OrderId> orderIds) {
				viewerSystem.notifyOfNewPriorOrders(workflowItemId, orderIds);
			}

			@Override
			public void patientOrderSelected(UniversalWorkflowItemId workflowItemId, OrderId orderId) {
				viewerSystem.patientPriorOrderSelected(workflowItemId, orderId);
			}
		};
	}

	/**
	 * The same parameters object is given to both the factory and the manager. Its own prompt
	 * interface is parented to the given component, which is the worklist tab, not the tabbed
	 * pane.
	 */
	private static DictationSystemManager createDictationSystemManager(WorklistDataService worklistDataService,
			ResidentWorkflowManager residentWorkflowManager, WorklistErrorList worklistErrorList, LocalOrderStateTracker tracker,
			StreamerStateManager streamerStateManager, HasNextOrder hasNextOrderCommand, PreferenceNodeInterface preferences,
			MultiMethodConfiguredFeatures multiMethodConfiguredFeatures, boolean shouldEncryptPassword, SessionIdTracker sessionIdTracker,
			UserPreferenceProvider persistentPreferences, URL baseUrl, Component parent, DictionaryProvider dictionaryProvider,
			Supplier<ClickViewManager> clickViewManagerSupplier, DeIdentificationManager deIdentificationManager) {
		PreferenceNodeInterface dictationSystemPreferences = WorklistPreferenceUtils.getDictationSystemPreferences(preferences);
		PreferenceNodeInterface audioGuiPreferences = WorklistPreferenceUtils.getAudioGuiPreferences(preferences);
		DictationSystemPreferences dictationSystemPreferencesWrapper = new DictationSystemPreferences(dictationSystemPreferences,
				worklistDataService.getSiteConfiguration(), multiMethodConfiguredFeatures);
		DictationSystemParameters dictationSystemParameters = new DictationSystemParameters(worklistDataService, residentWorkflowManager,
				worklistErrorList, tracker, streamerStateManager, hasNextOrderCommand, dictationSystemPreferencesWrapper, sessionIdTracker,
				audioGuiPreferences, baseUrl, persistentPreferences, shouldEncryptPassword, parent, dictionaryProvider, clickViewManagerSupplier,
				deIdentificationManager, new SwingUserPromptInterface(parent));
		DictationSystemFactory dictationSystemFactory = new DictationSystemFactory(dictationSystemParameters);
		return new DictationSystemManager(dictationSystemFactory, dictationSystemPreferencesWrapper, dictationSystemParameters);
	}

	private static boolean isDictationAllowed(List<Privilege> privileges) {
		return privileges.contains(PrivilegeSet.DICTATE_REPORT);
	}

	/**
	 * Returns the default text when the exception is not an initialisation exception, or when its
	 * GUI message is blank. Otherwise it appends the GUI message on a new line. For example, a GUI
	 * message "X" gives the default sentence, a newline, then "X".
	 */
	private static String getDictationSystemInitializationErrorMessage(DictationSystemException ex) {
		String defaultMessage = "There was a problem initializing the dictation system.";
		if (!(ex instanceof DictationSystemInitializationException)) {
			return defaultMessage;
		}
		DictationSystemInitializationException dictationSystemInitializationException = (DictationSystemInitializationException) ex;
		String guiErrorMessage = dictationSystemInitializationException.getGuiErrorMessage();
		if (isStringBlank(guiErrorMessage)) {
			return defaultMessage;
		}
		return defaultMessage + "\n" + guiErrorMessage;
	}

	/**
	 * On DictationSystemException it logs the error, shows a warning and falls back to no
	 * dictation system. Other exceptions propagate. The same manager instance is returned in every
	 * case.
	 */
	@VisibleForTesting
	static DictationSystemManager initializeDictationSystem(DictationSystemManager dictationSystemManager, UserPromptInterface userPromptInterface) {
		try {
			dictationSystemManager.initializeFromPreferences();
		} catch (DictationSystemException ex) {
			printException("Could not initialize the dictation system. Setting to No Dictation system.", ex);
			String errorMessage = getDictationSystemInitializationErrorMessage(ex);
			userPromptInterface.showWarningDialog("Error initializing dictation system", errorMessage + "\n"
					+ "Switching to \"No Dictation system\".");
			dictationSystemManager.setNoDictationSystem();
		}
		return dictationSystemManager;
	}

	private static void addFeatureTabs(InteleWorklist worklist, JTabbedPane tabbedPane, InteleWorklistFeatureExtenderFactory extenderFactory,
			WorkflowWorklistControl workflowWorklistControl) {
		// On Mac OS X neither the worklist tab nor any feature tabs are added.
		if (PlatformUtilities.isMacOSX()) {
			return;
		}
		Optional<Component> maybeTabPanel = Optional.absent();
		if (worklist.hasTabs()) {
			// The listener is registered before the insert and the selection, so it receives the
			// change events those calls fire.
			tabbedPane.addChangeListener(worklist.createChangeListener());
			Component worklistPanel = worklist.getWorklistTab();
			prependTab(worklistPanel, tabbedPane);
			tabbedPane.setSelectedComponent(worklistPanel);
			maybeTabPanel = Optional.of(worklistPanel);
		}
		// The extender gets the worklist panel as the fixed tab, or absent when the worklist has
		// no tabs.
		extenderFactory.createFeatureTabExtender().extend(new TabbedPaneManager(tabbedPane, maybeTabPanel), workflowWorklistControl);
	}

	private static void prependTab(Component component, JTabbedPane tabbedPane) {
		// Always inserts at index 0 with no icon or tooltip, so the worklist tab comes before any
		// existing tabs.
		tabbedPane.insertTab("Radiologist Worklist", null, component, null, 0);
	}

	/**
	 * Writes to the global UIManager defaults, so these colours apply to every component that
	 * later reads these two keys, not only to this worklist.
	 */
	private static void initializeUiSettings(PreferenceNodeInterface preferences) {
		ensureEventDispatcherThread();
		DebugUtilities.printTrace("Running initializeUiSettings()");

		PreferenceNodeInterface previewPanelPreferencePane = WorklistPreferenceUtils.getPreviewPanelPreferences(preferences);

		Color reportPreviewForegroundColor = PreviewPanelPreferencesUtils.getReportPreviewForegroundColor(previewPanelPreferencePane);
		Color reportPreviewBackgroundColor = PreviewPanelPreferencesUtils.getReportPreviewBackgroundColor(previewPanelPreferencePane);

		UIManager.getDefaults().put("ReportViewer.reportpane.Foreground", reportPreviewForegroundColor);
		UIManager.getDefaults().put("ReportViewer.reportpane.Background", reportPreviewBackgroundColor);
	}

	/**
	 * Carries the data service from createWorklistDataService to createInteleWorklist, and exposes
	 * selected services through the shared container interface.
	 */
	public static class WorklistDataServiceContainerImpl implements WorklistDataServiceContainer {
		private final WorklistDataService mWorklistDataService;

		public WorklistDataServiceContainerImpl(WorklistDataService worklistDataService) {
			mWorklistDataService = worklistDataService;
		}

		public WorklistDataService getWorklistDataService() {
			return mWorklistDataService;
		}

		/**
		 * Each call goes through the data service's worklist service rather than a cached
		 * reference.
		 */
		@Override
		public WorklistServices5 getWorklistServices5() {
			return mWorklistDataService.getWorklistService().getWorklistServices5();
		}

		@Override
		public OrderLinkingService2 getOrderLinkingService2() {
			return mWorklistDataService.getOrderLinkingService().getOrderLinkingService2();
		}

		/**
		 * Each call returns a new provider. That provider looks up the site configuration for each
		 * order, so orders from different sites can use different study date sources.
		 */
		@Override
		public StudyDateFieldProvider getStudyDateFieldProvider() {
			return new StudyDateFieldProvider() {
				@Override
				public StudyDateField getStudyDateField(WorklistOrder order) {
					return WorklistDataServiceRegistry.lookupSiteConfiguration(order).getStudyDateSource();
				}
			};
		}
	}
}
