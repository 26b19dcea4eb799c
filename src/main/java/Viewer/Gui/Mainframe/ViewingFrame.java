/*
 * Main viewing window: builds toolbar, menu bar, status bar and a central pane that holds
 * thumbnails and the viewing grid. It then wires itself to session events, the load manager,
 * de-identification changes and the image memory manager. Loads go through a list of study loaders
 * after the models are filtered by the available-data predicate. Drops between image views either
 * swap two series views or open the source dataset in the target cell. close and shutDown share
 * one teardown that disposes plugins, drops subscriptions and listeners, notifies frame-closed
 * listeners and finally disposes the window.
 */
package Viewer.Gui.Mainframe;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.GlassPaneManager;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.WindowStats;

import MelvaVo.AdditionalImagesProvider;
import MelvaVo.AdvancedVisualizationFeature;
import MelvaVo.ErrorListDialog;
import MelvaVo.ReportPdfSearchAction;
import MelvaVo.StudyViewAuditor;
import MelvaVo.LinkModeState;
import MelvaVo.ViewingMenuBar;
import MelvaVo.ViewingToolBarFactory;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Event.MainframeSourceEvent;
import Viewer.Event.StringListEvent;
import Viewer.Event.TextFieldsEvent;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Upgrade.UpgradePanel;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.MainViewingArea;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingAreaBase;
import Viewer.Gui.ViewingArea.ViewingAreaPopupMenu;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Handler.DiskCacheErrorHandler;
import Viewer.Handler.WindowHandler;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasets;
import Viewer.Imaging.Dataset.ImageMemoryManager;
import Viewer.Imaging.Dataset.ImageStreamingHandler;
import Viewer.Layout.SearchLoadHandler;
import Viewer.Layout.StudyLayoutManager;
import Viewer.Load.DatasetLoaderManager;
import Viewer.Preferences.ViewerPreferences;
import Viewer.Session.MainframeSession;
import Viewer.Session.ViewSessionBase;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.ImageAvailabilityStatus;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.deidentification.DeIdentificationConstants;
import com.syrobex.viewer.dicomsearch.StudyLoader;
import com.syrobex.viewer.dicomsearch.RelatedSeriesSearchSideEffect;
import com.syrobex.viewer.dicomstorage.StackingDebugLog;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.plugins.Plugin;
import com.syrobex.viewer.thumbnails.ThumbnailFeature;
import com.syrobex.viewer.thumbnails.ThumbnailArea;
import com.syrobex.worklist.integration.OrderConfirmationUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowStateListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.collections.Predicate;

import rx.Subscription;

