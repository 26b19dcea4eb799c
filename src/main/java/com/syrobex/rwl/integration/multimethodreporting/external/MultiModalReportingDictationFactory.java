/*
 * Builds the dictation factory for the reporting integration by wiring one object graph: a
 * component manager, a editor wrapper, a template repository, an action repository, hardware
 * button mappings and dictionary dialogs. The public create method runs on the event dispatch
 * thread and works in a fixed order. It initializes the component manager first, because later
 * steps ask it whether voice recognition is available and read its word providers and author id.
 * It then builds the editor and controllers, hooks the listeners, starts template refreshing and
 * returns an anonymous factory that makes one dictation per work item id. Checked setup failures
 * are wrapped in FatalIntializationException.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCodingData;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager.DefaultStateManager;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorWrapperFactory;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.persistence.RepositoryRefresher;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextComponentsFactory;
import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.CdsWebServiceException;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.integration.multimethodreporting.DefaulMultiModalReportLearner;
import com.syrobex.rwl.integration.multimethodreporting.DefaultCompleteDictationListener;
import com.syrobex.rwl.integration.multimethodreporting.DefaultDictationManager;
import com.syrobex.rwl.integration.multimethodreporting.DefaultLiveDictationListener;
import com.syrobex.rwl.integration.multimethodreporting.DictationManager;
import com.syrobex.rwl.integration.multimethodreporting.ExternalApplicationNotifier;
import com.syrobex.rwl.integration.multimethodreporting.MmrWindowModel;
import com.syrobex.rwl.integration.multimethodreporting.MmrWorkflowManager;
import com.syrobex.rwl.integration.multimethodreporting.MmrWorkflowManager.MmrWorkflowManagerListener;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodActionRepos;
import com.syrobex.rwl.integration.multimethodreporting.MultiModalExternalIdConverter;
import com.syrobex.rwl.integration.multimethodreporting.MultiModalGrammarConfigurator;
import com.syrobex.rwl.integration.multimethodreporting.MultiModalReportLearner;
import com.syrobex.rwl.integration.multimethodreporting.RecognizerCommandHandler;
import com.syrobex.rwl.integration.multimethodreporting.SessionLockNotifier;
import com.syrobex.rwl.integration.multimethodreporting.SpeechMikeButtonMapping;
import com.syrobex.rwl.integration.multimethodreporting.addword.CustomWordProvider;
import com.syrobex.rwl.integration.multimethodreporting.addword.gui.VoiceRecognitionDictionaryDialog;
import com.syrobex.rwl.integration.multimethodreporting.addword.gui.VoiceRecognitionDictionaryDialog.VoiceRecognitionDictionaryDialogFactory;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalSpeechMikeListener;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalSpeechMikeManager;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.DictationEditor;
import com.syrobex.rwl.integration.multimethodreporting.model.InteractiveDictationFactory;
import com.syrobex.rwl.integration.multimethodreporting.model.LiveDictationFactory;
import com.syrobex.rwl.integration.multimethodreporting.model.LiveDictationListener;
import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalInteractiveDictationFactory;
import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalLiveDictationFactory;
import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalReportingDictation;
import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalReportingDictationImpl;
import com.syrobex.rwl.integration.multimethodreporting.model.NoVoiceRecognitionInteractiveDictationFactory;
import com.syrobex.rwl.integration.multimethodreporting.model.NoVoiceRecognitionLiveDictationFactory;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.MultiModalEditorWrapper;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.MultiModalEditorWrapperFactory;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.MultiModalTextEditorWrapperFactory;
import com.syrobex.rwl.integration.multimethodreporting.postinitialization.PostInitializationConfigurationData;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictation;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictationFactory;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplateRepository;
import com.syrobex.rwl.multimethodreporting.diagnosticcoding.MultiMethodDiagnosticCodeFetcherImpl;
import com.syrobex.rwl.multimethodreporting.diagnosticcoding.MultiMethodDiagnosticCodingController;
import com.syrobex.rwl.multimethodreporting.diagnosticcoding.MultiMethodDiagnosticCodingControllerImpl;
import com.syrobex.tools.lib.PlatformUtilities;
import com.mmodal.cds.ObjectIdTools;
import com.mmodal.cds.capture.IDeviceListener.Buttons;

import java.awt.Container;
import java.awt.Window;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Has only static members and keeps no state of its own, so each call to create builds a fresh,
 * independent graph of managers, controllers and listeners.
 */
public class MultiModalReportingDictationFactory {

