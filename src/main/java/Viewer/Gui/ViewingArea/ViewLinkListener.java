/*
 * Routes 3D cursor and stack navigation events to one of four link strategies chosen from the
 * session's link settings. It also supplies the location, coordinate and parallelism helpers those
 * strategies call. The constructor, and each ViewLinkChangeEvent received while the series is
 * attached, rebuild the strategy through applyLinkMode, which may also replay the current location
 * and stack position so the new strategy starts in step. Coordinates cross frames of reference
 * through registration transforms; when none is found, values pass through unchanged.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;

import MelvaVo.RegistrationDataFeature;
import MelvaVo.SpatialTransform;

import Viewer.Event.Cursor3DMoveEvent;
import Viewer.Event.ImageNavigationEvent;
import Viewer.Event.ViewLinkChangeEvent;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Session.ViewLinkMode;
import Viewer.Session.ViewSessionBase;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.VectorOrientation;
import com.syrobex.lib.rendering.ImageParameters;

import java.util.EventObject;
import java.util.Objects;

public class ViewLinkListener implements EventListener
{
    /**
     * Passed as both tolerances to isNear when locationsMatch compares coordinates.
     */
    private final static double TOLERANCE = .000001;

    final SeriesView series;
    /**
     * Replaced on every call to applyLinkMode, which assigns it on each path, so it is set once
     * the constructor returns.
     */
    private ViewEventListener linkStrategy;

    public ViewLinkListener(SeriesView series)
    {
        this.series = Objects.requireNonNull(series);
        ViewLinkMode viewLinkMode = getSession().getLinkMode();
        // Manual linked stacking is passed as a null mode here. At construction manual mode
        // therefore falls to the default location handler when the 3D cursor is on, and to
        // ViewerHolder otherwise. A replay is requested when either feature is enabled.
        applyLinkMode(viewLinkMode == ViewLinkMode.MANUAL_LINKED_STACKING ? null : viewLinkMode,
            getSession().isLinkedStackingEnabled(), getSession().isThreeDCursorEnabled(),
            getSession().isLinkedStackingEnabled() || getSession().isThreeDCursorEnabled());
    }

    @Override
    public void eventReceived(EventObject evt)
    {
        if (!series.isAttached())
            return;
        if (evt instanceof ViewLinkChangeEvent)
        {
            ViewLinkChangeEvent viewLinkChangeEvent = (ViewLinkChangeEvent)evt;
            // A replay is requested only when the new flag was just switched on (new true, old
            // false), or when the first flag is set and the second is not.
            applyLinkMode(
                viewLinkChangeEvent.getNewMode(), viewLinkChangeEvent.getNewFlag(), viewLinkChangeEvent.isFirstFlag(),
                (viewLinkChangeEvent.getNewFlag() && !viewLinkChangeEvent.getOldFlag())
                || (viewLinkChangeEvent.isFirstFlag() && !viewLinkChangeEvent.isSecondFlag()));
        }
        else if (evt instanceof Cursor3DMoveEvent)
            linkStrategy.onLocationEvent((Cursor3DMoveEvent)evt);
        else if (evt instanceof ImageNavigationEvent)
            linkStrategy.onStackEvent((ImageNavigationEvent)evt);
    }

    private ViewSessionBase getSession()
    {
        return getViewingArea().getMainFrame().getViewerSession();
    }

    final boolean isEventFromSeries(EventObject evt)
    {
        return ((ImageView)evt.getSource()).getViewingArea() == series;
    }

    private void applyLinkMode(ViewLinkMode newMode, boolean newFlag, boolean isFirstFlag, boolean eventOccurred)
    {
        // Order matters: isFirstFlag wins over both stacking modes, and any case not matched,
        // including a null mode, falls to ViewerHolder.
        if (isFirstFlag)
            linkStrategy = new DefaultLocationHandler(this);
        else if (newFlag && newMode == ViewLinkMode.MANUAL_LINKED_STACKING)
            linkStrategy = new LinkedStackingHandler(this);
        else if (newFlag && newMode == ViewLinkMode.AUTO_LINKED_STACKING)
            linkStrategy = new AutoLinkedStackingListener(this);
        else
            linkStrategy = new ViewerHolder(this);

        ViewingArea viewingArea = getViewingArea();
        if (viewingArea == null)
            return;

        SeriesView seriesView = viewingArea.getSelectedSeriesView();
        if (seriesView == null || seriesView.isDetached())
            return;
        if (!series.isDetached())
            series.setOverlayVisibility(true);
        ImageView currentImageView = seriesView.getCurrentImageView();
        boolean linked = newFlag || isFirstFlag;
        if (!linked)
            return;
        // Replay: the viewing area's location in the current view's frame is applied, or the
        // view's midpoint when it has none. A 3D move event then carries the location read back
        // after that update, followed by a stack event with SYSTEM origin, both sent to the newly
        // built strategy.
        if (eventOccurred)
        {
            ImageParameters imageParameters = currentImageView.getSliceDisplay().getImageParameters();
            FrameOfReference frameOfReference = imageParameters.getFrameOfReference();
            AbsoluteLocation eventLocation = viewingArea.getLocation(frameOfReference);
            if (eventLocation == null)
                eventLocation = createDefaultLocation(currentImageView);

            // Send a 3D event to the appropriate ImageView.
            viewingArea.setLocationFromView(currentImageView, eventLocation);
            linkStrategy.onLocationEvent(
                new Cursor3DMoveEvent(currentImageView, null, viewingArea.getLocation(frameOfReference)));
            // Send a stack event to the appropriate ImageView.
            linkStrategy.onStackEvent(new ImageNavigationEvent(currentImageView, ImageNavigator.Originator.SYSTEM, true));
        }
    }

    final ViewingArea getViewingArea()
    {
        return series.getViewingArea();
    }

    /**
     * Builds a location at the midpoint of the view's secondary image parameters, in their frame
     * of reference.
     */
    static AbsoluteLocation createDefaultLocation(ImageView imageView)
    {
        ImageParameters imageParameters = imageView.getSliceDisplay().getSecondaryImageParameters();
        return new AbsoluteLocation(imageParameters.getFrameOfReference(), imageParameters.getMidpointWorld());
    }

    boolean locationsMatch(AbsoluteLocation location1, AbsoluteLocation location2)
    {
        // Two nulls match; one null does not. location2 is moved into location1's frame.
        // convertLocation returns its input when no transform exists, so the frames can still
        // differ, and then the locations do not match.
        if (location1 == null)
            return location2 == null;
        if (location2 == null)
            return false;
        // convert location2 to the coordinate space of location1
        AbsoluteLocation convertedLocation2 = convertLocation(location1.getFrameOfReference(), location2);
        if (convertedLocation2 == null)
            return false;
        // if the coordinates space still does not match, they do not match
        if (!location1.getFrameOfReference().equals(convertedLocation2.getFrameOfReference()))
            return false;
        // if the coordinates are near enough, they match
        return location1.getCoordinate4D().isNear(convertedLocation2.getCoordinate4D(), TOLERANCE, TOLERANCE);
    }

    AbsoluteLocation convertLocation(FrameOfReference frameOfReference, AbsoluteLocation location)
    {
        // Without a transform between the frames, the location is returned as is, still in its own
        // frame.
        SpatialTransform spatialTransform = getTransform(location.getFrameOfReference(), frameOfReference);
        if (spatialTransform == null)
            return location;
        return new AbsoluteLocation(frameOfReference, spatialTransform.transformPoint(location.getCoordinate4D()));
    }

    /**
     * Uses transformVector, for directions such as plane normals; returns the input when no
     * transform exists.
     */
    final Coordinate4D convertCoordinate(Coordinate4D cos, FrameOfReference frameOfReference1,
        FrameOfReference frameOfReference2)
    {
        SpatialTransform transform = getTransform(frameOfReference1, frameOfReference2);
        if (transform == null)
            return cos;
        return transform.transformVector(cos);
    }

    private SpatialTransform getTransform(FrameOfReference frameOfReference1, FrameOfReference frameOfReference2)
    {
        // With no viewing area there is no main frame for the registration lookup, so callers get
        // the same result as for unregistered frames.
        if (getViewingArea() == null)
            return null;
        return RegistrationDataFeature.getTransform(getViewingArea().getMainFrame(), frameOfReference1, frameOfReference2);
    }

    static boolean areParallel(Coordinate4D v1, Coordinate4D v2)
    {
        // Parallel within the angle cosine tolerance shared with SeriesStackAligner.
        return VectorOrientation.isParallel(SeriesStackAligner.ANGLE_TOLERANCE_COS, v1, v2);
    }

    /**
     * Moves the series' image cursor so the current view lands on newPosition. Invalid positions
     * are ignored. The target is newPosition shifted back by the view's stack position offset.
     * Scrolling is enabled, the cursor moves and image events fire only when the target differs
     * from the current index.
     */
    public static void applyDisplacement(SeriesView series, StackPosition newPosition)
    {
        SliceStack dataset = series.getDisplayedDataset();
        if (!dataset.getSortedImages().isValidPosition(newPosition))
            return;
        StackPosition targetPosition = newPosition.offset(
            -series.getCurrentImageView().getSliceDisplay().getStackPositionOffset());
        if (!dataset.getImageCursor().getCurrentIndex().equals(targetPosition))
        {
            dataset.setScrollEnabled(true);
            dataset.getImageCursor().moveTo(targetPosition);
            series.fireImageEvents();
        }
    }
}