public class ViewingFrame
extends AbstractMainframe
implements WindowStateListener {

    /**
     * Notified by closeFrame through a copy of this list and cleared afterwards; duplicates are
     * kept, so a listener added twice is called twice.
     */
    private final List<FrameClosedListener> frameClosedListeners = Lists.newArrayList();
    private final StudyLayoutManager layout;
    /**
     * Owning host; the package's listener classes also read it directly for the session manager
     * and the title formatters.
     */
    final ViewingFrameHost host;
    /**
     * Registered with the image memory manager as a cleanup predicate in the constructor;
     * closeFrame removes the same instance.
     */
    private final DiskCacheErrorHandler handler;
    /**
     * Missing-images tracker; the warning dialog from removeToolbar is its listener, and
     * resetFrame resets it.
     */
    private final MissingImagesTracker keyboardHandler;
    /**
     * Study loaders that the start-load methods run in insertion order; the constructor adds
     * three, and addDicomSearch appends more.
     */
    private final List<StudyLoader> dicomSearches = Lists.newArrayList();
    /**
     * Filled through addFrameExtender and handed out only as an immutable copy.
     */
    private final List<AdditionalImagesProvider> frameExtenders = Lists.newArrayList();
    private final EventListener<ImageViewChangeEvent> eventListener;
    private final GlassPaneManager glassPaneManager;
    /**
     * Empty until setUpFrame creates the BrowserContainer; the methods that use it go through
     * ifPresent or isPresent, so they do nothing before then.
     */
    private Optional<BrowserContainer> mainPane = Optional.empty();
    /**
     * Decides whether show maximizes; seeded from the host in setUpFrame and overwritten with the
     * maximized state on every handled window state change.
     */
    private boolean restoreOnShow = false;
    private boolean maximizeOnOpen = false;
    /**
     * Turns the de-identification flag into the title prefix; starts from
     * PatientInfoDeidentifier.createEmpty() and is replaced with the host's formatter when a
     * series view in this frame changes.
     */
    private BooleanToStringFunction titleFormatter = PatientInfoDeidentifier.createEmpty();
    private final WindowFocusListener focusListener;
    private boolean linkedStacking = false;
    /**
     * Null before subscribing and after unsubscribing, so the unsubscribe helpers can be called
     * repeatedly without effect.
     */
    private Subscription titleSubscription = null;
    private Subscription backgroundSubscription = null;
    /**
     * Read only when createMainPane builds the pane, so it must be set before that to take effect.
     */
    private Optional<JComponent> toolbarComponent = Optional.empty();
    /**
     * Gathered at the end of construction; closeFrame disposes and clears them.
     */
    private final Set<Plugin> plugins;

    /**
     * Convenience constructor: picks the best graphics configuration and attaches a study view
     * auditor unless the test-case runtime is active.
     */
    public ViewingFrame(ViewerSession session, ViewingFrameHost host, FrameType frameType) {
        this(session, host, frameType, GuiUtilities.getBestGraphicsConfiguration(), EventQueueUtilities.isTestCaseRuntime() ? Optional.empty() : Optional.of(StudyViewAuditor.forSession(session)));
    }

    public ViewingFrame(ViewerSession session, ViewingFrameHost host, FrameType frameType, GraphicsConfiguration graphicsConfiguration, Optional<StudyViewAuditor> studySelectionListener) {
        super(frameType, session, graphicsConfiguration, studySelectionListener);
        this.host = host;
        PreferenceNodeInterface preferences = this.getPreferences().getPreferenceNode();
        this.handler = new DiskCacheErrorHandler(this);
        // The handler has to exist before it is registered here.
        ImageMemoryManager.getInstance().addCleanupPredicate(this.handler);
        // The order of these calls is the order in which startLoads later runs the loaders.
        this.addDicomSearch(new RelatedSeriesSearchSideEffect());
        this.addDicomSearch(new SearchLoadHandler());
        this.addDicomSearch(new ReportPdfSearchAction());
        // getFrameState reads through this layout manager, so it must exist before the session
        // listener registrations below.
        this.layout = new StudyLayoutManager(this);
        this.initFrameExtenders();
        this.keyboardHandler = new MissingImagesTracker();
        this.keyboardHandler.addListener(this.removeToolbar());
        // mainPane, toolbarController and the menu bar exist only after this call.
        this.setUpFrame();
        Log.trace("Setting default max image update distance to " + ViewerPreferences.getMaxImageUpdateDistance(preferences));
        // Example: a preference value of 5 caps image streaming at 5 attempts; the same value is
        // logged just above.
        ImageStreamingHandler.setMaxAttempts(ViewerPreferences.getMaxImageUpdateDistance(preferences));
        this.focusListener = new ViewingFrameFocusListener(this);
        this.addWindowFocusListener(this.focusListener);
        this.addWindowStateListener(this);
        // Session order, update and load events are forwarded to the listeners held by the frame
        // state.
        this.mSession.addEventListener(TextFieldsEvent.class, this.getFrameState().getOrderEventListener());
        this.mSession.addEventListener(StringListEvent.class, this.getFrameState().getUpdateListener());
        this.mSession.getLoadManager().addListener(this.getFrameState().getLoadListener());
        this.eventListener = new ImageViewSelectionListener(this);
        this.addListener(ImageViewChangeEvent.class, this.eventListener);
        // Fired only after every listener above is attached.
        this.fireEvent(new MainframeSourceEvent(this));
        // Must come after setUpFrame, because the menu bar's current color is captured as the
        // normal background.
        this.subscribeBackground();
        this.subscribeTitle();
        // Both suppliers are lambdas, so the workflow item id and root pane are read whenever the
        // manager asks, not at construction.
        this.glassPaneManager = new GlassPaneManager(() -> "ViewingFrame[" + ViewingFrame.this.getFrameState().getWorkflowItemId() + "]", () -> ViewingFrame.this.getRootPane());
        this.plugins = this.getPlugins();
    }

    private void subscribeTitle() {
        // Every de-identification change rebuilds the title, so the prefix from titleFormatter
        // reflects the new flag.
        this.titleSubscription = this.getSession().getDeIdentificationManager().onChange(deIdentified -> this.setTitle(this.buildWindowTitle()));
    }

    private void subscribeBackground() {
        // Captured once when subscribing and put back whenever de-identification is switched off.
        final Color origColor = this.getToolbarController().getMenuBar().getBackground();
        this.backgroundSubscription = this.getSession().getDeIdentificationManager().onChange(deIdentified -> {
            // Example: a flag of true paints the menu bar in the de-identify color, false restores
            // origColor.
            this.getToolbarController().getMenuBar().setBackground(deIdentified == false ? origColor : DeIdentificationConstants.DE_IDENTIFY_COLOR);
        });
    }

    private MissingImagesListener removeToolbar() {
        // Builds the missing-images warning dialog for this session's study info; the constructor
        // adds it as the tracker's listener.
        return new MissingImagesWarningDialog(this.getSession(), this.getViewerSession().getStudyInfo(), this);
    }

    @Override
    protected ViewingAreaBase createViewingAreaFactory() {
        return new MainViewingArea(this);
    }

    public void addToMainPane(JComponent component) {
        // Ignored while the main pane has not been created.
        this.mainPane.ifPresent(mp -> mp.addComponent(component));
    }

    public ViewingFrameHost createDataFilterSupplier() {
        // Returns the host itself; closeFrame uses it to request shutdown.
        return this.host;
    }

    @Override
    protected String getTitlePrefix() {
        // Example: with de-identification on, the formatter receives true and its string becomes
        // the prefix; a null formatter gives a null prefix.
        return this.titleFormatter == null ? null : this.titleFormatter.apply(this.getSession().getDeIdentificationManager().isDeIdentified());
    }

    public void setTitleFormatter(BooleanToStringFunction formatter) {
        this.titleFormatter = formatter;
        // Rebuilt at once so the new prefix shows without waiting for a de-identification change.
        this.setTitle(this.buildWindowTitle());
    }

    private void unsubscribeTitle() {
        if (this.titleSubscription != null) {
            this.titleSubscription.unsubscribe();
            this.titleSubscription = null;
        }
    }

    private void unsubscribeBackground() {
        if (this.backgroundSubscription != null) {
            this.backgroundSubscription.unsubscribe();
            this.backgroundSubscription = null;
        }
    }

    public void setMaximizeOnOpen(boolean maximizeOnOpen) {
        this.maximizeOnOpen = maximizeOnOpen;
    }

    @Override
    protected ViewSessionBase createSession() {
        return new MainframeSession(this);
    }

    private void setUpFrame() {
        // Order matters: toolbar and menu controller are set before addToolbar, the main pane
        // before the status bar, and layout and close handling come last.
        this.configureToolTips();
        // The host's answer seeds restoreOnShow, which show uses to decide whether to maximize.
        this.restoreOnShow = this.host.shouldOpenFrame(this);
        this.setToolbar(new LinkModeState(this, new ViewingToolBarFactory(this)));
        this.toolbarController = new ViewingMenuBar(this);
        this.bottomPanel = new JPanel();
        this.getContentPane().setLayout(new BorderLayout());
        this.bottomPanel.setLayout(new BorderLayout());
        this.getContentPane().add("South", this.bottomPanel);
        this.addToolbar();
        this.ensureMainPane();
        this.addStatusbar();
        Dimension size = this.getSize();
        // Packs at the current size by pinning it as preferred size, then clears the preference so
        // later layouts compute their own.
        this.setPreferredSize(size);
        this.pack();
        this.setPreferredSize(null);
        this.refreshMainPaneVisibility();
        this.setJMenuBar(this.toolbarController.getMenuBar());
        this.viewingAreaContainer = new ViewingAreaPopupMenu(this, "Popup");
        this.setIconFromResource("/Viewer/Gui/Icons/logo32.png");
        this.setUpLayout();
        this.getToolbar().setRowOneVisible(this.getViewerSession().isCursorAnnotationsEnabled());
        // When the session hides frames, the frame stays invisible after setup.
        if (this.getSession().areFramesHidden()) {
            this.setVisible(false);
        }
    }

    public void setIconFromResource(String iconPath) {
        // The path is resolved as a classpath resource through this class.
        this.setIconImage(new ImageIcon(this.getClass().getResource(iconPath)).getImage());
    }

    private void refreshMainPaneVisibility() {
        this.mainPane.ifPresent(mp -> {
            // Thumbnails are shown first and hidden again unless the thumbnail feature is
            // selected, so the final state follows the selection.
            mp.setThumbnailsVisible(true);
            if (!this.getThumbnailManager().isSelected()) {
                mp.setThumbnailsVisible(false);
            }
        });
    }

    private void resetMainPane() {
        // Clears the pane's contents and disposes the viewing area but keeps the mainPane
        // instance, so ensureMainPane can rebind it.
        this.mainPane.ifPresent(BrowserContainer::clear);
        this.disposeViewingArea();
        this.repaint();
    }

    private void ensureMainPane() {
        // A fresh viewing area is created first; an existing pane is only rebound to it, while a
        // missing pane is built around it.
        this.recreateViewingArea();
        if (!this.mainPane.isPresent()) {
            this.createMainPane();
        } else {
            this.mainPane.ifPresent(mp -> mp.setViewingArea(this.getViewingArea()));
        }
    }

    public void refreshCurrentDataset() {
        // Does nothing while no viewing area is present.
        if (this.getViewingArea() != null) {
            this.getViewingArea().refreshSelectedView();
        }
    }

    public void setToolbarComponent(JComponent toolbarComponent) {
        this.toolbarComponent = Optional.of(toolbarComponent);
    }

    private void createMainPane() {
        // The current toolbarComponent is passed only here, so a later setToolbarComponent does
        // not reach an existing pane.
        BrowserContainer mp = new BrowserContainer(
            this, this.getThumbnailManager().getComponent(), this.getViewingArea(), this.toolbarComponent
        );
        this.mainPane = Optional.of(mp);
        this.getContentPane().add("Center", mp);
        // Only a frame already on screen is revalidated here; during construction setUpFrame packs
        // and refreshes visibility itself.
        if (this.isShowing()) {
            Log.trace("Re-validating GUI and initializing MainViewingPane");
            this.validate();
            this.refreshMainPaneVisibility();
        }
    }

    public void layoutMainPane() {
        // Relayout happens only for a present pane on a showing frame.
        if (this.mainPane.isPresent() && this.isShowing()) {
            this.mainPane.get().relayout();
        }
    }

    public Optional<BrowserContainer> getMainPane() {
        return this.mainPane;
    }

    private ThumbnailArea getThumbnailManager() {
        return ThumbnailFeature.getThumbnailState(this);
    }

    /**
     * Refreshes bars, tooltips and icon sizes, then suspends the views before refreshing the
     * selected one and resetting thumbnails.
     */
    @Override
    public void initializeViews() {
        this.refreshToolbar();
        this.refreshStatusbar();
        this.configureToolTips();
        this.toolbarController.updateToolbarLocation();
        this.getToolbar().updateIconSizes();
        this.getViewingArea().suspendViews();
        this.getViewingArea().refreshSelectedView();
        this.getThumbnailManager().reset();
    }

    /**
     * Shared teardown for close and shutDown; isShuttingDown is only forwarded to the session
     * manager's setWindowVisible.
     */
    private void closeFrame(boolean isShuttingDown) {
        // Cleared after disposal so getActivePlugins returns an empty set once the frame is closed.
        this.plugins.forEach(p -> p.dispose());
        this.plugins.clear();
        // Subscriptions are dropped first, so later de-identification changes no longer call into
        // this frame's title or menu bar.
        this.unsubscribeBackground();
        this.unsubscribeTitle();
        // createDataFilterSupplier just returns the host, so this asks the host to shut down.
        this.createDataFilterSupplier().requestShutdown();
        super.close();
        this.mSession.removeEventListener(Viewer.Event.StringListEvent.class, this.getFrameState().getUpdateListener());
        this.mSession.getLoadManager().removeListener(this.getFrameState().getLoadListener());
        ImageMemoryManager.getInstance().removeCleanupPredicate(this.handler);
        this.removeWindowFocusListener(this.focusListener);
        this.removeWindowStateListener(this);
        // The viewer session is disposed before resetMainPane disposes the viewing area.
        this.getViewerSession().dispose();
        this.layoutMainPane();
        this.resetMainPane();
        this.getStatusbar().removeListeners();
        DebugManager.getDefault().printTrace("Closing Viewing Frame " + this.toString());
        this.host.getSessionManager().setWindowVisible(this, isShuttingDown);
        // Iterating a snapshot lets a listener remove itself or add another during frameClosed
        // without disturbing the loop; listeners added meanwhile are not called.
        Iterator<FrameClosedListener> it = new ArrayList<FrameClosedListener>(this.frameClosedListeners).iterator();
        while (it.hasNext()) {
            FrameClosedListener fcl = it.next();
            fcl.frameClosed(this);
        }
        this.frameClosedListeners.clear();
        // Window disposal comes last, after every listener has seen the frame.
        this.dispose();
    }

    @Override
    public void close() {
        this.closeFrame(false);
    }

    @Override
    public void shutDown() {
        this.closeFrame(true);
    }

    public void addFrameClosedListener(FrameClosedListener closedListener) {
        this.frameClosedListeners.add(closedListener);
    }

    /**
     * Removes one registration only; a listener added twice stays registered once.
     */
    public void removeFrameClosedListener(FrameClosedListener closedListener) {
        this.frameClosedListeners.remove(closedListener);
    }

    public LoadLifetimeManager getFrameState() {
        // The frame state lives in the layout manager's main-frame helper, so it is reachable only
        // after the layout field is set.
        return this.layout.getMainFrameHelper();
    }

    @Override
    public void windowStateChanged(WindowEvent event) {
        // State changes are skipped entirely while the frame ignores window events.
        if (this.isIgnoringWindowEvents()) {
            return;
        }
        int windowState = event.getNewState();
        // Any state bit inside the 0xCB mask makes this frame the session's primary window.
        if ((windowState & 0xCB) != 0) {
            this.host.getSessionManager().setPrimaryWindow(this);
        }
        // Both maximized bits must be set; maximizing in one direction only leaves maximize false.
        boolean maximize = (windowState & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
        if (this.maximizeOnOpen && maximize) {
            // With maximizeOnOpen, a full maximize is replaced by the composite screen's maximized
            // bounds, applied by hand after masking the state with 0xFFFFFFF9; when no bounds are
            // available the state is left as is.
            Rectangle bounds = new WindowStats(GuiUtilities.getScreenConfiguration().getCompositeScreen()).getMaximizedBounds();
            if (bounds != null) {
                this.setExtendedState(windowState & 0xFFFFFFF9);
                this.setLocation(bounds.getLocation());
                this.setSize(bounds.getSize());
            }
        }
        // Recorded after any adjustment, so show maximizes again a frame that was maximized at its
        // last state change.
        this.restoreOnShow = this.isMaximized();
    }

    public DatasetLoaderManager getLoadManager() {
        return this.mSession.getLoadManager();
    }

    @Override
    protected final void setUpLayout() {
        // The host's handler supplies the default close operation and also receives window-closing
        // events through the listener.
        WindowHandler closeHandler = this.host.createFrameHandler(this);
        this.setDefaultCloseOperation(closeHandler.getWindowLimit());
        this.addWindowListener(new ViewingFrameCloseListener(this, closeHandler));
    }

    @Override
    public void show() {
        // An iconified frame is restored before it is shown.
        this.setState(Frame.NORMAL);
        // Maximizes when the frame is already maximized or restoreOnShow was set by the host or by
        // the last state change.
        if (this.isMaximized() || this.restoreOnShow) {
            this.maximize();
        }
        super.show();
    }

    public void bringToFront() {
        // Nothing happens while the session keeps frames hidden or its locking manager is locked.
        if (!this.mSession.isFramesShown()) {
            return;
        }
        if (this.mSession.getLockingManager().isLocked()) {
            return;
        }
        PlatformGuiUtilities.moveToFrontButSkipLinuxHacks(this);
        ErrorListDialog errorList = this.mSession.getErrorDialog();
        // A visible error list dialog is raised after the frame so it does not end up behind it.
        if (errorList.isShowing()) {
            errorList.toFront();
        }
        UpgradePanel.showIfNeeded();
    }

    @Override
    public void onImagesChanged(ImageView sourceView, ImageView targetView) {
        SeriesView targetLoader;
        SeriesView sourceLoader = sourceView.getViewingArea();
        // Views in the same viewing area mean a rearrangement, so their series views swap;
        // otherwise the source dataset opens into the target cell as a user action.
        if (sourceLoader.getViewingArea().equals((targetLoader = targetView.getViewingArea()).getViewingArea())) {
            Log.trace("Swapping SeriesViews " + sourceLoader + " and " + targetLoader + ".");
            this.swapSeries(sourceLoader, targetLoader);
        } else {
            Log.trace("Replacing ImageView " + targetView + " with Dataset " + sourceView.getDataset() + ".");
            this.openDataset(sourceView.getDataset(), targetView, ViewingGridElementContext.USER);
        }
    }

    public MainframeSession getViewingSession() {
        return (MainframeSession)this.getViewerSession();
    }

    public void resetFrame() {
        this.getStatusbar().clearStatusMessage();
        // The retriever is reset only when one exists.
        if (this.getSession().getRetriever() != null) {
            this.getSession().getRetriever().reset();
        }
        this.setInteractive(false);
        this.getDataFilterHandler().clearGroups();
        this.keyboardHandler.reset();
        // The old viewing area is disposed before ensureMainPane creates and binds a new one.
        this.resetMainPane();
        this.ensureMainPane();
        StackingDebugLog.trace("Disabling Linked Stacking while resetting MainFrame.");
        this.getViewerSession().reset();
        AdvancedVisualizationFeature.resetFrame(this);
    }

    public boolean confirmClose() {
        // Standard close check with no series to update and secondary series enabled.
        return this.checkClosingConfirmation(Collections.emptyList(), true, ClosingConfirmationUtilities.ClosingIntention.STANDARD_CLOSING_INTENTION);
    }

    public boolean checkClosingConfirmation(List<Series> seriesToUpdate, boolean useSecondarySeries, ClosingConfirmationUtilities.ClosingIntention intention) {
        // Result: true when no closing metadata is gathered, false when the not-ready dialog
        // returns true, otherwise the order confirmation dialog's answer.
        List displaySeriesMetadataAll = ClosingOrderUtilities.gatherClosingMetadata(this, seriesToUpdate, true, intention);
        if (displaySeriesMetadataAll.isEmpty()) {
            return true;
        }
        if (ClosingConfirmationUtilities.displayNotReadyClosingDialog(displaySeriesMetadataAll, this, intention)) {
            return false;
        }
        return OrderConfirmationUtilities.displayClosingDialog(displaySeriesMetadataAll, this, useSecondarySeries, intention);
    }

    public void showLoadingStatus() {
        // The status bar change runs later on the AWT event thread.
        EventQueue.invokeLater(new LoadingProgressRunnable(this));
    }

    @Override
    public final boolean isReadyToShow() {
        // The ready-to-show answer is the host's viewer-closing flag.
        return this.host.isViewerClosing();
    }

    public void addDicomSearch(StudyLoader loader) {
        this.dicomSearches.add(loader);
    }

    public List<Cancellable> startLoads(LoadRequestType loadRequestType, List<DataModel> models, List<DataSource> toForceLoad2) {
        // Each loader receives the same filtered models and force-load sources; one Cancellable
        // per loader comes back in loader order, and no loaders give an empty list.
        ArrayList<Cancellable> futureCache = new ArrayList<Cancellable>();
        // Models failing the available-data predicate are dropped before any loader sees them.
        List<DataModel> forceLoad = this.filterAvailable(models);
        for (StudyLoader loader : this.dicomSearches) {
            futureCache.add(loader.load(this, loadRequestType, forceLoad, toForceLoad2));
        }
        return futureCache;
    }

    public Cancellable startLoadFor(Class<?> frameExtenderClass, LoadRequestType loadRequestType, List<DataModel> models, List<DataSource> toForceLoad2) {
        List<DataModel> forceLoad = this.filterAvailable(models);
        // Only the first loader that is an instance of the given class is started; without a match
        // Cancellable.NULL_INSTANCE is returned.
        for (StudyLoader loader : this.dicomSearches) {
            if (!frameExtenderClass.isInstance(loader)) continue;
            Cancellable cancellable = loader.load(this, loadRequestType, forceLoad, toForceLoad2);
            return cancellable;
        }
        return Cancellable.NULL_INSTANCE;
    }

    public List<Cancellable> startLoadsWithoutType(List<DataModel> models, List<DataSource> toForceLoad2) {
        // Same as startLoads, but each loader runs loadWithoutType with no request type.
        ArrayList<Cancellable> futureCache = new ArrayList<Cancellable>();
        List<DataModel> forceLoad = this.filterAvailable(models);
        for (StudyLoader loader : this.dicomSearches) {
            futureCache.add(loader.loadWithoutType(this, forceLoad, toForceLoad2));
        }
        return futureCache;
    }

    private List<DataModel> filterAvailable(List<DataModel> models) {
        return ViewingFrame.filterBy(this.getAvailableDataFilter().getPredicate(), models);
    }

    public List<DataModel> filterViewable(List<DataModel> models) {
        return ViewingFrame.filterBy(this.getViewableDataFilter().getPredicate(), models);
    }

    private static List<DataModel> filterBy(Predicate predicate, List<DataModel> models) {
        // Each model is wrapped as a DICOM source for the predicate; for example, three models of
        // which one passes give a one-element list.
        return CollectionUtilities.filter(models, new DataModelPredicate(predicate));
    }

    public void bindEnabledState(JComponent component) {
        // The component is not updated here; it keeps its current state until the first image view
        // change event arrives.
        ComponentEnabledUpdater action = new ComponentEnabledUpdater(this, component);
        this.addListener(ImageViewChangeEvent.class, action);
        // Stores the listener on the component under the ImageViewChangeEvent.class key.
        component.putClientProperty(ImageViewChangeEvent.class, action);
    }

    public StudyLayoutManager getLayoutManager() {
        return this.layout;
    }

    public ViewingAreaPopupMenu getPopupMenu() {
        // setUpFrame stores a ViewingAreaPopupMenu in viewingAreaContainer, which this cast relies
        // on.
        return (ViewingAreaPopupMenu)this.viewingAreaContainer;
    }

    private void openDataset(ImageDataset dataset, ImageView targetView, ViewingGridElementContext context) {
        // Opens the dataset's series at its current index without a persistent image id.
        this.openSeries(dataset.getStudySeries(), dataset.getIndex(), PersistentImageId.NOT_USED, targetView, context);
    }

    public void openSeries(Series series, int imageIndex, PersistentImageId imageId, ImageView targetView, ViewingGridElementContext context) {
        // The requested position is registered under the series UID before the layout strategy
        // places the series.
        ImageDatasets.register(series.getSeriesInstanceUid(), imageIndex, imageId);
        // The target cell's absolute grid index is both the insertion point and the new selection.
        int insertionGridIndex = targetView.getViewingArea().getAbsoluteGridIndex();
        this.getLayoutManager().getLayoutStrategy().putSeriesAtLocation(insertionGridIndex, series, imageIndex, imageId, null, context);
        this.getViewingArea().setCursor(this.getViewingAreaFactory().getCursor());
        this.getViewingArea().setSelection(insertionGridIndex, 0);
    }

    private void swapSeries(SeriesView sourceLoader, SeriesView targetLoader) {
        this.getLayoutManager().getLayoutStrategy().swapSeriesViews(sourceLoader, targetLoader);
    }

    public void resetZoom() {
        this.toolbarController.resetMenuBar();
    }

    public boolean hasCurrentImage() {
        return this.toolbarController.isMenuBarShown();
    }

    public MissingImagesTracker getMissingImagesTracker() {
        return this.keyboardHandler;
    }

    public void setLinkedStacking(boolean linkedStacking) {
        if (this.linkedStacking == linkedStacking) {
            return;
        }
        this.linkedStacking = linkedStacking;
    }

    public boolean isLinkedStacking() {
        return this.linkedStacking;
    }

    public void addFrameExtender(AdditionalImagesProvider e) {
        this.frameExtenders.add(e);
    }

    public ImmutableList<AdditionalImagesProvider> getAdditionalImagesProviders() {
        // Copied at call time, so later additions are not reflected in the returned list.
        return ImmutableList.copyOf(this.frameExtenders);
    }

    /**
     * Reads header element 425, empty if absent, as the study id; only an ONLINE status gives
     * true, and an unknown status gives false.
     */
    @Override
    protected boolean shouldTestNumberOfImages(SeriesHeader serie) {
        String studyId = serie.getElementValueString(425, "");
        ImageAvailabilityStatus status = this.getFrameState().getStudyStore().getAvailabilityStatus(studyId);
        return ImageAvailabilityStatus.ONLINE.equals(status);
    }

    public int getMaxImageCount() {
        return this.getSession().getMaxViewportCount();
    }

    public GlassPaneManager getGlassPaneManager() {
        return this.glassPaneManager;
    }

    public Set<Plugin> getActivePlugins() {
        // A copy is returned, so changes by callers do not reach the frame's own set.
        return new HashSet<Plugin>(this.plugins);
    }
}