  /**
   * Builds the whole graph and returns the factory; any checked failure while initializing the
   * component manager, building the editor wrapper or controller, or setting the empty initial
   * dictation stops setup with FatalIntializationException. The repository, converter, action
   * repository and dialog suppliers made here are shared by the listeners and by every dictation
   * the returned factory creates.
   */
  public static MultiMethodReportingDictationFactory create(
      final ExternalApplicationParameters evtExternalApplicationParams,
      final IvCommunicator evtCommunicator,
      final MmrWorkflowManager inMmrWorkflowManager,
      final DefaultStateManager inStreamerStateManager,
      final DefaultDictationManager inDefaultDictationManager,
      final SessionLockNotifier inSessionLockNotifier,
      final QuickTextCachingPersister inQuickTextPersister,
      final QuickTextComponentsFactory inQuickTextFactory,
      final Window window,
      final MmrWindowModel inMmrWindowModel,
      final PreferenceNodeInterface importNode,
      final RxDestroyable inParentLifetime
  ) throws FatalIntializationException {
    // Swing dialogs, the editor and listeners are created below, so the caller must already be on
    // the event dispatch thread.
    EventQueueUtilities.ensureEventDispatcherThread();
    MultiMethodTemplateRepository repository = new MultiMethodTemplateRepository();
    MultiModalExternalIdConverter converter = new MultiModalExternalIdConverter();
    MultiMethodActionRepos repos = new MultiMethodActionRepos();

    MultiModalSpeechMikeManager speechMikeManager  = new MultiModalSpeechMikeManager();
    // The manager is bound to the parent lifetime, so its teardown follows inParentLifetime rather
    // than any object built here.
    inParentLifetime.bindLifetime(speechMikeManager);

    final MModalComponentManager componentManager  =  new MModalComponentManager(window);

    DebugUtilities.printTrace("Initializing the MModalComponentManager.");

    // This must come before every later use of componentManager: the word providers read just
    // below, the availability checks that pick the editor and dictation factories, and the author
    // id used by the repository and each dictation.
    initComponentManager(componentManager, speechMikeManager,  evtExternalApplicationParams);

    DebugUtilities.printTrace("Initializing the main editor.");

    Supplier<Optional<VoiceRecognitionDictionaryDialog>> personalDictionarySupplier =
        createPersonalDictionaryDialogSupplier(
            inSessionLockNotifier,
            componentManager.getPersonalWordProvider());
    // Before the window model hides its child windows, the personal dictionary's edit-word dialog
    // is closed; because the lambda goes through the caching supplier, the first call may build
    // the dialog if the personal word provider is present.
    inMmrWindowModel.addChildWindowToHideBefore(
        () -> hideEditWordDialog(personalDictionarySupplier));

    // Unlike the personal case, the shared word provider arrives as a Supplier, so it is asked
    // again on each call until a dialog has been built and cached.
    Supplier<Optional<VoiceRecognitionDictionaryDialog>> sharedDictionarySupplier =
        createSharedDictionaryDialogSupplier(
            inSessionLockNotifier,
            componentManager.getSharedWordProvider());

    // The editor wrapper receives only the personal dictionary supplier; the shared one is reached
    // through the workflow manager listener below.
    MultiModalEditorWrapper inMultiModalEditorWrapper = createEditorWrapper(
        componentManager,
        personalDictionarySupplier,
        evtExternalApplicationParams.getUserCanEditReportSectionTitles()
    );

    DebugUtilities.printTrace("Initializing the MmrWorkflowManager.");

    // The same template repository and quick text caching repository also reach the interactive
    // dictation factory, so voice commands and grammar configuration read one shared source.
    RecognizerCommandHandler recognizerCommandHandler =
        new MultiMethodRecognizerCommandHandler(
            repository,
            inQuickTextPersister.getCachingPersister(),
            evtExternalApplicationParams.beepOnRecognizedVoiceCommands()
        );

    // When coding is disabled, NULL_CONTROLLER is returned, so every later consumer still receives
    // a controller object.
    MultiMethodDiagnosticCodingController diagnosticCodingController =
        createDiagnosticCodingController(evtCommunicator, evtExternalApplicationParams.isDiagnoticCodingEnabled());

    // The listener lets the workflow manager push a password, templates, diagnostic data and
    // dialog visibility into the objects created in this method.
    inMmrWorkflowManager.setMmrWorkflowManagerListener(
        createMmrWorkflowManagerListener(
            componentManager,
            repository,
            sharedDictionarySupplier,
            diagnosticCodingController,
            window
        )
    );

    DebugUtilities.printTrace("Initialization of the managers is done.");
    // Everything built so far is passed on; the returned factory holds the controller, repository
    // and converter for the rest of the session.
    return createDictationFactory(
        evtCommunicator,
        inMmrWorkflowManager,
        inDefaultDictationManager,
        inSessionLockNotifier,
        converter,
        repository,
        inMultiModalEditorWrapper,
        evtExternalApplicationParams,
        repos,
        recognizerCommandHandler,
        inQuickTextPersister,
        inQuickTextFactory,
        componentManager,
        inStreamerStateManager,
        diagnosticCodingController,
        personalDictionarySupplier,
        importNode,
        speechMikeManager,
        inParentLifetime
    );
  }

  /**
   * Chooses a fetching controller backed by the communicator when coding is enabled, otherwise the
   * shared NULL_CONTROLLER constant.
   */
  private static MultiMethodDiagnosticCodingController createDiagnosticCodingController(final IvCommunicator communicator,
                                                                                        final boolean mmrDiagnosticCodingEnabled) {
    if (mmrDiagnosticCodingEnabled) {
      return new MultiMethodDiagnosticCodingControllerImpl(new MultiMethodDiagnosticCodeFetcherImpl(communicator));
    }
    else {
      return MultiMethodDiagnosticCodingController.NULL_CONTROLLER;
    }
  }

