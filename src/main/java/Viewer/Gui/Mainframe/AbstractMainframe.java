/*
 * Base for viewer main frames. It wires a per-frame view session, a series grouper, a status bar,
 * a toolbar and an action manager around the shared ViewerSession, and leaves layout, views and
 * viewing-area creation to subclasses. The constructor links the shared session's event bus to
 * this frame's bus and builds its parts in a fixed order. close removes that link and disposes the
 * view session and the action manager. Toolbar and status bar placement follows
 * SessionPreferences: each toggle updates the preference and adds or removes components on the
 * content pane or bottomPanel. Mouse handlers are kept in two tables, one holding handlers by key
 * and one holding the routes that select them.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.BaseMenuBar;
import MelvaVo.ModalityPaneFactory;
import MelvaVo.StudyViewAuditor;
import MelvaVo.LinkModeState;
import MelvaVo.ViewerActions;

import Viewer.Event.SourceStringEvent;
import Viewer.Event.ValueHolderEvent;
import Viewer.Event.ViewingAreaChangeEvent;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Statusbar.StatusBarController;
import Viewer.Gui.ViewingArea.ImageContextMenu;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingAreaBase;
import Viewer.MouseHandler.FallbackResolver;
import Viewer.MouseHandler.HandlerPair;
import Viewer.MouseHandler.HandlerRoute;
import Viewer.MouseHandler.ImageViewMouseMotionHandler;
import Viewer.MouseHandler.MouseHandlerAction;
import Viewer.MouseHandler.MouseHandlerRegistry;
import Viewer.MouseHandler.MouseHandlerTable;
import Viewer.Preferences.UserConfiguration.MouseShortcuts.MouseShortcutsChanged;
import Viewer.Preferences.SessionPreferences;
import Viewer.Session.ViewSessionBase;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.lib.guiutilities.actions.ActionManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.MouseInfo;
import java.util.Optional;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.ToolTipManager;

import org.apache.commons.collections.Predicate;

public abstract class AbstractMainframe extends AbstractMainFrame
{
    /**
     * Per-frame session produced by createSession during construction; the series grouper reads
     * its study info, and close disposes it.
     */
    private final ViewSessionBase viewerSession;
    /**
     * Groups series using the view session's study info and a filter predicate that is fetched
     * anew on each request.
     */
    private final SeriesGrouper dataFilterHandler;
    private final StatusBarController statusbar;
    protected BaseMenuBar toolbarController;
    protected ImageContextMenu viewingAreaContainer;
    /**
     * Holds the status bar in its SOUTH slot and a SOUTH-placed toolbar in its NORTH slot.
     * Subclasses must assign it before any status bar call or SOUTH toolbar call, because those
     * calls dereference it.
     */
    protected JPanel bottomPanel;
    /**
     * Assigned by setToolbar. The toolbar methods below dereference it, so setToolbar has to run
     * before them.
     */
    private LinkModeState toolbar;
    /**
     * Null until recreateViewingArea runs, and null again after disposeViewingArea.
     */
    private ViewingArea viewingArea = null;
    /**
     * Built lazily by getViewingAreaFactory and kept afterwards.
     */
    private ViewingAreaBase viewingAreaFactory;
    private final ActionManager actionManager;
    /**
     * Both tables receive this frame from field initializers, which run after the superclass
     * constructor returns and before the statements of the constructor body.
     */
    private final MouseHandlerRegistry mouseMotionHandler = new MouseHandlerRegistry(this);
    private final MouseHandlerTable mouseHandlerRegistry = new MouseHandlerTable(this);

    public AbstractMainframe(FrameType frameType, ViewerSession session)
    {
        this(frameType, session, GuiUtilities.getBestGraphicsConfiguration());
    }

    public AbstractMainframe(FrameType frameType, ViewerSession session, GraphicsConfiguration graphicsConfiguration)
    {
        this(frameType, session, graphicsConfiguration, Optional.empty());
    }

    public AbstractMainframe(FrameType frameType, ViewerSession session, GraphicsConfiguration graphicsConfiguration, Optional<StudyViewAuditor> studyViewAuditor)
    {
        super(frameType, session, graphicsConfiguration, studyViewAuditor);
        // Forwards MouseShortcutsChanged and ValueHolderEvent from the shared session bus to this
        // frame's bus. close removes exactly this pair of subscriptions.
        session.getEventBus().subscribe(getEventBus(), MouseShortcutsChanged.class, ValueHolderEvent.class);
        statusbar = new StatusBarController(this);
        setContentPane(new JPanel());
        actionManager = new ActionManager(getSession().getActionRegistry(), ModalityPaneFactory.createWithUser(getPreferences().getPreferenceNode(), getPreferences().getUserNode()));
        // createSession is an overridable call made from a constructor, so a subclass runs it
        // before its own field initializers and must not rely on them. It has to come before the
        // grouper, which reads study info from the result.
        viewerSession = createSession();
        // The predicate supplier and the sorting lambda are evaluated later, so the grouper sees
        // filter and preference changes made after construction.
        dataFilterHandler = new SeriesGrouper(viewerSession.getStudyInfo(), createDataFilterSupplier(), getEventDispatcher(),
                () -> mSession.isRequestedProcedureSortingEnabled());
        // Visibility is driven by the lock preference, the same way toggleStatusbarLock drives it.
        statusbar.setStatusBarVisible(getPreferences().isStatusbarLocked());
    }

    public MouseHandlerRegistry getMouseMotionHandler()
    {
        return mouseMotionHandler;
    }
    /**
     * Registers the handler and its action under handlerKey, then adds a route from viewerModeId
     * and imageViewHandler to that key.
     */
    public void addMouseHandler(String handlerKey, ImageViewMouseMotionHandler handler, String viewerModeId,
                                String imageViewHandler, MouseHandlerAction action)
    {
        mouseMotionHandler.registerHandler(handlerKey, handler, action);
        mouseHandlerRegistry.addRoute(mouseMotionHandler, new HandlerRoute(handlerKey, imageViewHandler, viewerModeId));
    }
    /**
     * Same as the other overload, except that the route picks its handler through fallbackResolver
     * instead of a fixed image-view handler key.
     */
    public void addMouseHandler(String handlerKey, ImageViewMouseMotionHandler handler, String viewerModeId,
                                FallbackResolver fallbackResolver, MouseHandlerAction action)
    {
        mouseMotionHandler.registerHandler(handlerKey, handler, action);
        mouseHandlerRegistry.addCustomRoute(mouseMotionHandler, handlerKey, viewerModeId, fallbackResolver);
    }
    /**
     * Reads the pair that the routing table holds for handlerKey.
     */
    public HandlerPair getMouseHandler(String handlerKey)
    {
        return mouseHandlerRegistry.getPair(handlerKey);
    }

    public Action findAction(String reference)
    {
        return actionManager.getAction(reference);
    }

    /**
     * Uses a handler that ViewerActions builds for this reference and this frame.
     */
    public Action createAction(String reference)
    {
        return actionManager.getOrCreateAction(reference, "Melvavo", ViewerActions.buildHandler(reference, this));
    }
    /**
     * Variant that takes a handler supplied by the caller instead of the ViewerActions default.
     */
    public Action createAction(String reference, ActionHandler handler)
    {
        return actionManager.getOrCreateAction(reference, "Melvavo", handler);
    }

    protected abstract ViewSessionBase createSession();

    protected abstract void setUpLayout();

    protected abstract ViewingAreaBase createViewingAreaFactory();

    /**
     * Builds the factory on the first call and returns the same instance afterwards. If
     * createViewingAreaFactory returns null, the next call tries again.
     */
    public final ViewingAreaBase getViewingAreaFactory()
    {
        if (null == viewingAreaFactory)
        {
            viewingAreaFactory = createViewingAreaFactory();
        }
        return viewingAreaFactory;
    }

    public abstract boolean isReadyToShow();

    @Override
    protected void initFrameExtenders()
    {
        super.initFrameExtenders();
        // Adds the view session's key listener once the superclass extenders have been set up.
        viewerSession.addKeyListener();
    }

    /**
     * Returns early when there is no viewing area. Otherwise it disposes the area and clears the
     * field, so a second call does nothing.
     */
    protected final void disposeViewingArea()
    {
        if (null == viewingArea)
        {
            return;
        }
        viewingArea.dispose();
        viewingArea = null;
    }

    /**
     * Disposes the current viewing area before asking the factory for a new one, so the field
     * never silently drops an undisposed area.
     */
    protected final void recreateViewingArea()
    {
        disposeViewingArea();
        viewingArea = getViewingAreaFactory().getViewingArea();
    }

    @Override
    public void close()
    {
        // Uses the same event classes as the constructor's subscription; a mismatch would leave
        // the frame subscribed after it closes.
        getSession().getEventBus().unsubscribe(getEventBus(), MouseShortcutsChanged.class, ValueHolderEvent.class);
        viewerSession.dispose();
        actionManager.close();
    }

    public abstract void initializeViews();

    public ViewSessionBase getViewerSession()
    {
        return viewerSession;
    }

    public SessionPreferences getPreferences()
    {
        return mSession.getPreferences();
    }

    public void setToolbarEnabled(boolean b)
    {
        getToolbarController().setMenuEnabled(b);
    }

    /**
     * Stores the toolbar and applies the lock preference as its hidden state.
     */
    protected void setToolbar(LinkModeState toolPanel)
    {
        this.toolbar = toolPanel;
        this.toolbar.setHidden(getPreferences().isToolbarLocked());
    }

    public LinkModeState getToolbar()
    {
        return this.toolbar;
    }

    /**
     * Chooses the parent panel from the stored location, so it must run while the preference still
     * names the toolbar's current place. setToolbarLocation and toggleToolbar call it before they
     * change preferences.
     */
    private void removeToolbar()
    {
        if (getPreferences().getToolbarLocation().equals("SOUTH"))
        {
            bottomPanel.remove(this.toolbar.getComponent());
        }
        else
        {
            this.getContentPane().remove(this.toolbar.getComponent());
        }
        this.getContentPane().validate();
    }

    /**
     * Does nothing unless the visible preference is set. NORTH and SOUTH give a horizontal bar,
     * WEST and EAST a vertical one, and any other string throws IllegalArgumentException.
     */
    protected void addToolbar()
    {
        final SessionPreferences pref = mSession.getPreferences();
        if (pref.isToolbarVisible())
        {
            if (pref.getToolbarLocation().equals("NORTH"))
            {
                this.toolbar.setOrientation(JToolBar.HORIZONTAL);
                this.getContentPane().add(this.toolbar.getComponent(), BorderLayout.NORTH);
            }
            else if (pref.getToolbarLocation().equals("SOUTH"))
            {
                this.toolbar.setOrientation(JToolBar.HORIZONTAL);
                // Placing it in bottomPanel's NORTH slot keeps it above the status bar, which sits
                // in bottomPanel's SOUTH slot.
                this.bottomPanel.add(this.toolbar.getComponent(), BorderLayout.NORTH);
            }
            else if (pref.getToolbarLocation().equals("WEST"))
            {
                this.toolbar.setOrientation(JToolBar.VERTICAL);
                this.getContentPane().add(this.toolbar.getComponent(), BorderLayout.WEST);
            }
            else if (pref.getToolbarLocation().equals("EAST"))
            {
                this.toolbar.setOrientation(JToolBar.VERTICAL);
                this.getContentPane().add(this.toolbar.getComponent(), BorderLayout.EAST);
            }
            else
            {
                throw new IllegalArgumentException("Illegal Toolbar location string");
            }
            // Re-lays out the content pane so that the added component is shown.
            this.getContentPane().validate();
        }
    }

    public void toggleToolbarLock()
    {
        final SessionPreferences pref = mSession.getPreferences();
        pref.setToolbarLocked(!pref.isToolbarLocked());
        toolbar.setHidden(pref.isToolbarLocked());
    }

    public void toggleToolbar()
    {
        final SessionPreferences pref = mSession.getPreferences();
        if (pref.isToolbarVisible())
        {
            // Removal happens while the preference still says visible; removeToolbar itself does
            // not check visibility.
            removeToolbar();
            pref.setToolbarVisible(false);
            toolbarController.setToolbarMenusEnabled(false);
        }
        else
        {
            // The preference is set before addToolbar, because addToolbar returns early while it
            // is false.
            pref.setToolbarVisible(true);
            addToolbar();
            toolbarController.setToolbarMenusEnabled(true);
        }
    }

    public boolean isToolbarVisible()
    {
        final SessionPreferences pref = mSession.getPreferences();
        return pref.isToolbarVisible();
    }


    public void setToolbarLocation(String loc)
    {
        final SessionPreferences pref = mSession.getPreferences();
        // When the location is unchanged, nothing is touched. Otherwise removal uses the old
        // location, and the new one is stored before addToolbar places the bar. Example: moving
        // from EAST to SOUTH removes the bar from the content pane and adds it to bottomPanel as a
        // horizontal bar.
        if (!loc.equals(pref.getToolbarLocation()))
        {
            removeToolbar();
            pref.setToolbarLocation(loc);
            addToolbar();
        }
    }

    /**
     * Detaches and reattaches the bar at the stored location; if the visible preference is false,
     * the bar ends up detached.
     */
    protected void refreshToolbar()
    {
        removeToolbar();
        addToolbar();
    }

    public StatusBarController getStatusbar()
    {
        return statusbar;
    }

    /**
     * Container.remove does nothing for a component that is not a child, so this also works when
     * the status bar is already absent.
     */
    private void removeStatusbar()
    {
        bottomPanel.remove(statusbar.getComponent());
        this.getContentPane().validate();
    }

    protected void addStatusbar()
    {
        // Adds the component only while the visible preference is set.
        if (this.getPreferences().isStatusbarVisible())
        {
            bottomPanel.add(BorderLayout.SOUTH, statusbar.getComponent());
            this.getContentPane().validate();
        }
    }
    public void toggleStatusbarLock()
    {
        final SessionPreferences pref = mSession.getPreferences();
        pref.setStatusbarLocked(!pref.isStatusbarLocked());
        // Sets the controller's visibility to the new lock value.
        statusbar.setStatusBarVisible(pref.isStatusbarLocked());
    }

    public void toggleStatusbar()
    {
        final SessionPreferences pref = mSession.getPreferences();
        if (pref.isStatusbarVisible())
        {
            //turn status bar off
            removeStatusbar();
            pref.setStatusbarVisible(false);
            toolbarController.setStatusbarMenusEnabled(false);
        }
        else
        {
            //turn status bar on
            pref.setStatusbarVisible(true);
            // The preference is set before addStatusbar, because addStatusbar returns early while
            // it is false.
            toolbarController.setStatusbarMenusEnabled(true);
            addStatusbar();
        }
    }

    /**
     * Brings the component in line with the visible preference.
     */
    protected void refreshStatusbar()
    {
        if (this.getPreferences().isStatusbarVisible())
        {
            addStatusbar();
        }
        else
        {
            removeStatusbar();
        }
    }

    public boolean isStatusbarVisible()
    {
        return this.getPreferences().isStatusbarVisible();
    }

    public ViewingArea getViewingArea()
    {
        return this.viewingArea;
    }

    /**
     * Uses the global screen position of the mouse pointer, not a point relative to a component.
     */
    public SeriesView getPointerHandle()
    {
        ViewingArea viewingArea = getViewingArea();
        return viewingArea.getSeriesViewAt(MouseInfo.getPointerInfo().getLocation());
    }

    public SeriesView getCurrentHandle()
    {
        ViewingArea viewingArea = getViewingArea();
        // Null when no viewing area exists.
        return viewingArea == null ? null : viewingArea.getSelectedSeriesView();
    }

    public ImageView getCurrentImageView()
    {
        SeriesView handle = getCurrentHandle();
        // Null when there is no viewing area or no selected series view.
        return handle == null ? null : handle.getCurrentImageView();
    }

    public abstract void onImagesChanged(ImageView from, ImageView to);

    public ImageContextMenu getViewingAreaContainer()
    {
        return this.viewingAreaContainer;
    }

    /**
     * ToolTipManager is shared by all Swing components in the application, so these settings reach
     * beyond this frame. Tooltips appear after 1000 ms, reshow within a 1000 ms window and dismiss
     * after 5000 ms.
     */
    protected void configureToolTips()
    {
        ToolTipManager.sharedInstance().setEnabled(this.getPreferences().isToolTipsEnabled());
        ToolTipManager.sharedInstance().setInitialDelay(1000);
        ToolTipManager.sharedInstance().setReshowDelay(1000);
        ToolTipManager.sharedInstance().setDismissDelay(5000);
    }

    public void refreshToolbarState()
    {
        toolbarController.updateToolbarLocation();
    }

    public void showMessage(final Object message, final String title)
    {
        // A warning dialog with a single default option.
        MultiMonitorOptionDialog.showConfirmDialog(this,
                message,
                title,
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Queues the dialog on the AWT event queue and returns at once, so the caller does not block
     * on it.
     */
    public void showMessageLater(final Object message, final String title)
    {
        // show the dialog later.
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                showMessage(message, title);
            }
        });
    }

    public boolean isMaximized()
    {
        return GuiUtilities.isMaximized(this);
    }

    public void iconify()
    {
        GuiUtilities.iconify(this);
    }

    public void deiconify()
    {
        GuiUtilities.deiconify(this);
    }

    public void unmaximize()
    {
        GuiUtilities.unmaximize(this);
    }

    public void maximize()
    {
        GuiUtilities.maximize(this);
    }

    public BaseMenuBar getToolbarController()
    {
        return toolbarController;
    }

    /**
     * Switches cursor annotations, the first toolbar row and the toolbar menus together, and
     * resets the cursor to the default. Turning interactivity off also resets the transient data
     * filter and fires a SourceStringEvent.
     */
    public void setInteractive(boolean interactive)
    {
        viewerSession.setCursorAnnotationsEnabled(interactive);
        getToolbar().setRowOneVisible(interactive);
        setToolbarEnabled(interactive);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        if (!interactive)
        {
            this.resetTransientDataFilter();
            fireEvent(new SourceStringEvent(this));
        }
    }

    /**
     * Shows or hides the third toolbar row and the overlay together.
     */
    public void setInteractiveLayout(boolean interactive)
    {
        getToolbar().setRowThreeVisible(interactive);
        getToolbarController().setOverlayVisible(interactive);
    }

    public void fireHandleEvent(SeriesView handle)
    {
        fireEvent(new ViewingAreaChangeEvent(this, handle));
    }

    /**
     * get reads the current viewable data filter on every call instead of capturing one at
     * construction, so SeriesGrouper sees later filter changes.
     */
    private Supplier<Predicate> createDataFilterSupplier()
    {
        return new Supplier<Predicate>()
        {
            public Predicate getFilter()
            {
                return getViewableDataFilter().getPredicate();
            }

            @Override
            public Predicate get()
            {
                return getFilter();
            }
        };
    }

    public SeriesGrouper getDataFilterHandler()
    {
        return dataFilterHandler;
    }

    public ActionManager getActionManager()
    {
        return actionManager;
    }
}
