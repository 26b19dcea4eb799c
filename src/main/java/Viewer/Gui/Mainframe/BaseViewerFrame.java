/*
 * Abstract host for a ViewingFrame that creates its window handler, action-state handler and menu
 * provider on first request through three subclass factory methods, and caches each one. It also
 * keeps the main window's bounds in session preferences as fractions of the screen size.
 * shouldOpenFrame registers a listener that writes normalized bounds and the maximized flag back
 * when the frame changes. It then sizes and places the frame from the stored fractions and returns
 * the stored maximized flag. requestShutdown clears the frame's layout, status bar and title
 * formatter in place. setViewer has to be called before getFrame or requestShutdown can return or
 * use a frame.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Util.FrameStateTracker;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.MenuProvider;

import Viewer.Handler.ActionStateHandler;
import Viewer.Handler.WindowHandler;
import Viewer.Preferences.ViewerPreferences;
import Viewer.Preferences.SessionPreferences;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.worklist.integration.ImageAvailabilityStatusManagerProvider;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public abstract class BaseViewerFrame implements ViewingFrameHost
{
    /**
     * Set only through setViewer and null until then, so requestShutdown fails if it is called
     * first.
     */
    private ViewingFrame viewer;
    private WindowHandler viewHandler;
    private ActionStateHandler interactionHandler;
    private MenuProvider layoutHandler;
    private final RelevantPriorManagerProvider relevantPriorManagerProvider;
    private final ImageAvailabilityStatusManagerProvider imageAvailabilityProvider;

    public BaseViewerFrame(RelevantPriorManagerProvider relevantPriorManagerProvider, ImageAvailabilityStatusManagerProvider imageAvailabilityProvider)
    {
        this.relevantPriorManagerProvider = relevantPriorManagerProvider;
        this.imageAvailabilityProvider = imageAvailabilityProvider;
    }

    public void setViewer(ViewingFrame viewer)
    {
        this.viewer = viewer;
    }

    @Override
    public ViewingFrame getFrame()
    {
        return viewer;
    }

    @Override
    public WindowHandler createFrameHandler(ViewingFrame frame)
    {
        // Created on the first call only; later calls return the same handler even when they pass
        // a different frame.
        if (viewHandler == null)
        {
            viewHandler = createViewHandler(frame);
        }

        return viewHandler;
    }

    @Override
    public ActionStateHandler createDispatchHandler(ViewingFrame frame)
    {
        // As in createFrameHandler, the frame passed on any later call is ignored once the handler
        // exists.
        if (interactionHandler == null)
        {
            interactionHandler = createInteractionHandler(frame);
        }

        return interactionHandler;
    }

    @Override
    public MenuProvider getImageCache()
    {
        // The cached provider comes from createLayoutHandler, which takes no frame.
        if (layoutHandler == null)
        {
            layoutHandler = createLayoutHandler();
        }

        return layoutHandler;
    }

    @Override
    public void requestShutdown()
    {
        ViewingFrame frame = getFrame();
        // The frame is reset rather than closed: its layout, its status bar, and its title
        // formatter, which is set to an empty deidentifier.
        frame.getFrameState().resetLayout();
        frame.getStatusbar().resetStatus();
        frame.getStatusbar().setStatusMessage("");
        frame.setTitleFormatter(PatientInfoDeidentifier.createEmpty());
    }

    /**
     * user passes a frame and gets back whether or not they should
     * initialise and open it
     */
    @Override
    public boolean shouldOpenFrame(ViewingFrame frame)
    {
        // The listener is registered before the frame is sized, so later moves and resizes are
        // written back to the session's preferences.
        addFrameListener(frame);

        Dimension screen = GuiUtilities.getScreenSize();
        SessionPreferences prefs = frame.getSession().getWindowManager();
        // Stored bounds are fractions of the screen. For example, a width of 0.5 on a 1920-pixel
        // screen gives 960 pixels, and an x of 0.25 gives 480.
        Rectangle2D.Double bounds = ViewerPreferences.getMainWindowBounds(prefs.getPreferenceNode());
        // The int casts truncate toward zero, so a restored size can be up to one pixel smaller
        // than the stored fraction implies.
        int width = (int) (bounds.getWidth() * screen.getWidth());
        int height = (int) (bounds.getHeight() * screen.getHeight());
        int x = (int) (bounds.getX() * screen.getWidth());
        int y = (int) (bounds.getY() * screen.getHeight());
        frame.setSize(width, height);
        frame.setLocation(x, y);

        // Only the stored flag is returned; the caller decides whether to maximize.
        return ViewerPreferences.getMainWindowMaximized(prefs.getPreferenceNode());
    }

    private static void addFrameListener(final ViewingFrame frame)
    {
        FrameStateTracker.addBoundsListener(frame, new FrameStateTracker.FramePreferenceListener()
        {
            @Override
            public void viewingFrameChanges(Rectangle bounds, boolean maximized)
            {
                final ViewerSession session = frame.getSession();
                final PreferenceNodeInterface prefs = session.getWindowManager().getPreferenceNode();

                // A null bounds updates only the maximized flag. Otherwise the saved bounds are
                // recomputed from the frame's current position and size, not from the event's
                // rectangle.
                if (bounds != null)
                {
                    Rectangle2D.Double newBounds = computeNormalizedBounds(frame);
                    ViewerPreferences.setMainWindowBounds(prefs, newBounds);
                }
                ViewerPreferences.setMainWindowMaximized(prefs, maximized);
            }
        });
    }

    /**
     * This is the inverse of the scaling in shouldOpenFrame. A frame at x 480 with width 960 on a
     * 1920-wide screen gives 0.25 and 0.5.
     */
    static Rectangle2D.Double computeNormalizedBounds(ViewingFrame frame)
    {
        Dimension screen = GuiUtilities.getScreenSize();
        double screenWidth = screen.getWidth();
        // A zero or negative screen dimension is replaced by 1 so the division cannot give
        // infinity or NaN. In that case the stored values are the raw pixel values.
        screenWidth = (screenWidth <= 0.0D) ? 1.0D : screenWidth;
        double screenHeight = screen.getHeight();
        screenHeight = (screenHeight <= 0.0D) ? 1.0D : screenHeight;

        double xCoord = frame.getX() / screenWidth;
        double yCoord = frame.getY() / screenHeight;
        double width = frame.getWidth() / screenWidth;
        double height = frame.getHeight() / screenHeight;

        return new Rectangle2D.Double(xCoord, yCoord, width, height);
    }

    /**
     * Called at most once per instance, from createFrameHandler.
     */
    protected abstract WindowHandler createViewHandler(ViewingFrame frame);

    protected abstract ActionStateHandler createInteractionHandler(ViewingFrame frame);

    protected abstract MenuProvider createLayoutHandler();

    @Override
    public RelevantPriorManagerProvider getRelevantPriorProvider() {
        return relevantPriorManagerProvider;
    }

    @Override
    public ImageAvailabilityStatusManagerProvider getImageAvailabilityProvider() {
        return imageAvailabilityProvider;
    }
}