  /**
   * Returns an adapter whose callbacks each forward to exactly one captured object: the component
   * manager, the template repository, the shared dialog supplier or the diagnostic coding
   * controller.
   */
  private static MmrWorkflowManagerListener createMmrWorkflowManagerListener(
      final MModalComponentManager componentManager,
      final MultiMethodTemplateRepository repository,
      final Supplier<Optional<VoiceRecognitionDictionaryDialog>> sharedDictionarySupplier,
      final MultiMethodDiagnosticCodingController diagnosticCodingController,
      final Window window
  ) {
    return new MmrWorkflowManagerListener() {
      @Override
      public boolean isInitialized() {
        return componentManager.isInitialized();
      }

      @Override
      public void setPassword(final String password) {
        componentManager.setPassword(password);
      }

      @Override
      public void setTemplates(final List<MultiMethodDictationTemplate> inTemplates) {
        repository.setTemplates(inTemplates);
      }

      @Override
      public void setVoiceRecognitionDictionaryDialogVisible(boolean visible) {
        // The supplier may build and cache the dialog on this call; it yields absent while the
        // shared word provider is unavailable, in which case an error dialog is shown and the
        // request is dropped, even when visible is false.
        Optional<VoiceRecognitionDictionaryDialog> dialog =
            sharedDictionarySupplier.get();
        if (!dialog.isPresent()) {
          MultiMonitorOptionDialog.showMessageDialog(
              window,
              "The shared voice recognition dictionary is not available right now.\n"
                  + "This may be due to a connectivity issue with M*Modal servers.",
              "Shared Voice Recognition Dictionary Not Available",
              JOptionPane.ERROR_MESSAGE);
        } else {
          dialog.get().setVisible(visible);
        }
      }

      @Override
      public void setDiagnosticCondingData(final Optional<DiagnosticCodingData> data) {
        diagnosticCodingController.diagnosticCodingDataFetched(data);
      }

      @Override
      public void setSelectedDiagnosticCodes(final SelectedDiagnosticCodes codes) {
        diagnosticCodingController.diagnosticCodesFetched(codes);
      }

      @Override
      public PostInitializationConfigurationData getPostInitializationConfigurationData() {
        // Exposes exactly two values, the dictating language and the author id as text from
        // ObjectIdTools, both read from the initialized component manager.
        return new PostInitializationConfigurationData(
            ImmutableMap.of(
                "DICTATING_LANGUAGE", componentManager.getDictatingLanguage(),
                "AUTHOR_ID", ObjectIdTools.toString(componentManager.getAuthorId())
            )
        );
      }
    };
  }

  /**
   * Picks the wrapper factory by voice recognition availability and turns its EditorException into
   * a fatal setup error.
   */
  private static MultiModalEditorWrapper createEditorWrapper(
      final MModalComponentManager componentManager,
      final Supplier<Optional<VoiceRecognitionDictionaryDialog>> voiceDialogSupplier,
      final boolean canEditSectionTitles
  )  throws FatalIntializationException {
    try {
      return createEditorWrapperFactory(componentManager, voiceDialogSupplier, canEditSectionTitles).createEditorWrapper();
    } catch (EditorException e) {
      throw new FatalIntializationException(e);
    }
  }

  /**
   * Passes the service URL, user names, credentials, department, domain, log folder and beep flag
   * to init, and only then hands the speech mike manager over; either exception type becomes
   * fatal, so create stops before any editor is built.
   */
  private static void initComponentManager(
      final MModalComponentManager componentManager,
      final MultiModalSpeechMikeManager inSpeechMikeManager,
      final ExternalApplicationParameters evtExternalApplicationParams
  ) throws FatalIntializationException {
    try {
      componentManager.init(
          evtExternalApplicationParams.getMultiModalServiceUrl(),
          evtExternalApplicationParams.getPacsUsername(),
          evtExternalApplicationParams.getLogFolder(),
          evtExternalApplicationParams.getMModalDepartment(),
          evtExternalApplicationParams.getMModalDomain(),
          evtExternalApplicationParams.getMModalUser(),
          evtExternalApplicationParams.getMModalPassword(),
          evtExternalApplicationParams.beepBeforeRecording()
      );
      componentManager.initializeSpeechMikeManager(inSpeechMikeManager);
    } catch (MultiModalCommunicationException | CdsWebServiceException e) {
      throw new FatalIntializationException(e);
    }
  }

