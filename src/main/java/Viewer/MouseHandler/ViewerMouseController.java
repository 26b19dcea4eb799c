/*
 * Routes mouse presses, moves, drags, releases and wheel turns over an image view to handlers held
 * per button. Measurement control points and overlay elements get the first chance to claim a
 * gesture. A primary press near a control point stores it in pendingControlPoint, which later move
 * and release calls update and then clear. A press on an overlay sets pointerConsumed, which keeps
 * the button handler out until the next press. Handlers sit in a list indexed by AWT button number
 * that grows on demand, and a separate default handler serves wheel events unless the session
 * holds a custom HandlerResolver.
 */
package Viewer.MouseHandler;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.EventSourceFrames;

import Viewer.Event.SliceSelectionEvent;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Handler.PixelValueReadout;
import Viewer.Imaging.MeasurementTools.ControlPointId;
import Viewer.Imaging.MeasurementTools.ControlPointInteraction;
import Viewer.Imaging.SliceDisplay.OverlayAnnotation;
import Viewer.Imaging.SliceDisplay.SliceViewContext;
import Viewer.Preferences.UserConfiguration.MouseShortcuts.MouseShortcut;
import Viewer.Preferences.UserConfiguration.MouseShortcuts.MouseShortcutSet;
import Viewer.Session.ViewSessionBase;
import Viewer.Util.ValueSource;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class ViewerMouseController
{
    /**
     * Session attachment key under which storeMiddleMouseMenu stores the popup menu factory,
     * wrapped in a ValueSource.
     */
    public static final Object MIDDLE_MOUSE_POPUP_MENU_KEY = "MIDDLE_MOUSE_POPUP_MENU";

    /** An attachment key to an optional {@link HandlerResolver}. */
    private static final Object CUSTOM_MOUSE_WHEEL_HANDLER_KEY = "CUSTOM_MOUSE_WHEEL_HANDLER";
    public static final String EMPTY_STRING = "EMPTY";
    /**
     * Shared placeholder that means no handler. onMousePressed compares against it by identity and
     * hasHandler by equals.
     */
    public static final ImageViewMouseMotionHandler EMPTY_HANDLER =
        new ImageViewMouseMotionHandler.EmptyImageViewMouseMotionHandler();

    /** The primary button on the mouse. **/
    static final int PRIMARY_BUTTON = java.awt.event.MouseEvent.BUTTON1;

    /** The middle button on the mouse. **/
    static final int MIDDLE_BUTTON = java.awt.event.MouseEvent.BUTTON2;

    /** The right button on the mouse. **/
    static final int SECONDARY_BUTTON = java.awt.event.MouseEvent.BUTTON3;

    /** The handlers, indexed by mouse button. **/
    private ArrayList<ImageViewMouseMotionHandler> handlers =
        Lists.newArrayList( EMPTY_HANDLER, EMPTY_HANDLER, EMPTY_HANDLER,
                EMPTY_HANDLER, EMPTY_HANDLER, EMPTY_HANDLER );

    // indicates handler to use when one has not been set.
    private ImageViewMouseMotionHandler defaultHandler = ViewerMouseController.EMPTY_HANDLER;

    // the control point being dragged or null
    private ControlPointHit pendingControlPoint;

    // set when the current press started dragging an overlay
    private boolean pointerConsumed = false;

    public ViewerMouseController() {}

    /**
     * Rebuilds button bindings. The primary slot is left alone, the right-button slot is reset to
     * fn applied to the empty handler only when shortcuts are disabled, and every other slot is
     * emptied. Then each enabled click-and-drag shortcut binds its action's registered handler to
     * its button.
     */
    public void registerShortcutHandlers( MouseShortcutSet shortcuts,
            MouseHandlerRegistry handlers,
            Func1<ImageViewMouseMotionHandler,ImageViewMouseMotionHandler> fn,
            boolean skipPrimaryButtonBindings )
    {
        Preconditions.checkNotNull(shortcuts);

        for (int button=0; button < this.handlers.size(); ++button)
        {
            if (button == PRIMARY_BUTTON)
            {
                // the primary button keeps its current handler
                continue;
            }
            else if (button == SECONDARY_BUTTON)
            {
                // With shortcuts enabled, the right-button slot keeps its current handler unless a
                // shortcut below overwrites it.
                if (!shortcuts.isEnabled())
                    setHandler(button, fn.call(EMPTY_HANDLER));
            }
            else
            {
                // ignore other buttons
                setHandler(button, EMPTY_HANDLER);
            }
        }

        // and initialize based on user-defined
        shortcuts.getShortcutsByClick(ActionDescriptor.ClickBehavior.CLICK_DRAG)
            .stream()
            .filter(p -> isShortcutEnabled(skipPrimaryButtonBindings, p))
            .forEach( preset -> {
                // Throws if the shortcut's action id has no registered handler.
                ImageViewMouseMotionHandler builtIn = resolveShortcutHandler(preset, handlers, fn);
                // A button beyond the current list length grows the list through setHandler.
                setHandler(preset.getMouseButton().getButton(), builtIn);
            });
    }

    private static ImageViewMouseMotionHandler resolveShortcutHandler( MouseShortcut preset,
            MouseHandlerRegistry handlers,
            Func1<ImageViewMouseMotionHandler,ImageViewMouseMotionHandler> fn )
    {
        ImageViewMouseMotionHandler builtIn = handlers.getHandler(preset.getActionId());
        // Only the right-button binding passes through fn, matching how its empty default is
        // wrapped above.
        if (preset.getMouseButton().getButton() == SECONDARY_BUTTON)
            builtIn = fn.call(builtIn);
        return builtIn;
    }

    private static boolean isShortcutEnabled(boolean skipPrimaryButtonBindings, MouseShortcut preset)
    {
        // e.g. with skipPrimaryButtonBindings true, shortcuts on buttons 0 and 1 are dropped while
        // 2 and 3 pass; with it false, all pass.
        return !skipPrimaryButtonBindings || preset.getMouseButton().getButton() > PRIMARY_BUTTON;
    }

    public void setHandlers( ImageViewMouseMotionHandler primaryHandler,
                             ImageViewMouseMotionHandler secondaryHandler,
                             ImageViewMouseMotionHandler defaultHandler )
    {
        setPrimaryHandler( primaryHandler );
        // The secondaryHandler argument goes to slot 3, the right button, not to slot 2.
        setTertiaryHandler( secondaryHandler );
        // This handler serves wheel events through resolveHandler.
        setDefaultHandler( defaultHandler );
    }

    public void onMousePressed( ImageView view, int button, int modifiers, Point p) {

        pointerConsumed=false; // always reset flag for next interaction
        ViewingArea parent = view.getViewingArea().getViewingArea();
        // Views are resumed for the gesture; onMouseReleased suspends them again.
        parent.resumeViews();
        view.repaint();

        // test for control point hits
        if ( button==PRIMARY_BUTTON )
            pendingControlPoint = findControlPointAt(view,p);
        else
            pendingControlPoint = null;

        // A control-point grab switches off the area's drag listening until release, and no button
        // handler runs.
        if ( pendingControlPoint!=null )
        {
            parent.stopDragListening();
            return;
        }

        // A primary press on an overlay element selects it and sets pointerConsumed, so later
        // drags skip the button handler.
        if (button==PRIMARY_BUTTON && isOnControlPoint(view,p))
        {
            beginDragAt(view, p);
            pointerConsumed = true;
            return;
        }

        // Sets the viewing-area selection to this view's image, first toggling multi-selection
        // when the control modifier is down.
        updateCursor( GuiUtilities.isControlModifierDown(modifiers), view );

        final ImageViewMouseMotionHandler handler = getHandler(button);
        DebugUtilities.printTrace("User pressed mouse button '" + button + "'.");
        // An empty slot gets no cursor change and no onPress.
        if ((null != handler) && (handler != EMPTY_HANDLER))
        {
            DebugUtilities.printTrace("Mouse handler found is " + handler.getClass().getName());
            setCursor(view, handler.getCursor());
            handler.onPress(view, p);
        }
    }

    public static boolean isOnControlPoint(ImageView view, Point p)
    {
    	// Tests the overlay for an element under the point, separately from the measurement
    	// control-point search in findControlPointAt.
    	return null != view.getOverlay().findElementAt(p);
    }

    private static void beginDragAt(ImageView view, Point p)
    {
    	OverlayAnnotation overlay = view.getOverlay().findElementAt(p);
        // Marks the element under the point as hovered, then fires a SliceSelectionEvent carrying
        // it.
        view.getOverlay().updateHoveredElement((Point2D) p);

        // notify listeners of the overlay under the pointer
        view.getMainframe().fireEvent(new SliceSelectionEvent( view, overlay ) );

        // set hand cursor
        setCursor(view, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void onMouseReleased( ImageView view, int button, int modifiers, Point p)
    {
        ViewingArea parent = view.getViewingArea().getViewingArea();
        // Pending redraws are cancelled and views are suspended and released before any handler
        // sees the release.
        parent.cancelRedraw();
        parent.suspendViews();
        parent.releaseViews();

        // Ends a control-point drag. Drag listening returns only while view annotations are
        // enabled, and the button handler gets no release.
        if ( pendingControlPoint!=null ) {
            if ( view.getMainframe().getViewerSession().isViewAnnotationsEnabled() ) {
                parent.startDragListening();
            }
            pendingControlPoint=null;
            return;
        }

        final ImageViewMouseMotionHandler handler = getHandler(button);

        // A release over an overlay element still reaches the handler unless the press was
        // consumed, and the hand cursor stays.
        if (isOnControlPoint(view,p))
        {
            if ( !pointerConsumed && handler!=null )
                handler.onRelease( view, p );
            setCursor(view, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            return;
        }

        // A consumed press that ends away from any overlay element only restores the primary
        // handler's cursor.
        if ( pointerConsumed )
        {
            // the press was used for an overlay drag
            setCursor(view,getDefaultCursor());
            return;
        }

        if ( handler != null )
            handler.onRelease( view, p );
        // The default cursor is the primary handler's cursor.
        setCursor(view, getDefaultCursor());
    }

    /**
     * Updates the pixel readout and the cursor for the pointer position.
     */
    public void onMouseDragged( ImageView view, Point p, final Point elapsedSinceLastMouseDragged )
    {
        notifyPointerMoved( view,p );

        // Control points take precedence over overlay hover. The cursor comes from the hit tool
        // for the pointer's world position.
        ControlPointHit node = findControlPointAt(view,p);
        if (node != null)
        {
            SliceViewContext v = view.getSliceDisplay().getScreenMapper();
            setCursor( view, node.tool.getCursor(node.controlPointId, v.screenToWorld(p), v) );
            return ;
        }

        // A non-null region means an element is hovered: the hand cursor is shown and only that
        // region is repainted. Null falls back to the primary handler's cursor for the point.
        Rectangle updateRegion = view.getOverlay().updateHoveredElement((Point2D) p);

        if (updateRegion != null)
        {
            // set hand cursor
            setCursor( view, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );
            view.repaint(updateRegion);
        }
        else
            setCursor( view, getHandler(1).getCursorAt(view, p) );
    }


    protected void notifyPointerMoved(ImageView view, Point p)
    {
        PixelValueReadout.showPixelValue(view,p);
    }



    /**
     * The mouse was moved over an image region with a button held.
     * @param p point of the mouse event
     * @param v previous point of the mouse event
     */
    public void onMouseMoved( ImageView view, int button, int modifiers, Point p, Point v )
    {
        // During a primary-button control-point drag, each move sets the point to the world
        // position under the pointer and refreshes the tool's cursor, bypassing the button
        // handler.
        if (pendingControlPoint != null && (button==PRIMARY_BUTTON))
        {
            SliceViewContext ctx = getSliceDisplay(view);
            Coordinate4D posn = ctx.screenToWorld(p);
            pendingControlPoint.tool.updateControlPoint(posn);
            setCursor( view, pendingControlPoint.tool.getCursor(pendingControlPoint.controlPointId, ctx.screenToWorld(p), ctx) );
            return;
        }

        final ImageViewMouseMotionHandler handler = getHandler(button);
        // After a consumed overlay press the handler gets no drag. Otherwise each drag step
        // schedules a redraw and clears the pixel readout.
        if (null != handler && !pointerConsumed)
        {
            handler.onDrag( view, p, v );
            refreshView( view );
            PixelValueReadout.clearPixelValue(view);
        }
    }


    /**
     * Dispatches a mouse wheel event to the current mouse wheel handler.
     *
     * @param e the mouse wheel event
     */
    public final void mouseWheelMoved( MouseWheelEvent e )
    {
        // The source may be the ImageView itself or a component inside one, which is resolved
        // through its ImageView ancestor. Events outside any view are ignored.
        ImageView v = e.getSource() instanceof ImageView ? (ImageView) e.getSource() : EventSourceFrames.findAncestor( e,ImageView.class );
        if (null == v) return;
        ImageViewMouseMotionHandler h = resolveHandler(v);
        if ( h==null )
            return;

        // while a mouse button is held, only handlers that consume events get the wheel
        if ( (e.getModifiersEx()& (InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON2_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK))!=0) {
            // e.g. turning the wheel with the right button held reaches only a handler whose
            // consumesEvents() is true.
            if ( !h.consumesEvents() )
                return;
        }

        // Every handled wheel step schedules a redraw.
        h.onWheel(v,e);
        refreshView(v);
    }

    /**
     * Get the default cursor.
     *
     * @return obtains the primary cursor for this mouse handler
     */
    public Cursor getDefaultCursor()
    {
        // Follows slot 1, so it changes whenever the primary binding does.
        return this.getPrimaryHandler().getCursor();
    }

    /**
     * Checks to see if a mouse button has been configured with a handler (i.e. !=EMPTY_HANDLER)
     * @param button the {@link MouseEvent#getButton()}
     * @return true if has a non-empty handler, false otherwise.
     */
    public boolean hasHandler(int button)
    {
        // An index beyond the list counts as no handler, because getHandler returns EMPTY_HANDLER
        // there.
        return ( getHandler(button) != null ) && (!getHandler(button).equals(EMPTY_HANDLER));
    }

    /**
     * Causes the view that is referenced to be repainted.
     *
     * @param view view that will be refreshed
     */
    protected void refreshView( ImageView view )
    {
        final ViewingArea varea = view.getViewingArea().getViewingArea();
        // Skipped when the view has no viewing area. Otherwise views resume and a redraw is
        // scheduled rather than painted at once.
        if ( varea != null )
        {
            varea.resumeViews();
            varea.scheduleRedraw();
        }
    }

    /**
     * Toggles multi-selection if appropriate and enabled.
     *
     * @param view the view the is trying to turn on multi-selection.
     * @return false if something in progress didn't allow it
     */
    private static boolean applyMultiSelection(ImageView view)
    {
    	return SynchronizedToolFeature
    			.getLinkedModeController(view.getMainframe())
    			.toggleMultipleSelection(view.getViewingArea());
    }

    protected void updateCursor(boolean isMultiSelection, ImageView imageView)
    {
        // With the modifier held, a refused toggle returns before any selection is set.
        if (isMultiSelection)
         if (!applyMultiSelection (imageView))
         {
         	return;
         }
        final SeriesView seriesView = imageView.getViewingArea();
        // Selection is addressed by the series' absolute grid index plus the image index within
        // it.
        seriesView.getViewingArea().setSelection(seriesView.getAbsoluteGridIndex(), imageView.getImageIndex());
    }

    protected static void setCursor(ImageView view, Cursor c)
    {
        final ViewingArea viewingArea = view.getViewingArea().getViewingArea();
        // The cursor is set on the enclosing viewing area rather than on the view itself.
        viewingArea.setCursor(c);
    }

    /**
     * Gets the handler associated with the primary button.
     */
    public ImageViewMouseMotionHandler getPrimaryHandler()
    {
        // PRIMARY_BUTTON is slot 1 (BUTTON1).
        return getHandler(PRIMARY_BUTTON);
    }

    public ImageViewMouseMotionHandler getSecondaryHandler()
    {
        // Slot 2 is the middle button.
        return getHandler(MIDDLE_BUTTON);
    }

    /**
     * Provides the handler responsible for the current mouse wheel events.
     *
     * @return The mouse wheel event handler, never null.
     */
    private ImageViewMouseMotionHandler resolveHandler( ImageView v )
    {
        // A null view yields the default without consulting the session.
        if ( null == v )
            return defaultHandler;

        // Unchecked cast of the attachment written by storeCustomWheelHandler.
        ValueSource<HandlerResolver> f = (ValueSource<HandlerResolver>)
            v.getMainframe().getViewerSession().getAttachments().get(CUSTOM_MOUSE_WHEEL_HANDLER_KEY);

        ImageViewMouseMotionHandler handler = null;
        // A missing attachment, a null resolver or a resolver that returns null all fall back to
        // defaultHandler.
        if ( f!=null ) {
            HandlerResolver func = f.getValue();
            if (null != func)
                handler = func.selectHandler(v, defaultHandler);
        }
        if ( handler==null )
            handler = defaultHandler;
        return handler;
    }

    public ImageViewMouseMotionHandler getTertiaryHandler()
    {
        // Slot 3 is the right button (BUTTON3).
        return getHandler(3);
    }

    public ImageViewMouseMotionHandler getHandler( int button )
    {
        // Out-of-range button numbers read as EMPTY_HANDLER instead of throwing; a negative number
        // still throws from get.
        return button >= handlers.size()? EMPTY_HANDLER : handlers.get(button);
    }

    private void setHandler( int button, ImageViewMouseMotionHandler handler )
    {
        // Grows the list to button + 5 entries, padding with empty handlers. e.g. button 7 on a
        // 6-entry list adds entries 6 through 11, giving 12.
        if ( button >= handlers.size() )
        {
            int c = handlers.size();
            int d = button + 5;
            handlers.ensureCapacity( d );
            for (int i=c; i< d; ++i)
                handlers.add(EMPTY_HANDLER);
        }
        handlers.set(button, handler);
    }

    public void setPrimaryHandler( ImageViewMouseMotionHandler handler )
    {
        // Slot 1 is PRIMARY_BUTTON.
        setHandler( 1,handler );
    }

    protected void setSecondaryHandler( ImageViewMouseMotionHandler handler )
    {
        setHandler( 2,handler );
    }

    protected void setTertiaryHandler( ImageViewMouseMotionHandler handler )
    {
        setHandler( 3,handler );
    }

    /**
     * Sets the default mouse wheel handler, used when no custom handler is resolved.
     *
     * @param defaultHandler The default mouse wheel handler.
     * @see #resolveHandler
     */
    protected void setDefaultHandler( ImageViewMouseMotionHandler defaultHandler )
    {
        // Affects only wheel dispatch and the fallback passed to a custom HandlerResolver; button
        // slots are untouched.
        this.defaultHandler = defaultHandler;
    }

    protected ImageViewMouseMotionHandler getDefaultHandler()
    {
        return this.defaultHandler;
    }

    /**
     * Returns a hit for the first tool, in list order, that reports a control point within
     * threshold world units of pos, or null if none does.
     */
    private static ControlPointHit findControlPoint( List<ControlPointInteraction> tools, Coordinate4D pos, double threshold )
    {
        for (ControlPointInteraction tool : tools)
        {
            ControlPointId id = tool.findControlPoint(pos, threshold);
            if (id != null)
                return new ControlPointHit(tool,id);
        }
        return null;
    }

    private static ControlPointHit findControlPointAt(ImageView view, Point onScreen)
    {
        SliceViewContext ctx = getSliceDisplay(view);
        // The hit radius is 10 screen pixels, converted to a world distance under the current
        // mapping.
        return findControlPoint( view.getMeasurements(),
                                 ctx.screenToWorld(onScreen),
                                 getPixelDistance(10.0, ctx) );
    }

    public static SliceViewContext getSliceDisplay(ImageView view)
    {
        return view.getSliceDisplay().getScreenMapper();
    }

    public static double getPixelDistance(double pixels, SliceViewContext ctx)
    {
        // Maps two screen points a given horizontal distance apart into world space and returns
        // the spatial length between them. e.g. at 0.5 world units per pixel, 10 pixels gives 5.0.
        Point2D.Double x = new Point2D.Double(0, 0);
        Point2D.Double y = new Point2D.Double(pixels, 0);
        Coordinate4D a = ctx.screenToWorld(x);
        Coordinate4D b = ctx.screenToWorld(y);
        b.minusEquals(a);
        return b.spatialLength();
    }

    public static void storeMiddleMouseMenu( ViewSessionBase s, PopupMenuFactory loader )
    {
        s.putAttachment( MIDDLE_MOUSE_POPUP_MENU_KEY, ViewerMouseController.fixedValue(loader) );
    }

    public static void storeCustomWheelHandler( ViewSessionBase s, HandlerResolver f )
    {
        // resolveHandler reads this attachment afresh on every wheel event.
        s.putAttachment( CUSTOM_MOUSE_WHEEL_HANDLER_KEY, ViewerMouseController.fixedValue(f) );
    }

    private static <T> ValueSource<T> fixedValue(final T value)
    {
        return new ValueSource<T>()
        {
            // Availability is true only for a non-null value; getValue returns the value either
            // way.
            @Override
            public boolean isValueAvailable() { return value != null; }
            @Override
            public T getValue() { return value; }
        };
    }

}
