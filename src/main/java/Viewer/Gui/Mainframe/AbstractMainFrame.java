/*
 * Base window for the viewer: each frame is tied to one ViewerSession and owns an EventDispatcher
 * and an EventBus, and every event passed to fireEvent reaches both. The frame builds the series
 * filters that decide which series count as available or viewable, keeps its title current through
 * a launcher listener that dispose removes, and records when the window last gained focus. The
 * extend and register methods all forward to a FrameExtenderRegistry that exists only after
 * initFrameExtenders has run, so they must not be called before it. The frame must be constructed
 * on the event dispatch thread.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventDispatcher;
import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Event.ExceptionHandler;
import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.BaseMenuBar;
import MelvaVo.StudyViewAuditor;
import MelvaVo.BuildFlags;
import MelvaVo.KeyBinder;
import MelvaVo.BuildInfo;

import Viewer.Event.ModeChangeEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ActionGroupCategory;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtender.TabbedPaneContext;
import Viewer.Feature.ToolBarCategory;
import Viewer.Feature.FrameExtenderRegistry;
import Viewer.Feature.MouseListenerRegistration;
import Viewer.Gui.Statusbar.StatusBarActions;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Load.SeriesFilters;
import Viewer.Preferences.PreferencesManager;
import Viewer.Session.CompositeSessionPredicate;
import Viewer.Session.SessionPredicateProvider;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Study;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.viewer.launcher.ServerListListener;
import com.syrobex.viewer.plugins.Plugin;
import com.syrobex.viewer.thumbnails.ThumbnailDataSource;
import com.syrobex.viewer.thumbnails.ThumbnailActionListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public abstract class AbstractMainFrame extends JFrame implements FocusTrackable {
    protected static final String CLOSE_ACTION_KEY = "Close Window Action";

    private final FrameExtender.FrameType mFrameType;
    private final EventDispatcher mEventDispatcher;
    private final EventBus mEventBus = new EventBus();
    protected final ViewerSession mSession;
    private long mLastFocusTime;
    /**
     * Null until initFrameExtenders runs; every delegating method and getPlugins dereference it.
     */
    private FrameExtenderRegistry mFrameExtenderList;
    /**
     * Holds a reference to this frame, so it must be unregistered in dispose or the preferences
     * singleton keeps the frame reachable.
     */
    private ServerListListener mBookmarkListener;
    private final Optional<StudyViewAuditor> mAuditManager;
    /**
     * Providers applied to every composite filter; mViewableDataFilters below is added only when
     * filtering for viewing.
     */
    private final List mAvailableDataFilters = new ArrayList();
    private final List mViewableDataFilters = new ArrayList();
    /**
     * At most one transient filter exists at a time; null means none is applied.
     */
    private SessionPredicateProvider mTransientDataFilter = null;
    /**
     * When true, a focus gain leaves mLastFocusTime unchanged but still fires a ModeChangeEvent.
     */
    private boolean mIgnoreWindowEvents;

    /**
     * Sets the final fields to null, checks no thread and registers no listeners or filters;
     * getAuditManager then returns null rather than an empty Optional.
     */
    AbstractMainFrame() {
        mFrameType = null;
        mSession = null;
        mEventDispatcher = null;
        mAuditManager = null;
    }

    /**
     * Constructs an AbstractMainFrame with the given frame type and session.
     */
    public AbstractMainFrame(FrameType frameType, ViewerSession session) {
        this(frameType, session, GuiUtilities.getBestGraphicsConfiguration());
    }

    /**
     * Constructs an AbstractMainFrame with the given frame type, session and
     * graphics configuration.
     */
    public AbstractMainFrame(FrameType frameType, ViewerSession session, GraphicsConfiguration graphicsConfig) {
        this(frameType, session, graphicsConfig, Optional.<StudyViewAuditor>empty());
    }

    /**
     * The session must not be null, because its exception handler and title are read here, and
     * auditManager must be a non-null Optional.
     */
    public AbstractMainFrame(FrameType frameType, ViewerSession session, GraphicsConfiguration graphicsConfig,
            Optional<StudyViewAuditor> auditManager) {
        super(graphicsConfig);
        // The check runs before any field is set or listener is registered.
        EventQueueUtilities.ensureEventDispatcherThread();

        mFrameType = frameType;
        mSession = session;
        mLastFocusTime = System.currentTimeMillis();
        mEventDispatcher = new EventDispatcher();
        // Exceptions thrown by dispatcher listeners go to the session's handler until
        // setEventExceptionHandler replaces it.
        mEventDispatcher.setExceptionHandler(session.getExceptionHandler());
        mAuditManager = auditManager;
        if (mAuditManager.isPresent()) {
            // The auditor receives this frame before the title, listeners and filters are set up
            // and before any subclass constructor has run.
            mAuditManager.get().trackFrame(this);
        }

        // This calls the overridable buildWindowTitle and getTitlePrefix while subclass fields are
        // still unset.
        setTitle(buildWindowTitle());

        mBookmarkListener = new TitleRefreshListener(this);
        PreferencesManager.getInstance().getLauncher().addListener(mBookmarkListener);

        // Default filters: the series filter factory applies to both available and viewable
        // filtering, while the report filter applies only to viewable filtering.
        addAvailableDataFilter(SeriesFilters.getFilterFactory());
        addViewableDataFilter(createNotImsEncapsulatedPDFDataFilter());

        ResolutionManager.monitorScaleFactor(this);
        // Each focus gain reports the current time to setFocusTime.
        addWindowFocusListener(new FocusTimeListener(this));
    }

    public Optional<StudyViewAuditor> getAuditManager() {
        return mAuditManager;
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    @Override
    public void show() {
        // the call to super.show() below may not immediately paint the frame, so the
        // first time the frame becomes visible a paint is forced, but only on the
        // event dispatch thread
        final boolean visible = isVisible();
        super.show();
        forcePaintNow(visible);
    }

    /**
     * wasVisible is the visibility captured before super.show(), so only a change from hidden to
     * shown can paint; calling show() on a frame that is already visible does nothing extra here.
     */
    private void forcePaintNow(boolean wasVisible) {
        if (wasVisible) {
            return;
        }
        if (!SwingUtilities.isEventDispatchThread()) {
            return;
        }
        final Graphics g = getGraphics();
        // no graphics context is available yet when the window is not displayable
        if (g != null) {
            paint(g);
        }
    }

    @Override
    public void setIgnoringWindowEvents(boolean b) {
        mIgnoreWindowEvents = b;
    }

    @Override
    public boolean isIgnoringWindowEvents() {
        return mIgnoreWindowEvents;
    }

    public void addAvailableDataFilter(SessionPredicateProvider seriesFilter) {
        mAvailableDataFilters.add(seriesFilter);
    }

    public void addViewableDataFilter(SessionPredicateProvider viewableSeriesFilter) {
        mViewableDataFilters.add(viewableSeriesFilter);
    }

    /**
     * The composite gets a fresh copy of the lists, so filters added later do not change
     * composites already returned. Order is available filters, then the transient filter, then
     * viewable filters: with one available filter, a transient filter set and one viewable filter,
     * viewing gets 3 providers and availability gets 2.
     */
    private SessionPredicateProvider getDataFilter(boolean forViewingOnly) {
        final List filters = new ArrayList(mAvailableDataFilters);
        if (mTransientDataFilter != null) {
            filters.add(mTransientDataFilter);
        }

        if (forViewingOnly) {
            filters.addAll(mViewableDataFilters);
        }

        return new CompositeSessionPredicate(filters);
    }

    public SessionPredicateProvider getAvailableDataFilter() {
        return getDataFilter(false);
    }

    public SessionPredicateProvider getViewableDataFilter() {
        return getDataFilter(true);
    }

    /**
     * A new composite is built on every call, so the current transient filter always applies; a
     * report series fails here because of the viewable report filter.
     */
    public boolean isViewableSeries(SeriesHeader series) {
        return getViewableDataFilter().getPredicate().evaluate(series);
    }

    /**
     * Replaces any earlier transient filter rather than adding to it.
     */
    public void setTransientDataFilter(SessionPredicateProvider seriesFilter) {
        mTransientDataFilter = seriesFilter;
    }

    public void resetTransientDataFilter() {
        mTransientDataFilter = null;
    }

    /*
     * This may get called in the constructor before subclasses are initialized.
     * Make sure anything this method accesses is static or has been initialized.
     */
    protected String buildWindowTitle() {
        final StringBuilder windowTitle = new StringBuilder();
        windowTitle.append(displayDevelopmentDisclaimer());
        windowTitle.append(mSession.buildTitle(getTitlePrefix()));
        return windowTitle.toString();
    }

    /**
     * Returns an empty string unless the build is a development build that is not an official
     * build; otherwise the dialog prefix is followed by " - ".
     */
    private static String displayDevelopmentDisclaimer() {
        if (!BuildFlags.isDevelopmentBuild()) {
            return "";
        }

        // for official development builds, we don't display the prefix
        if (BuildInfo.isOfficialBuild()) {
            return "";
        }

        return DevelopmentDisclaimerDialog.DIALOG_TITLE_PREFIX + " - ";
    }

    protected abstract String getTitlePrefix();

    public final FrameType getFrameType() {
        return mFrameType;
    }

    /**
     * Builds the registry from the session's features with this frame as owner; calling it again
     * replaces the registry and its extenders.
     */
    protected void initFrameExtenders() {
        mFrameExtenderList = new FrameExtenderRegistry(this, mSession.getFeatures().getFeatures());
    }

    public abstract void close();

    public void shutDown() {
        close();
    }

    public ViewerSession getSession() {
        return mSession;
    }

    public FrameExtenderRegistry getFrameExtenderList() {
        return mFrameExtenderList;
    }

    /**
     * Returns the first extender in registry order that is an instance of cls or of a subclass, or
     * null if none matches; the unchecked cast follows the isInstance test.
     */
    public <E extends FrameExtender> E getFrameExtender(Class<E> cls) {
        for (FrameExtender frameExtender : getFrameExtenderList().getExtenders()) {
            if (cls.isInstance(frameExtender)) {
                return (E)frameExtender;
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    public void addListener(Class eventClass, EventListener listener) {
        mEventDispatcher.addListener(eventClass, listener);
    }

    /**
     * Listeners registered by event class are notified first, then the same object is published on
     * the event bus.
     */
    public void fireEvent(EventObject eventObj) {
        mEventDispatcher.fireEvent(eventObj);
        mEventBus.publish(eventObj);
    }

    @SuppressWarnings("unchecked")
    public void removeListener(Class eventClass, EventListener listener) {
        mEventDispatcher.removeListener(eventClass, listener);
    }

    public void setEventExceptionHandler(ExceptionHandler handler) {
        mEventDispatcher.setExceptionHandler(handler);
    }

    /**
     * @return the set of plugins that this frame is a part of
     */
    protected final Set<Plugin> getPlugins() {
        return mFrameExtenderList.getPlugins();
    }

    /**
     * The extend and register methods from here on delegate to the registry and need
     * initFrameExtenders to have run.
     */
    public void extendMenuBar(BaseMenuBar menuBar) {
        mFrameExtenderList.extendMenuBar(menuBar);
    }

    public boolean extendMenu(MenuType type, MinimalMenuInterface menu) {
        // The two-argument form passes menuGroupShown as false.
        return mFrameExtenderList.extendMenu(type, menu, false);
    }

    public boolean extendStatusBar(StatusBarActions statusBar) {
        return mFrameExtenderList.extendStatusBar(statusBar);
    }

    public boolean extendMenu(MenuType type, MinimalMenuInterface menu, boolean menuGroupShown) {
        return mFrameExtenderList.extendMenu(type, menu, menuGroupShown);
    }

    public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
        return mFrameExtenderList.extendToolBar(category, toolBar);
    }

    public void extendStudyDescriptionSidePanelForStatusOnCreate(JComponent statusPanel, String tabTitle, Dimension preferredSize) {
        mFrameExtenderList.extendStudyDescriptionSidePanelForStatusOnCreate(statusPanel, tabTitle, preferredSize);
    }

    public void extendStudyDescriptionSidePanelForStatusOnClose(JComponent statusPanel, String tabTitle) {
        mFrameExtenderList.extendStudyDescriptionSidePanelForStatusOnClose(statusPanel, tabTitle);
    }

    public void extendStudyDescriptionPanel(JComponent panel, Study study) {
        mFrameExtenderList.extendStudyDescriptionPanel(panel, study);
    }

    public boolean extendStudyDescriptionExtensionPanelOnCreate(String title, JComponent panel, ScaleFactor scaleFactor,
            Color initialBackground) {
        return mFrameExtenderList.extendStudyDescriptionExtensionPanelOnCreate(title, panel, scaleFactor, initialBackground);
    }

    public void extendStudyDescriptionExtensionPanelOnClose(JComponent panel, String title) {
        mFrameExtenderList.extendStudyDescriptionExtensionPanelOnClose(panel, title);
    }

    public void extendImageView(ImageView imageView) {
        mFrameExtenderList.extendImageView(imageView);
    }

    public Collection<JComponent> getThumbnailAreaExtensions(ThumbnailDataSource dataSource, ThumbnailActionListener thumbnailListener) {
        return mFrameExtenderList.getThumbnailAreaExtensions(dataSource, thumbnailListener);
    }

    public boolean addToActionGroup(ActionGroupCategory category, ActionGroup group) {
        return mFrameExtenderList.addToActionGroup(category, group);
    }

    public void registerKeyListener(KeyBinder keyBinder) {
        mFrameExtenderList.registerKeyListener(keyBinder);
    }

    public void registerMouseListener(MouseListenerRegistration registration, Component component) {
        mFrameExtenderList.registerMouseListener(registration, component);
    }

    public void extendTabbedPane(TabbedPaneContext context, JTabbedPane tabbedPane) {
        mFrameExtenderList.extendTabbedPane(context, tabbedPane);
    }

    public void enableComponents(boolean enabled) {
        mFrameExtenderList.enableComponents(enabled);
    }

    @Override
    public void dispose() {
        // The launcher listener is removed before the window resources are released.
        PreferencesManager.getInstance().getLauncher().removeListener(mBookmarkListener);
        super.dispose();
    }

    @Override
    public long getFocusTime() {
        return mLastFocusTime;
    }

    /**
     * The ModeChangeEvent goes only to the dispatcher, not to the event bus, and it fires even
     * when window events are ignored and the time is left unchanged.
     */
    final void setFocusTime(long focusTime) {
        if (!isIgnoringWindowEvents()) {
            mLastFocusTime = focusTime;
        }
        mEventDispatcher.fireEvent(new ModeChangeEvent(this));
    }

    /**
     * Losing the window focus is ignored.
     */
    public void windowLostFocus(WindowEvent e) {
    }

    /**
     * Returns the event dispatcher for this frame.
     *
     * @return the event dispatcher for this frame.
     */
    public final EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    /**
     * The filter keeps this frame so that each evaluation asks shouldTestNumberOfImages, which
     * lets a subclass override take effect.
     */
    private SessionPredicateProvider createNotImsEncapsulatedPDFDataFilter() {
        return new NotImsEncapsulatedPdfFilter(this);
    }

    /**
     * Overload to make the filter also remove Series that have no images. Default false.
     *
     * @param series
     *            to be checked if it should be tested for images.
     * @return boolean
     */
    protected boolean shouldTestNumberOfImages(SeriesHeader series) {
        return false;
    }

}