  /**
   * Builds the controller, attaches the complete and live dictation listeners, loads and refreshes
   * templates, connects hardware buttons, clears the controller to an empty dictation and finally
   * returns the anonymous factory. The controller is created first because almost every later step
   * needs it.
   */
  private static MultiMethodReportingDictationFactory createDictationFactory(
      IvCommunicator communicator,
      MmrWorkflowManager inMmrWorkflowManager,
      DefaultDictationManager inDefaultDictationManager,
      SessionLockNotifier inSessionLockNotifier,
      MultiModalExternalIdConverter converter,
      MultiMethodTemplateRepository repository,
      MultiModalEditorWrapper inMultiModalEditorWrapper,
      ExternalApplicationParameters evtExternalApplicationParams,
      MultiMethodActionRepos repos,
      RecognizerCommandHandler recognizerCommandHandler,
      QuickTextCachingPersister inQuickTextPersister,
      QuickTextComponentsFactory inQuickTextFactory,
      final MModalComponentManager componentManager,
      final StreamerStateManager inStreamerStateManager,
      final MultiMethodDiagnosticCodingController diagnosticCodingController,
      final Supplier<Optional<VoiceRecognitionDictionaryDialog>> voiceDialogSupplier,
      final PreferenceNodeInterface importNode,
      final MultiModalSpeechMikeManager inMultiModalSpeechMikeManager,
      final RxDestroyable inLifetime
  ) throws FatalIntializationException {

    // The controller gets a provider that reads the dictation manager's current dictation, plus a
    // workflow listener built from the speech mike manager and the click-to-record flag.
    final ExternalApplicationController externalApplicationController =
        createExternalApplicationController(
            repository,
            inMultiModalEditorWrapper,
            evtExternalApplicationParams,
            repos,
            recognizerCommandHandler,
            inQuickTextPersister,
            inQuickTextFactory, inStreamerStateManager,
            createCurrentDictationProvider(inDefaultDictationManager),
            diagnosticCodingController,
            voiceDialogSupplier,
            importNode,
            new ControllerDictationWorkflowListener(
                inMultiModalSpeechMikeManager,
                evtExternalApplicationParams.allowClickToRecord()
            ),
            inMmrWorkflowManager.getDeIdentificationManager()
        );
    // The controller's teardown is tied to the same lifetime as the speech mike manager.
    inLifetime.bindLifetime(externalApplicationController);

    // This listener needs the controller itself, so it can only be attached through a setter after
    // construction.
    externalApplicationController.setCompleteDictationListener(
        createCompleteDictationListener(
            communicator,
            externalApplicationController,
            inDefaultDictationManager
        )
    );

    // The live listener also needs the controller, which is likewise supplied through a setter
    // right after construction.
    DefaultLiveDictationListener liveDictationListener = new DefaultLiveDictationListener(
        componentManager,
        converter,
        inDefaultDictationManager
    );
    liveDictationListener.setExternalApplicationController(externalApplicationController);

    DebugUtilities.printTrace("Initializing the report template repository...");

    // The listener is added before init, so the controller is already registered when init fills
    // the repository.
    repository.addRepositoryListener(externalApplicationController.createTemplateRepositoryListener());
    // Requires the component manager to be initialized, since the author id scopes which templates
    // are loaded.
    repository.init(communicator, componentManager.getAuthorId().toString());

    final RepositoryRefresher templateRefresher = new RepositoryRefresher(
        repository,
        "report templates"
    );
    // The refresher is connected to session lock events through a listener built by
    // SessionLockListenerUtilities.
    inSessionLockNotifier.addSessionLockListener(
        SessionLockListenerUtilities.createSessionLockListener(templateRefresher)
    );
    // Refreshing starts only after the controller listener is in place, so refreshed templates
    // also reach the controller.
    templateRefresher.startRepositoryRefresh();
    DebugUtilities.printTrace("MMR Window controller set.");

    // The configured button map, with the fixed buttons added on top, is wrapped in a
    // session-aware connector that is registered both as a session lock listener and as the device
    // listener.
    SessionAwareButtonMappingConnector speechmikeMappingConn =
        createSessionAwareSpeechMikeMappingConnector(
            repos,
            createSpeechMikeButtonEventMapping(evtExternalApplicationParams.getSpeechMikeMapping())
        );

    inSessionLockNotifier.addSessionLockListener(speechmikeMappingConn);

    inMultiModalSpeechMikeManager.registerDeviceListener(
        new MultiModalSpeechMikeListener(
            speechmikeMappingConn
        )
    );

    // Adds the bring-to-front action to the shared action repository, where button events and
    // other callers look actions up.
    MultiMethodActionRepos.registerBringToFrontAction(repos, inMmrWorkflowManager);

    // The controller starts with no dictation, the same state dictationSuspended returns it to; a
    // failure here is fatal.
    initInitialEmptyDictationState(externalApplicationController);

    boolean allowClickToRecord = evtExternalApplicationParams.allowClickToRecord();
    // The live and interactive factories are chosen by voice recognition availability and the
    // learner by platform, so the returned factory behaves the same whichever branch was taken.
    return createNewFactoryInstance(
        componentManager,
        repository,
        inQuickTextFactory,
        externalApplicationController,
        converter,
        createLiveDictationFactory(liveDictationListener, componentManager),
        createInteractiveDictationFactory(
            componentManager,
            inMultiModalEditorWrapper.getEditor(),
            repository,
            recognizerCommandHandler,
            allowClickToRecord,
            inQuickTextPersister.getCachingPersister()),
        inStreamerStateManager,
        createLearner(componentManager, createApplicationNotifier(communicator)),
        diagnosticCodingController,
        inMultiModalSpeechMikeManager
    );
  }

  /**
   * Calls setDictation with null and turns MultiMethodDictationException into a fatal setup error.
   */
  private static void initInitialEmptyDictationState(final ExternalApplicationController externalApplicationController)
      throws FatalIntializationException {
    try {
      externalApplicationController.setDictation(null);
    } catch (MultiMethodDictationException e) {
      throw new FatalIntializationException(e);
    }
  }

