/*
 * Starts a separate multi-method reporting window process. main parses the arguments. In check
 * mode it only runs the prerequisite checks and exits with their status. Otherwise it sets up
 * logging, the actor system and JavaFX, then builds the whole application on the Swing event
 * dispatch thread. buildApplication wires one MmrWorkflowManager to a frame, a window model, a
 * Server on the given port and an IvCommunicator proxy over that server, then initializes the
 * dictation system chosen by the parameters. A shared PublishSubject carries quick-text requests
 * out to the communicator and matches replies back by instance ID. Normal exit, confirmed close
 * and fatal initialization failures end in ProcessKiller.die, which tests can replace.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import static com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum.MULTI_METHOD;
import static com.syrobex.rwl.integration.multimethodreporting.external.ExternalAppLaunchExitStatus.ERROR_COMMUNICATING_WITH_MMODAL;
import static com.syrobex.rwl.integration.multimethodreporting.external.ExternalAppLaunchExitStatus.LAUNCH_ERROR;
import static com.syrobex.rwl.integration.multimethodreporting.external.ExternalAppLaunchExitStatus.NO_AUTHOR_FOR_USER_ERROR;
import static com.syrobex.rwl.integration.multimethodreporting.external.ExternalAppLaunchExitStatus.NO_ERROR;
import static com.syrobex.rwl.integration.multimethodreporting.external.ExternalAppLaunchExitStatus.OTHER_ERROR;
import static com.syrobex.rwl.integration.multimethodreporting.external.ExternalAppLaunchExitStatus.SPEECHMIKE_ERROR;
import static GuiUtilities.LookAndFeel.Theme.MetalThemeFactory.Theme.DARK;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.AlwaysOnTop;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister.QuickTextCachingPersisterConfiguration;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextData;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextPersisterUtils;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextComponentsFactory;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.WindowPreferenceUtils;
import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.lib.mmodal.NoAuthorForUserException;

import com.syrobex.lib.preferences.AtomicCommitter;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.integration.multimethodreporting.DefaultDictationManager;
import com.syrobex.rwl.integration.multimethodreporting.MmrExitListener;
import com.syrobex.rwl.integration.multimethodreporting.MmrWindowModel;
import com.syrobex.rwl.integration.multimethodreporting.MmrWindowModel.CloseableMmrWindow;
import com.syrobex.rwl.integration.multimethodreporting.MmrWorkflowManager;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodReportingInterface;
import com.syrobex.rwl.integration.multimethodreporting.SessionLockNotifier;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiModalReportingDictationFactory.FatalIntializationException;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.ProxyFactory;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.Server;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.events.ExternalApplicationEvent;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.events.ExternalApplicationEvent.ErrorEvent;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.events.QueryQuickTextRequest;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.events.QueryQuickTextRequest.QueryQuickTextResult;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager;
import com.syrobex.rwl.multimethodreporting.InMemoryDictionaryProvider;
import com.syrobex.rwl.multimethodreporting.MultiMethodQuickTextFetcher;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictationFactory;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictationFactoryBuilder;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.RuntimeUtilities;
import com.syrobex.tools.lib.SystemUtilities;
import com.syrobex.tools.lib.concurrent.rx.AsyncFunction1;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javafx.application.Platform;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import rx.subjects.PublishSubject;

public final class ExternalApplication {
    /**
     * Display name of the dictation system, used as the frame title and spliced into the exit
     * confirmation message.
     */
    public static final String APPLICATION_NAME = DictationSystemLabels.getLabel(MULTI_METHOD);
    /**
     * Root preference path; the frame's window preferences and the node used during dictation
     * setup both sit under it.
     */
    public static final String PREFERENCE_PATH_PREFIX = "Syrobex Medical Systems/Multi-Method Reporting";
    public static final String USERS_PREFERENCE_PATH = PREFERENCE_PATH_PREFIX + "/Users";
    public static final String WINDOW_NAME_FOR_PREFERENCES = "Multi-Method Reporting window";
    /**
     * Seconds a quick-text query waits on the event bus before its stream times out and is turned
     * into an error result.
     */
    private static final int QUERY_QUICKTEXTS_TIMEOUT_INSECONDS = 30;

    /**
     * Smallest size the frame can be resized to; DEFAULT_SIZE below is handed to
     * WindowPreferenceUtils as the frame's default size.
     */
    private static final Dimension MINIMUM_SIZE = new Dimension(450, 450);
    private static final Dimension DEFAULT_SIZE = new Dimension(494, 683);

    private ExternalApplication() {
        // This is a utility class
    }

    /**
     * The program entry point.
     */
    public static void main(String[] args) throws InterruptedException, InvocationTargetException { // NOSONAR
        // We always install a theme (dark) for multi-method reporting.
        ThemeUtils.installTheme(DARK);

        DebugUtilities.printTrace("Launching the MMR Window with arguments " + Arrays.toString(args));
        RuntimeUtilities.printJvmMemory();

        // Parsing only reads the arguments; validateParameters runs later, after the check-mode
        // branch, so check mode skips that validation.
        ExternalApplicationParameters parameters = ExternalApplicationParameters.parseParameters(args);
        startExternalApplication(parameters, new DefaultExternalApplicationPrerequisiteChecker(),
                ProcessKiller.SYSTEM_DEFAULT);
    }

    /**
     * Package-visible so tests can pass their own checker and a ProcessKiller that does not exit.
     * Outside check mode it prepares logging, actors and JavaFX on the calling thread, then blocks
     * until buildApplication has finished on the event dispatch thread.
     */
    @VisibleForTesting
    static void startExternalApplication(final ExternalApplicationParameters parameters,
            ExternalApplicationPrerequisiteChecker prerequisiteChecker, ProcessKiller processKiller)
            throws InterruptedException, InvocationTargetException {

        if (parameters.isCheckPrerequisiteMode()) {
            // With SYSTEM_DEFAULT this exits the JVM; the return below only matters for a
            // ProcessKiller that returns, and keeps the application from being built after the
            // check.
            processKiller.die(canLaunchExternalApplication(prerequisiteChecker));
            // Not generally reachable
            return;
        }

        // Validated only after the check-mode branch, so a plain prerequisite check never depends
        // on the launch parameters being complete.
        parameters.validateParameters();

        // Configure logging
        initLogging(parameters.getDebugLevel());
        SystemUtilities.logSystemInformation(DebugManager.getDefault());

        // Start the actor system.
        MainActors.start("MMR." + parameters.getPacsUsername() + "." + parameters.getPacsIdentifier());

        // Keep the JavaFX runtime alive when its last window is closed.
        Platform.setImplicitExit(false);

        // invokeAndWait runs the build on the event dispatch thread and rethrows anything the
        // build throws as InvocationTargetException. Examples are the IllegalStateException for an
        // unspecified dictation system or for an interrupted connection wait.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // DO_NOTHING_ON_CLOSE leaves closing entirely to the listener from
                // createWindowListener, which either asks for confirmation or just hides the
                // frame.
                buildApplication(parameters, JFrame.DO_NOTHING_ON_CLOSE, processKiller);
            }
        });
    }

    /**
     * Builds and wires all collaborators on the event dispatch thread. The server call blocks
     * until the peer connects, so everything after it runs with a connection in place. The
     * outbound bus subscriber is set up before dictation initialization. The closeOperation
     * parameter lets callers other than main choose how the frame reacts to closing.
     */
    static void buildApplication(ExternalApplicationParameters parameters, int closeOperation,
            ProcessKiller processKiller) {
        // Checks that the caller is on the event dispatch thread, since Swing components are
        // created below.
        EventQueueUtilities.ensureEventDispatcherThread();

        // The tool tip manager is normally lightweight enabled, but we don't want this for the MMR window
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);

        // These collaborators are shared by reference: the workflow manager, the window model's
        // listener and dictation initialization all use the same dictation manager and session
        // lock notifier.
        DefaultDictationManager dictationManager = new DefaultDictationManager();
        SessionLockNotifier sessionLockNotifier = new SessionLockNotifier();
        InteleWorklistConfigurationProvider configurationProvider = new InteleWorklistConfigurationProvider();
        QuickTextCachingPersisterConfiguration persisterConfiguration = InteleWorklistConfigurationProviderUtilities
                .createQuickTextConfiguration(configurationProvider);

        // One bus shared by the workflow manager, the outbound forwarder and each quick-text
        // query. PublishSubject does not replay, so a listener only sees events published after it
        // subscribes.
        PublishSubject<ExternalApplicationEvent> externalAppEventBus = PublishSubject.create();

        MmrWorkflowManager workflowManager = new MmrWorkflowManager(dictationManager, sessionLockNotifier,
                configurationProvider, externalAppEventBus);

        JFrame frame = createFrame(closeOperation, processKiller);
        MmrWindowModel frameMmrModel = createMmrWindowModel(frame, parameters.isAlwaysOnTop());
        workflowManager.setMmrWindowModel(frameMmrModel);
        // After a session unlock the window is shown and brought to the front again through the
        // model.
        sessionLockNotifier.addSessionLockListener(createVisibilitySessionLockListener(frameMmrModel));

        // Destroyer handed to the dictation factories and to the exit listener; destroying it on
        // exit logs the trace message.
        RxDestroyable destructible = RxDestroyable.createDestroyer(
                () -> DebugUtilities.printTrace("Destroying ExternalApplication"));

        // Returns only once waitUntilConnected has returned, so the proxy below is created after
        // the peer has connected.
        Server<MultiMethodReportingInterface, IvCommunicator> interactionRecorderServer = startServer(
                parameters.getPort(), workflowManager, processKiller, destructible);

        // Calls on this proxy go through the server connection. The same communicator also
        // receives quick-text requests from the bus and backs the quick-text fetcher and
        // ExternalQuickTextPersister.
        IvCommunicator ivCommunicator = ProxyFactory.createProxy(IvCommunicator.class, interactionRecorderServer);
        workflowManager.setIvCommunicator(ivCommunicator);

        // Set up before dictation initialization so any QueryQuickTextRequest published during it
        // is already forwarded.
        initializeOutboundEventBus(externalAppEventBus, ivCommunicator);

        StreamerStateManager.DefaultStateManager streamerStateManager = new StreamerStateManager.DefaultStateManager();
        try {
            initializeDictationSystem(parameters, persisterConfiguration, dictationManager, sessionLockNotifier,
                    workflowManager, frame, ivCommunicator, streamerStateManager, frameMmrModel, externalAppEventBus,
                    destructible);
        } catch (FatalIntializationException ex) {
            // Only FatalIntializationException is caught here; handleCatastrophy stops the server
            // and exits with a status derived from the exception's cause.
            handleCatastrophy(interactionRecorderServer, processKiller, ex);
        }

        // Best size fit is made at the end.
        frame.pack();
    }

    /**
     * Builds the quick-text stack over the communicator. It creates a fetcher and a caching
     * persister that pairs the fetcher with ExternalQuickTextPersister. It wraps them in a
     * QuickTextCachingPersister whose fetch function queries over the event bus, then delegates
     * with a fresh factory builder.
     */
    private static void initializeDictationSystem(ExternalApplicationParameters parameters,
            QuickTextCachingPersisterConfiguration persisterConfiguration, DefaultDictationManager dictationManager,
            SessionLockNotifier sessionLockNotifier, MmrWorkflowManager workflowManager, JFrame frame,
            IvCommunicator ivCommunicator, StreamerStateManager.DefaultStateManager streamerStateManager,
            MmrWindowModel mmrWindowModel, PublishSubject<ExternalApplicationEvent> externalEventBus,
            RxDestroyable destructible) throws FatalIntializationException {
        MultiMethodQuickTextFetcher fetcher = new MultiMethodQuickTextFetcher(ivCommunicator);
        CachingPersister<MultiMethodQuickText> cachingPersister = createQuickTextCachingPersister(
                ivCommunicator, fetcher);
        QuickTextCachingPersister quickTextCachingPersister = new QuickTextCachingPersister(cachingPersister,
                persisterConfiguration, createFetchQuickTextsFunction(externalEventBus));
        initializeDictationSystem(parameters, dictationManager, sessionLockNotifier, workflowManager,
                new MultiMethodReportingDictationFactoryBuilder(), fetcher, quickTextCachingPersister, frame,
                ivCommunicator, streamerStateManager, mmrWindowModel, destructible);
    }

    /**
     * Package-visible overload taking the builder and quick-text parts as arguments.
     * isMModalDictationSystem is checked before isInteleDictationSystem, so if both were set the
     * first branch wins. If neither is set an IllegalStateException is thrown, which the
     * FatalIntializationException catch in buildApplication does not handle.
     */
    @VisibleForTesting
    static void initializeDictationSystem(ExternalApplicationParameters parameters,
            DefaultDictationManager dictationManager, SessionLockNotifier sessionLockNotifier,
            MmrWorkflowManager workflowManager, MultiMethodReportingDictationFactoryBuilder dictationFactoryBuilder,
            MultiMethodQuickTextFetcher quickTextFetcher, QuickTextCachingPersister caching, JFrame frame,
            IvCommunicator ivCommunicator, StreamerStateManager.DefaultStateManager streamerStateManager,
            MmrWindowModel mmrWindowModel, RxDestroyable destructible) throws FatalIntializationException {
        // Node at PREFERENCE_PATH_PREFIX, shared by the quick-text components and whichever
        // dictation factory is built.
        PreferenceNodeInterface prefs = getRootPreferenceNode(PREFERENCE_PATH_PREFIX);
        // One provider instance is shared by the workflow manager, the quick-text components and,
        // on the Intele branch, the dictation factory.
        InMemoryDictionaryProvider dictionaryProvider = new InMemoryDictionaryProvider();
        workflowManager.setInMemoryDictionaryProvider(dictionaryProvider);

        // Whenever the workflow manager delivers new quick texts, they replace those held by the
        // fetcher that was given to the caching persister.
        workflowManager.setQuickTextsUpdateListener(quickTexts -> quickTextFetcher.setQuickTexts(quickTexts));
        QuickTextComponentsFactory quickTextComponentsFactory = QuickTextComponentsFactory.build(prefs, caching,
                dictionaryProvider);
        // Registers the quick-text dialogs so that hiding the window through the model closes them
        // first.
        mmrWindowModel.addChildWindowToHideBefore(quickTextComponentsFactory::closeAllDialogs);

        MultiMethodReportingDictationFactory dictationFactory;

        if (parameters.isMModalDictationSystem()) {
            dictationFactory = dictationFactoryBuilder.buildMultiModalReportingDictationFactory(parameters,
                    ivCommunicator, workflowManager, streamerStateManager, dictationManager, sessionLockNotifier,
                    caching, quickTextComponentsFactory, frame, mmrWindowModel, prefs, destructible);
        } else if (parameters.isInteleDictationSystem()) {
            dictationFactory = dictationFactoryBuilder.buildMultiMethodReportingDictationFactory(parameters,
                    ivCommunicator, streamerStateManager, workflowManager, sessionLockNotifier, quickTextComponentsFactory,
                    dictionaryProvider, prefs, destructible);
        } else {
            throw new IllegalStateException("No dictation system was specified when lauching"
                    + "the external application.");
        }

        // Initialization complete is reported to the peer only after the dictation manager has
        // been initialized with the chosen factory.
        dictationManager.init(frame, dictationFactory);
        ivCommunicator.reportInitializationComplete(workflowManager.getPostInitializationConfigurationData());
    }

    /**
     * Returns a function that turns a text snippet into a lazy Observable. Nothing is sent until
     * it is subscribed, and each subscription sends its own QueryQuickTextRequest with a new
     * instance ID. The reply must be a non-request event on the bus with that same instance ID. A
     * QueryQuickTextResult becomes QuickTextData for the snippet; an ErrorEvent becomes onError
     * with its exception.
     */
    private static AsyncFunction1<String, QuickTextData> createFetchQuickTextsFunction(
            PublishSubject<ExternalApplicationEvent> externalEventBus) {
        return snippet -> rx.Observable.create(subscriber -> {
            QueryQuickTextRequest queryTextRequest = new QueryQuickTextRequest(snippet);
            UUID instanceId = queryTextRequest.getInstanceId();
            // timeout sits before the filters, so it counts 30 seconds from the latest bus event
            // of any kind. The request published below restarts it, and an unrelated event at
            // second 20 restarts it again. On timeout, onErrorReturn substitutes
            // createErrorResult, and take(1) stops after the first matching or error event.
            rx.Observable<ExternalApplicationEvent> eventStream =
                    externalEventBus
                            .timeout(QUERY_QUICKTEXTS_TIMEOUT_INSECONDS, TimeUnit.SECONDS)
                            .filter(event -> !(event instanceof QueryQuickTextRequest))
                            .filter(event -> event.getInstanceId().equals(instanceId))
                            .onErrorReturn(input -> queryTextRequest.createErrorResult(input))
                            .take(1);

            // eventStream is subscribed twice, here and just below, so each pipeline listens to
            // the bus separately with its own timeout. One forwards results, the other forwards
            // errors.
            eventStream
                    .ofType(QueryQuickTextResult.class)
                    .map(result -> new QuickTextData(snippet, result.getResult()))
                    .doOnNext(subscriber::onNext)
                    .subscribe();

            eventStream
                    .ofType(ErrorEvent.class)
                    .map(ErrorEvent::getException)
                    .doOnNext(subscriber::onError)
                    .subscribe();

            // Published only after both subscriptions exist, because the bus does not replay and a
            // fast reply would otherwise be missed.
            externalEventBus.onNext(queryTextRequest);
        });
    }

    /**
     * Forwards every QueryQuickTextRequest on the bus to the communicator and ignores other event
     * types; the fetch function expects the matching reply on this same bus.
     */
    private static void initializeOutboundEventBus(PublishSubject<ExternalApplicationEvent> externalEventBus,
            IvCommunicator communicator) {
        externalEventBus
                .ofType(QueryQuickTextRequest.class)
                .subscribe(communicator::handleEvent);
    }

    /**
     * Pairs the in-memory fetcher with an ExternalQuickTextPersister built on the communicator
     * into one caching persister.
     */
    private static CachingPersister<MultiMethodQuickText> createQuickTextCachingPersister(
            IvCommunicator ivCommunicator, MultiMethodQuickTextFetcher quickTextFetcher) {

        return QuickTextPersisterUtils.createCachingQuickTextPersister(quickTextFetcher,
                new ExternalQuickTextPersister(ivCommunicator));
    }

    /**
     * Builds the frame with title APPLICATION_NAME, a minimum of 450x450, the given close
     * operation, the close listener and the icon. It then registers the frame with
     * WindowPreferenceUtils using the 494x683 DEFAULT_SIZE under PREFERENCE_PATH_PREFIX.
     */
    private static JFrame createFrame(int closeOperation, ProcessKiller processKiller) {
        JFrame frame = new JFrame(APPLICATION_NAME);
        frame.setMinimumSize(MINIMUM_SIZE);
        frame.setDefaultCloseOperation(closeOperation);
        frame.addWindowListener(createWindowListener(frame, processKiller));
        frame.setIconImage(DesktopUtilitiesGuiCache.loadImage("logo32.png").getImage());
        WindowPreferenceUtils.initAndRegister(WINDOW_NAME_FOR_PREFERENCES, frame, DEFAULT_SIZE, PREFERENCE_PATH_PREFIX);
        return frame;
    }

    /**
     * Turns on thread IDs in log output, then resets the debug keys from the debugLevel string.
     */
    private static void initLogging(String debugLevel) {
        Debug debugManager = DebugManager.getDefault();
        debugManager.setPrintThreadId(true);
        DebugUtilities.printTrace("Setting debug level to " + debugLevel);
        debugManager.resetKeys(debugLevel);
    }

    /**
     * Only unlocking has an effect: it shows the window through the model, which also brings it to
     * front and reapplies always-on-top.
     */
    private static SessionLockListener createVisibilitySessionLockListener(MmrWindowModel mmrWindowModel) {
        return new SessionLockListener() {
            @Override
            public void sessionLocked() {
                // The window stays as it is while the session is locked.
            }

            @Override
            public void sessionUnlocked() {
                mmrWindowModel.setVisible(true);
            }
        };
    }

    /**
     * Window model over the frame. Showing brings the frame to front and reapplies the
     * always-on-top flag; hiding first closes every registered child window, then hides the frame.
     * Children are never removed from the list, so each is closed again on every hide.
     */
    private static MmrWindowModel createMmrWindowModel(final Frame frame, final boolean alwaysOnTop) {
        return new MmrWindowModel() {
            List<CloseableMmrWindow> mToClose = Lists.newArrayList();

            @Override
            public void setVisible(boolean value) {
                // Both accessors check that they run on the event dispatch thread, since they
                // touch the frame.
                EventQueueUtilities.ensureEventDispatcherThread();
                if (value == true) {
                    makeVisibleAndBringToFront(frame, alwaysOnTop);
                } else {
                    closeAllChildren();
                    frame.setVisible(false);
                }
            }

            private void closeAllChildren() {
                // Iterates over a copy so a child's closeWindow can register further children
                // without a ConcurrentModificationException.
                ArrayList<CloseableMmrWindow> lToClose = Lists.newArrayList(mToClose);
                for (CloseableMmrWindow window : lToClose) {
                    window.closeWindow();
                }
            }

            @Override
            public boolean isVisible() {
                EventQueueUtilities.ensureEventDispatcherThread();
                return frame.isVisible();
            }

            @Override
            public void addChildWindowToHideBefore(CloseableMmrWindow childWindow) {
                mToClose.add(childWindow);
            }
        };
    }

    /**
     * Package-visible; the always-on-top flag is applied each time the frame is brought forward,
     * not only once at creation.
     */
    static void makeVisibleAndBringToFront(Frame frame, boolean alwaysOnTop) {
        PlatformGuiUtilities.moveToFront(frame);
        AlwaysOnTop.setAlwaysOnTop(frame, alwaysOnTop);
    }

    /**
     * Runs the two checks in order and maps the first failure to a status. A library failure
     * returns LAUNCH_ERROR without checking the drivers, a driver failure returns the driver error
     * status, and NO_ERROR comes only when both pass. Throwable is caught, so linkage errors from
     * native loading also become a status.
     */
    private static ExternalAppLaunchExitStatus canLaunchExternalApplication(
            ExternalApplicationPrerequisiteChecker prerequisiteChecker) {
        try {
            prerequisiteChecker.checkMModalLibraries();
        } catch (Throwable t) { // NOSONAR
            DebugUtilities.printException("Could not load some or all M*Modal libraries.", t);
            return LAUNCH_ERROR;
        }
        try {
            prerequisiteChecker.checkSpeechMikeDrivers();
        } catch (Throwable t) { // NOSONAR
            DebugUtilities.printException("Could not load SpeechMike drivers.", t);
            return SPEECHMIKE_ERROR;
        }
        return NO_ERROR;
    }

    /**
     * On Windows and macOS closing only hides the frame directly, not through the window model.
     * Registered child windows are therefore left as they are, and the process keeps running. On
     * other platforms a dialog offers Exit and Cancel, with Cancel preselected as the last option.
     */
    private static WindowListener createWindowListener(final Component component, final ProcessKiller processKiller) {
        return new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                if (!PlatformUtilities.isWindows() && !PlatformUtilities.isMacOSX()) {
                    String title = MultiMethodReportingExternalLocalization.getString("ExternalApplication.ConfirmExit1.Message")
                            + APPLICATION_NAME
                            + MultiMethodReportingExternalLocalization.getString("ExternalApplication.ConfirmExit2.Message")
                            + MultiMethodReportingExternalLocalization.getString("ExternalApplication.ConfirmExit3.Message")
                            + MultiMethodReportingExternalLocalization.getString("ExternalApplication.ConfirmExit4.Message");

                    String[] options = {
                            MultiMethodReportingExternalLocalization.getString("ExternalApplication.Exit.Button.Name"),
                            MultiMethodReportingExternalLocalization.getString("ExternalApplication.Cancel.Button.Name")
                    };

                    int answer = MultiMonitorOptionDialog.showOptionDialog(component, title,
                            MultiMethodReportingExternalLocalization.getString("ExternalApplication.ConfirmExit.OptionDialog.Title"),
                            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
                            options[options.length - 1], false);

                    DebugUtilities.printTrace("User selected [" + answer + "] from the Confirm Exit dialog");
                    // OK_OPTION is 0, the index of Exit in options; choosing Cancel gives 1 and
                    // any other answer leaves the window open.
                    if (answer == JOptionPane.OK_OPTION) {
                        processKiller.die(NO_ERROR);
                    }
                } else {
                    component.setVisible(false);
                }
            }
        };
    }

    /**
     * Binds the Server to the port with the workflow manager as the target of incoming calls. The
     * exit listener is registered before start so it is in place once the server runs. The method
     * then blocks until the peer connects.
     */
    private static Server<MultiMethodReportingInterface, IvCommunicator> startServer(int port, MmrWorkflowManager workflowManager,
            ProcessKiller processKiller, RxDestroyable destructible) {
        DebugUtilities.printTrace("Starting the server to receive actions...");
        Server<MultiMethodReportingInterface, IvCommunicator> server = new Server<>(port, workflowManager);
        workflowManager.setExitListener(createExitListener(server, processKiller, destructible));
        server.start();
        DebugUtilities.printTrace("Server started.");
        waitForIvConnection(server);
        return server;
    }

    /**
     * Blocks until connected. An interrupt restores the thread's interrupt flag and is rethrown as
     * IllegalStateException, which aborts buildApplication.
     */
    private static void waitForIvConnection(Server<MultiMethodReportingInterface, IvCommunicator> server) {
        try {
            DebugUtilities.printTrace("Waiting for connection from IV");
            server.waitUntilConnected();
            DebugUtilities.printTrace("Connection established");
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for a connection from IV", ex);
        }
    }

    /**
     * On exit it destroys the shared RxDestroyable, stops the server and waits up to 2 seconds (2
     * * 1000 = 2000 ms) for the connection to close. The finally block then exits with NO_ERROR,
     * so an interrupted wait still ends the process.
     */
    private static MmrExitListener createExitListener(
            final Server<MultiMethodReportingInterface, IvCommunicator> interactionRecorderServer,
            final ProcessKiller processKiller, final RxDestroyable destructible) {
        return new MmrExitListener() {
            @Override
            public void onExit() {
                destructible.destroy();
                DebugUtilities.printTrace("Running server.stop()");
                interactionRecorderServer.stop();
                try {
                    int seconds = 2;
                    DebugUtilities.printTrace("Waiting for connection to close for " + seconds + " seconds.");
                    interactionRecorderServer.waitForConnectionToClose(seconds * 1000);
                } catch (InterruptedException ex) {
                    DebugUtilities.printException("Error while waiting for the connection to die", ex);
                } finally {
                    processKiller.die(NO_ERROR);
                }
            }
        };
    }

    /**
     * Exits the application when an exception occurred when trying to show the GUI.
     */
    private static void handleCatastrophy(Server<MultiMethodReportingInterface, IvCommunicator> interactionRecorderServer,
            ProcessKiller processKiller, Exception e) {
        DebugUtilities.printException("Unable to initialize the GUI. Exiting the application...", e);

        // A MultiModalCommunicationException whose own cause is a NoAuthorForUserException gives
        // NO_AUTHOR_FOR_USER_ERROR; without that inner cause it gives
        // ERROR_COMMUNICATING_WITH_MMODAL. Any other direct cause, or none, keeps OTHER_ERROR.
        // Only the direct cause is tested for the communication exception.
        ExternalAppLaunchExitStatus exitStatus = OTHER_ERROR;
        if (e.getCause() instanceof MultiModalCommunicationException) {
            if (hasExceptionTypeInHiearchy(e.getCause(), NoAuthorForUserException.class)) {
                exitStatus = NO_AUTHOR_FOR_USER_ERROR;
            } else {
                exitStatus = ERROR_COMMUNICATING_WITH_MMODAL;
            }
        }

        // The server is stopped before die, since SYSTEM_DEFAULT exits the JVM and nothing after
        // die would run.
        interactionRecorderServer.stop();
        processKiller.die(exitStatus);
    }

    /**
     * Walks the cause chain starting at e itself and compares classes exactly, so a subclass of
     * classOfThrowable does not match. Null for either argument gives false, and the walk returns
     * false at the first throwable with no cause.
     */
    private static boolean hasExceptionTypeInHiearchy(Throwable e, Class<? extends Throwable> classOfThrowable) {
        if ((null == e) || (null == classOfThrowable)) {
            return false;
        } else if (e.getClass().equals(classOfThrowable)) {
            return true;
        } else {
            if (e.getCause() != null) {
                return hasExceptionTypeInHiearchy(e.getCause(), classOfThrowable);
            } else {
                return false;
            }
        }
    }

    /**
     * Returns the root {@link PreferenceNodeInterface} for the specified {@code rootNodeName}.
     *
     * @param rootNodeName the name of the root node
     * @return the root {@link PreferenceNodeInterface}
     */
    public static PreferenceNodeInterface getRootPreferenceNode(String rootNodeName) {
        // Preferences.node creates the node and any missing ancestors when absent; the wrapper
        // uses the trivial committer.
        Preferences rootPreferenceNode = Preferences.userRoot().node(rootNodeName);
        return new PreferenceNodeManager(rootPreferenceNode, AtomicCommitter.TRIVIAL_COMMITER);
    }

    /**
     * Return a {@link PreferenceNodeInterface} at the users' preferences node for the external application.
     *
     * @return a {@link PreferenceNodeInterface} at the users' preferences node for the external application
     */
    public static PreferenceNodeInterface getUsersPreferenceNodeForExternalApplication() {
        // Same as getRootPreferenceNode for USERS_PREFERENCE_PATH, the Users child of
        // PREFERENCE_PATH_PREFIX.
        return getRootPreferenceNode(USERS_PREFERENCE_PATH);
    }

    /**
     * Interface allowing one to check that the external application can launch.
     */
    interface ExternalApplicationPrerequisiteChecker {

        /**
         * Validate that the M*Modal libraries are available.
         *
         * @throws Throwable if something went wrong
         */
        void checkMModalLibraries() throws Throwable; // NOSONAR The catching is done upstream

        /**
         * Validate of the SpeechMike drivers are properly installed.
         *
         * @throws Throwable if something went wrong
         */
        void checkSpeechMikeDrivers() throws Throwable; // NOSONAR The catching is done upstream
    }

    /**
     * Default way to check if the external application can launch or not.
     */
    static class DefaultExternalApplicationPrerequisiteChecker implements ExternalApplicationPrerequisiteChecker {

        /**
         * Completes normally when loadMModalLibraries does; anything it throws propagates to
         * canLaunchExternalApplication, which maps it to LAUNCH_ERROR.
         */
        @Override
        public void checkMModalLibraries() throws Throwable { // NOSONAR The catching is done upstream
            DebugUtilities.printTrace("Checking M*Modal libraries availability...");
            MModalComponentManager.loadMModalLibraries();
            DebugUtilities.printTrace("M*Modal libraries are available.");
        }

        /**
         * Completes normally when the driver check does; anything thrown propagates to
         * canLaunchExternalApplication, which maps it to the driver error status.
         */
        @Override
        public void checkSpeechMikeDrivers() throws Throwable { // NOSONAR The catching is done upstream
            DebugUtilities.printTrace("Checking SpeechMike drivers...");
            MModalComponentManager.checkSpeechMikeDrivers();
            DebugUtilities.printTrace("SpeechMike drivers are installed properly.");
        }

    }

    /**
     * Implementation of the process killer. The minimal interface allows to override the destructive behavior when
     * necessary, such as when testing.
     */
    interface ProcessKiller {
        /**
         * Kills the current process using the specified status.
         *
         * @param exitStatus the exit status
         */
        void die(ExternalAppLaunchExitStatus exitStatus);

        /**
         * Default implementation that only kills the jvm.
         */
        ProcessKiller SYSTEM_DEFAULT = new ProcessKiller() {
            // Logs, then exits the JVM with the enum's numeric status; System.exit does not return
            // normally, so code after a die call is not reached with this killer.
            @Override
            public void die(ExternalAppLaunchExitStatus exitStatus) {
                DebugUtilities.printTrace("Exiting with status: " + exitStatus.getExitStatus());
                System.exit(exitStatus.getExitStatus());
            }
        };
    }
}