  /**
   * Constructs the controller from the supplied collaborators; an EditorException from
   * construction becomes FatalIntializationException.
   */
  private static ExternalApplicationController createExternalApplicationController(
      final MultiMethodTemplateRepository repository,
      final MultiModalEditorWrapper inMultiModalEditorWrapper,
      final ExternalApplicationParameters evtExternalApplicationParams,
      final MultiMethodActionRepos repos,
      final RecognizerCommandHandler recognizerCommandHandler,
      final QuickTextCachingPersister persister,
      final QuickTextComponentsFactory inQuickTextFactory,
      final StreamerStateManager inStreamerStateManager,
      final DictationProvider dictationProvider,
      final MultiMethodDiagnosticCodingController diagnosticCodingController,
      final Supplier<Optional<VoiceRecognitionDictionaryDialog>> voiceDialogSupplier,
      final PreferenceNodeInterface importNode,
      final ControllerDictationWorkflowListener workflowListener,
      final DeIdentificationManager inDeIdentificationManager
  ) throws FatalIntializationException {
    try {
      return new ExternalApplicationController(
          dictationProvider,
          inMultiModalEditorWrapper,
          repos,
          repository,
          recognizerCommandHandler,
          persister,
          inQuickTextFactory, inStreamerStateManager,
          diagnosticCodingController,
          evtExternalApplicationParams,
          voiceDialogSupplier,
          importNode,
          workflowListener,
          inDeIdentificationManager
      );
    } catch (EditorException e) {
      throw new FatalIntializationException(e);
    }
  }

  /**
   * Uses the voice recognition factory when the component manager reports it available, otherwise
   * one that takes only the listener.
   */
  private static LiveDictationFactory createLiveDictationFactory(
      final LiveDictationListener inLiveDictationListener,
      final MModalComponentManager componentManager
  ) {
    if (componentManager.isMultiModalAvailable()) {
      return new MultiModalLiveDictationFactory(componentManager, inLiveDictationListener);
    } else {
      return new NoVoiceRecognitionLiveDictationFactory(inLiveDictationListener);
    }
  }

  /**
   * When voice recognition is available, the editor must be a DictationEditor or an
   * IllegalStateException is thrown, which is unchecked and so escapes create without the fatal
   * wrapper. The grammar configurator reads both the template repository and the quick text
   * repository.
   */
  private static InteractiveDictationFactory createInteractiveDictationFactory(
      final MModalComponentManager componentManager,
      final Editor inEditor,
      final MultiMethodTemplateRepository templateRepository,
      final RecognizerCommandHandler recognizerHandler,
      final boolean allowClickToRecord,
      final Repository<MultiMethodQuickText> inQuickTextRepository
  ) {
    InteractiveDictationFactory interactiveDictationFactory;
    if (componentManager.isMultiModalAvailable()) {
      MultiModalGrammarConfigurator grammarConfigurator =
          new MultiModalGrammarConfigurator(templateRepository, inQuickTextRepository);

      if (inEditor instanceof DictationEditor) {
        interactiveDictationFactory =
            new MultiModalInteractiveDictationFactory(
                componentManager,
                recognizerHandler,
                grammarConfigurator,
                allowClickToRecord,
                (DictationEditor)inEditor
            );
      } else {
        throw new IllegalStateException("For now MMR only supports the DictationEditor");
      }
    } else {
      interactiveDictationFactory = new NoVoiceRecognitionInteractiveDictationFactory();
    }
    return interactiveDictationFactory;
  }

  /**
   * Returns the factory handed to callers; every collaborator is captured once and shared by all
   * dictations it creates.
   */
  private static MultiMethodReportingDictationFactory createNewFactoryInstance(
      final MModalComponentManager componentManager,
      final MultiMethodTemplateRepository repository,
      final QuickTextComponentsFactory quickTextFactory,
      final ExternalApplicationController externalApplicationController,
      final MultiModalExternalIdConverter converter,
      final LiveDictationFactory liveDictationFactory,
      final InteractiveDictationFactory interactiveDictationFactory,
      final StreamerStateManager inStreamerStateManager,
      final MultiModalReportLearner multiModalReportLeaner,
      final MultiMethodDiagnosticCodingController diagnosticCodingController,
      final MultiModalSpeechMikeManager inSpeechMikeManager) {

    return new MultiMethodReportingDictationFactory() {

      @Override
      public MultiMethodReportingDictation create(final UniversalWorkflowItemId uwii) {
        // Parameters are read from the controller on each call, so the report-text and
        // start-interactive flags reflect the controller's parameters at creation time.
        ExternalApplicationParameters  params = externalApplicationController.getExternalApplicationParameters();
        // Each dictation gets its own newly built quick text component instead of a shared one.
        RxComponent quickTextComponents = quickTextFactory.buildQuickTextControlComponent();
        MultiModalReportingDictationImpl multiMethodDictation = new MultiModalReportingDictationImpl(
            uwii,
            liveDictationFactory,
            interactiveDictationFactory,
            componentManager.getAuthorId(),
            converter,
            inStreamerStateManager,
            repository,
            externalApplicationController,
            params.isDictationWithReportTextSupported(),
            multiModalReportLeaner,
            params.shouldStartInInteractive(),
            quickTextComponents,
            inSpeechMikeManager
        );

        // The event listener binds this one dictation to the controller; see
        // MultiModalEventHandler for which events it forwards.
        multiMethodDictation.setMultiModalEventListener(
            createDictationSpecificWrapper(externalApplicationController, multiMethodDictation)
        );

        // Diagnostic codes are requested for each new work item as soon as its dictation exists.
        diagnosticCodingController.fetchDiagnosticCodes(uwii);

        return multiMethodDictation;
      }

      @Override
      public Container getBlankComponent() {
        // The blank component is the controller's own component, shown when no dictation is
        // active.
        return externalApplicationController.getComponent();
      }
    };
  }

  /**
   * Package-visible so the per-dictation wrapper can be built outside the factory path.
   */
  static MultiModalReportingDictationListener createDictationSpecificWrapper(
      final ExternalApplicationController externalApplicationController,
      final MultiModalReportingDictation inMultiModalReportingDictation) {
    return new MultiModalEventHandler(externalApplicationController, inMultiModalReportingDictation);
  }

  /**
   * Wires the dictation manager, controller and communicator into the listener the controller
   * calls for completed dictations.
   */
  private static DefaultCompleteDictationListener createCompleteDictationListener(
      final IvCommunicator inCommunicator,
      final ExternalApplicationController externalApplicationController,
      final DictationManager dictationManager) {
    return new DefaultCompleteDictationListener(
        dictationManager,
        externalApplicationController,
        inCommunicator);

  }

  /**
   * Forwards the external id, dictation XML, file name and notification key to the communicator
   * unchanged.
   */
  private static ExternalApplicationNotifier createApplicationNotifier(final IvCommunicator communicator) {
    return new ExternalApplicationNotifier() {
      @Override
      public void notify(final String externalId,
          final String dictationXML,
          final String filename,
          final String notificationKey) {
        communicator.notify(externalId, dictationXML, filename, notificationKey);
      }
    };
  }

  private static MultiModalReportLearner createLearner(
      final MModalComponentManager inComponentManager, final ExternalApplicationNotifier applicationNotifier) {
    // Only on Windows is a real learner built from the component manager and notifier; other
    // platforms get the shared constant.
    return PlatformUtilities.isWindows()
        ? new DefaulMultiModalReportLearner(inComponentManager, applicationNotifier)
        : MultiModalReportLearner.LINUX_MULTI_METHOD_REPORT_LEANER;
  }

  /**
   * Two layers: the inner connector turns button events into actions, and the outer one wraps it
   * so session lock events also reach the mapping.
   */
  private static SessionAwareButtonMappingConnector createSessionAwareSpeechMikeMappingConnector(
      final MultiMethodActionRepos inActionRepos,
      final Map<SpeechMikeButtonEvent, MultiMethodAction> speechmikeConfiguration
  ) {
    SpeechMikeButtonMappingConnector speechmikeMappingConn =
        new SpeechMikeButtonMappingConnector(inActionRepos, speechmikeConfiguration);

    SessionAwareButtonMappingConnector sessionAwareMappingConn =
        new SessionAwareButtonMappingConnector(speechmikeMappingConn);
    return  sessionAwareMappingConn;
  }

  /**
   * Closes the personal dictionary's edit-word dialog if the dialog exists; the supplier call may
   * itself build the dialog first.
   */
  private static void hideEditWordDialog(
      final Supplier<Optional<VoiceRecognitionDictionaryDialog>> personalDictionarySupplier
  ) {
    Optional<VoiceRecognitionDictionaryDialog> personalDictionaryDialogOptional = personalDictionarySupplier.get();

    if (personalDictionaryDialogOptional.isPresent()) {
      VoiceRecognitionDictionaryDialog personalDictionaryDialog = personalDictionaryDialogOptional.get();
      personalDictionaryDialog.getEditWordDialogManager().closeDialog();
    }
  }

  /**
   * The personal provider is a fixed Optional and no warning provider is passed, so an absent
   * provider returns absent without logging.
   */
  private static Supplier<Optional<VoiceRecognitionDictionaryDialog>> createPersonalDictionaryDialogSupplier(
      final SessionLockNotifier inSessionLockNotifier,
      final Optional<CustomWordProvider> inPersonalDictionaryWordProvider
      ) {
    return createCachingDictionaryDialogSupplier(
        inSessionLockNotifier,
        createPersonalWordProviderSupplier(inPersonalDictionaryWordProvider),
        Optional.<Function<Void, String>>absent(),
        VoiceRecognitionDictionaryDialog.createPersonalManagerFactory()
    );
  }

  /**
   * For the shared dictionary, an absent word provider is logged as a warning on each failed
   * attempt.
   */
  private static Supplier<Optional<VoiceRecognitionDictionaryDialog>> createSharedDictionaryDialogSupplier(
      final SessionLockNotifier inSessionLockNotifier,
      final Supplier<Optional<CustomWordProvider>> inSharedDictionaryWordProviderSupplier) {
    return createCachingDictionaryDialogSupplier(
        inSessionLockNotifier,
        inSharedDictionaryWordProviderSupplier,
        Optional.of(createSharedManagerErrorLogger()),
        VoiceRecognitionDictionaryDialog.createSharedManagerFactory()
    );
  }

  /**
   * Returns a lazy supplier that caches only a successfully built dialog; an absent result is not
   * cached, so each call retries. Example: first call with no provider logs the optional warning
   * and returns absent; a later call with a provider builds and stores the dialog; every call
   * after that returns the stored dialog without asking the provider supplier again.
   */
  private static Supplier<Optional<VoiceRecognitionDictionaryDialog>> createCachingDictionaryDialogSupplier(
      final SessionLockNotifier inSessionLockNotifier,
      final Supplier<Optional<CustomWordProvider>> wordProviderSupplier,
      final Optional<Function<Void, String>> optionalWarningProvider,
      final VoiceRecognitionDictionaryDialogFactory factory) {

    return new Supplier<Optional<VoiceRecognitionDictionaryDialog>>() {

      // Stays absent until a dialog is built, and is never reset afterwards.
      private Optional<VoiceRecognitionDictionaryDialog> mDialog = Optional.absent();

      @Override
      public Optional<VoiceRecognitionDictionaryDialog> get() {
        if (mDialog.isPresent()) {
          return mDialog;
        }

        Optional<CustomWordProvider> wordProvider = wordProviderSupplier.get();

        if (!wordProvider.isPresent()) {
          if (optionalWarningProvider.isPresent()) {
            // The function takes no real input, so null is passed and only the returned message is
            // used.
            DebugUtilities.printWarning(optionalWarningProvider.get().apply(null));
          }

          return Optional.absent();
        }

        // The dialog shares the session lock notifier and is stored so later calls reuse this same
        // instance.
        mDialog = Optional.of(factory.create(wordProvider.get(), inSessionLockNotifier));

        return mDialog;
      }
    };
  }

  /**
   * Supplies the fixed warning text used when the shared word provider is missing.
   */
  private static Function<Void, String> createSharedManagerErrorLogger() {
    return new Function<Void, String>() {
      @Override
      public String apply(Void input) {
        return "The voice recognition dictionary dialog will not be initialized, "
            + "the word provider failed to initialize";
      }
    };
  }

  /**
   * Wraps an already known Optional, so every call returns the same value and a missing personal
   * provider never appears later.
   */
  private static Supplier<Optional<CustomWordProvider>> createPersonalWordProviderSupplier(
      final Optional<CustomWordProvider> inPersonalDictionaryWordProvider
  ) {
    return new Supplier<Optional<CustomWordProvider>>() {
      @Override
      public Optional<CustomWordProvider> get() {
        return inPersonalDictionaryWordProvider;
      }
    };
  }

  /**
   * Uses the full voice recognition wrapper, which also receives the section title flag, only when
   * the component manager reports it available; otherwise a text-only wrapper gets just the dialog
   * supplier.
   */
  private static EditorWrapperFactory<MultiModalEditorWrapper> createEditorWrapperFactory(
      final MModalComponentManager componentManager,
      final Supplier<Optional<VoiceRecognitionDictionaryDialog>> voiceDialogSupplier,
      final boolean canEditSectionTitles
    ) {
    if (componentManager.isMultiModalAvailable()) {
      return new MultiModalEditorWrapperFactory(
          componentManager, voiceDialogSupplier, canEditSectionTitles);
    } else {
      return new MultiModalTextEditorWrapperFactory(voiceDialogSupplier);
    }
  }

  /**
   * Narrows the dictation manager's current dictation to the reporting dictation type and must be
   * called on the event dispatch thread.
   */
  private static DictationProvider createCurrentDictationProvider(final DictationManager inDefaultDictationManager) {
    return new DictationProvider() {
      @Override
      public Optional<MultiModalReportingDictation> getCurrentDictation() {
        EventQueueUtilities.ensureEventDispatcherThread();
        final Optional<?> optionDictation = inDefaultDictationManager.getCurrentDictation();

        if (!optionDictation.isPresent()) {
          return Optional.absent();
        }

        // A current dictation of any other type is reported as absent rather than raising a cast
        // error.
        if (!(optionDictation.orNull() instanceof MultiModalReportingDictation)) {
          return Optional.absent();
        }
        return Optional.fromNullable((MultiModalReportingDictation) optionDictation.orNull());
      }
    };
  }

  /**
   * Builds a map keyed by button and boolean flag: each configured entry is added first, then the
   * fixed buttons. Example: a configuration mapping MODE to PLAYBACK ends with both MODE keys
   * mapped to RECORD.
   */
  static Map<SpeechMikeButtonEvent, MultiMethodAction> createSpeechMikeButtonEventMapping(
      final Map<Buttons, MultiMethodAction> speechMikeMapping) {
    HashMap<SpeechMikeButtonEvent, MultiMethodAction> listenerSpeechMikeButtonEventMap = new HashMap<>();

    for (Entry<Buttons, MultiMethodAction> entry : speechMikeMapping.entrySet()) {
      addButtonMapping(listenerSpeechMikeButtonEventMap, entry.getKey(), entry.getValue());
    }

    // The fixed buttons are added last, so they override any configured mapping.
    addButtonMapping(listenerSpeechMikeButtonEventMap, Buttons.MODE, MultiMethodAction.RECORD);
    addButtonMapping(listenerSpeechMikeButtonEventMap, Buttons.PLAYSTOPTOGGLE, MultiMethodAction.PLAYBACK);
    addButtonMapping(listenerSpeechMikeButtonEventMap, Buttons.PLAY, MultiMethodAction.PLAYBACK);
    addButtonMapping(listenerSpeechMikeButtonEventMap, Buttons.STOP, MultiMethodAction.STOP);
    addButtonMapping(listenerSpeechMikeButtonEventMap, Buttons.RWDSTART, MultiMethodAction.REWIND);
    addButtonMapping(listenerSpeechMikeButtonEventMap, Buttons.FWDSTART, MultiMethodAction.FWD);

    return listenerSpeechMikeButtonEventMap;
  }

  private static void addButtonMapping(
      final Map<SpeechMikeButtonEvent, MultiMethodAction> listenerSpeechMikeButtonEventMap,
      final Buttons mode,
      final MultiMethodAction multiMethodReportingAction) {
    // Both flag values map to the same action, so a lookup in handle matches whichever flag the
    // event carries.
    listenerSpeechMikeButtonEventMap.put(new SpeechMikeButtonEvent(mode, true), multiMethodReportingAction);
    listenerSpeechMikeButtonEventMap.put(new SpeechMikeButtonEvent(mode, false), multiMethodReportingAction);
  }

  /**
   * Forwards one dictation's events to the shared controller, but only while the controller
   * reports that dictation's id as current; dictationResumed is the exception, since it is what
   * makes the dictation current.
   */
  static final class MultiModalEventHandler implements MultiModalReportingDictationListener {
    private final ExternalApplicationController mExternalApplicationController;
    private final MultiModalReportingDictation mMultiModalReportingDictation;

    public MultiModalEventHandler(ExternalApplicationController inExternalApplicationController,
        MultiModalReportingDictation inMultiModalReportingDictation) {
      mExternalApplicationController = inExternalApplicationController;
      mMultiModalReportingDictation = inMultiModalReportingDictation;
    }

    @Override
    public void updateCurrentDictationWithEditorText() {
      if (notCurrent()) {
        return;
      }
      mExternalApplicationController.updateCurrentDictationWithEditorText();
    }

    @Override
    public void dictationResumed() throws MultiMethodDictationException {
      // No current check here: resuming installs this dictation as the controller's dictation.
      mExternalApplicationController.setDictation(mMultiModalReportingDictation);
    }

    @Override
    public void dictationSuspended() {
      if (notCurrent()) {
        return;
      }
      try {
        // Clearing the controller only when this dictation is current keeps a suspended background
        // dictation from blanking another one; this override declares no checked exceptions, so
        // the failure is rethrown unchecked.
        mExternalApplicationController.setDictation(null);
      } catch (MultiMethodDictationException e) {
        throw new IllegalStateException("Unexpected problem when trying to suspend dictation.", e);
      }
    }

    @Override
    public void dictationChanged() {
      if (notCurrent()) {
        return;
      }
      mExternalApplicationController.updateGui(mMultiModalReportingDictation);
    }

    @Override
    public void restoreUIState() {
      if (notCurrent()) {
        return;
      }
      mExternalApplicationController.restoreUIState();
    }

    /**
     * Compares this dictation's work item id with the controller's current id.
     */
    private boolean notCurrent() {
      return !mExternalApplicationController.isCurrentId(getUwii());
    }

    private UniversalWorkflowItemId getUwii() {
      return mMultiModalReportingDictation.getUniversalItemId();
    }
  }

  /**
   * Resolves a button event to an action name through the configured map, then to a Swing Action
   * through the action repository.
   */
  static class SpeechMikeButtonMappingConnector implements SpeechMikeButtonMapping {

    private final MultiMethodActionRepos mActionRepos;
    private final Map<SpeechMikeButtonEvent, MultiMethodAction> mSpeechmikeConfiguration;

    public SpeechMikeButtonMappingConnector(final MultiMethodActionRepos inActionRepos,
        final Map<SpeechMikeButtonEvent, MultiMethodAction> speechmikeConfiguration) {
      mActionRepos = inActionRepos;
      mSpeechmikeConfiguration = speechmikeConfiguration;
    }

    @Override
    public boolean handle(final SpeechMikeButtonEvent evt) {
      DebugUtilities.printTrace("Handling: " + evt + " received");

      // Returns false when either lookup fails; true means only that the action was queued, not
      // that it ran.
      final MultiMethodAction action = mSpeechmikeConfiguration.get(evt);

      if (action == null) {
        DebugUtilities.printTrace("No MultiMethodAction associated with: " + evt);
        return false;
      }

      final Action buttonAction = mActionRepos.get(action);
      if (buttonAction == null) {
        DebugUtilities.printTrace("No Action register for: " + action);
        return false;
      }

      DebugUtilities.printTrace("Speechmike: " + evt + " is triggering: " + action + "[" + buttonAction + "]");

      // The action runs later on the event dispatch thread, where its enabled state is checked at
      // run time; a disabled action is skipped with a trace, even though handle has already
      // returned true.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          if (!buttonAction.isEnabled()) {
            DebugUtilities.printTrace("Speechmike: " + evt + " is triggering: "
                + action + "[" + buttonAction + "] but action is disabled, action not executed.");
          } else {
            buttonAction.actionPerformed(evt);
          }
        }
      });
      return true;
    }
  }

  /**
   * Checked exception for setup failures; create throws it and callers must handle it.
   */
  @SuppressWarnings("serial")
  public static class FatalIntializationException extends Exception {
    public FatalIntializationException(final String message, final Throwable cause) {
      super(message, cause);
    }

    /**
     * Keeps the wrapped exception as the cause, so its message and stack reach whoever handles the
     * failure.
     */
    public FatalIntializationException(final Exception inE) {
      super(inE);
    }
  }
}
