/*
 * Moves one series view's stack to the slice that matches what a user-stacked series view shows.
 * registerLinkedSeries caches each displayed view's ImageGrid in a map with weak keys, so an entry
 * can vanish once its view is no longer referenced elsewhere. stackSeries needs both views
 * registered and their planes within a parallel tolerance. It maps the reference plane's midpoint
 * and normal through the grid alignment transform, searches the target dataset for a slice at that
 * location with a near-parallel normal, and moves the cursor there. Each exit without a move
 * writes a trace line.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SliceLocator;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Util.Log;

import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.ImageGridUtils;
import com.syrobex.lib.imaging.transform.LinearTransform3D;
import com.syrobex.lib.imaging.transform.OrientationFilter;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.imaging.transform.VectorOrientation;
import com.syrobex.viewer.dicomstorage.StackingDebugLog;

import java.util.WeakHashMap;

public class SeriesStackAligner {

    /**
     * Cosine threshold used by the slice filter in stackSeries when comparing candidate slice
     * normals with the transformed reference normal.
     */
    static final double ANGLE_TOLERANCE_COS = Math.cos(0.17453292519943295);
    /**
     * Cosine threshold, cos(π/4) ≈ 0.707, used for the whole-series parallel check before any
     * slice search.
     */
    private static final double ORIENTATION_TOLERANCE_COS = Math.cos(Math.PI / 4);

    /**
     * Weak keys mean the cache never keeps a SeriesView alive on its own.
     */
    private final WeakHashMap<SeriesView, ImageGrid> imageGrids = new WeakHashMap<SeriesView, ImageGrid>();

    public SeriesStackAligner() {
    }

    public void registerLinkedSeries(SeriesView linkedSeriesView) {
        String traceStart = "Manual linked stacking registration for SeriesView " + linkedSeriesView + ": ";
        StackingDebugLog.trace(traceStart + " registration begins.");

        // The old grid is dropped first, so a view that fails the checks below ends up
        // unregistered and stackSeries returns early for it.
        imageGrids.remove(linkedSeriesView);

        SliceRenderer linkedRenderer = linkedSeriesView.getImageView(0).getSliceDisplay();
        // Counts as displayed only when the renderer has a valid image and its dataset is ready.
        if (!isDisplayed(linkedRenderer)) {
            StackingDebugLog.trace(traceStart + "Not registering this SeriesView because it's not being displayed.");
            return;
        }

        Coordinate4D linkedSliceNormal = getSliceNormal(linkedRenderer);
        if (linkedSliceNormal == null) {
            StackingDebugLog.trace(traceStart + "Not registering this SeriesView because it has no sliceNormal.");
            return;
        }

        // The cached grid comes from the primary image parameters; stackSeries later reads the
        // reference grid from the secondary ones.
        imageGrids.put(linkedSeriesView, linkedRenderer.getImageParameters().getImageGrid());
        StackingDebugLog.trace(traceStart + "done. Series UID is " + linkedSeriesView.getSeriesInfo().getSeriesInstanceUid());
    }

    private ImageGrid getImageGrid(SeriesView seriesView) {
        return imageGrids.get(seriesView);
    }

    private static Coordinate4D getSliceNormal(SliceRenderer stackRenderer) {
        BoundedPlane imagePlane = stackRenderer.getImagePlane();
        if (imagePlane == null) {
            return null;
        } else {
            return imagePlane.getNormal();
        }
    }

    private static boolean isDisplayed(SliceRenderer stackRenderer) {
        return stackRenderer.hasValidImage() && stackRenderer.getImageDataset().isReady();
    }

    public void stackSeries(SeriesView seriesViewToStack, SeriesView manuallyStackedSeriesView) {
        String uid = "";
        String viewportString = "[,]";
        // The UID and viewport text are only worked out when debug tracing is on; otherwise the
        // placeholders stay in the trace prefix.
        if (StackingDebugLog.debugEnabled) {
            try {
                uid = seriesViewToStack.getSeriesInfo().getSeriesInstanceUid();
            } catch (NullPointerException e) {
                // Any NullPointerException while reading the UID is caught, and "null" is written
                // in its place.
                uid = "null";
            }

            viewportString = "[" + seriesViewToStack.getAbsoluteGridIndex() + "," + seriesViewToStack.getImageView(0).getImageIndex() + "]";
        }

        String traceStart = "Manual stacking seriesView, uid " + uid + ", in viewport " + viewportString + ": ";

        StackingDebugLog.trace(traceStart + "Trying to match this series with series uid " + manuallyStackedSeriesView.getSeriesInfo().getSeriesInstanceUid() + " being stacked in viewport [" + seriesViewToStack.getAbsoluteGridIndex() + "," + seriesViewToStack.getImageView(0).getImageIndex() + "].");

        ImageGrid imageGrid = getImageGrid(seriesViewToStack);
        ImageGrid manuallyStackedSeriesViewGrid = getImageGrid(manuallyStackedSeriesView);

        // Both views must have been registered successfully.
        if (imageGrid == null || manuallyStackedSeriesViewGrid == null) {
            StackingDebugLog.trace(traceStart + "Not stacking this series because ImageGrid is null.");
            return;
        }

        if (!VectorOrientation.isParallel(ORIENTATION_TOLERANCE_COS, imageGrid.getPixelBoundedPlane().getNormal(), manuallyStackedSeriesViewGrid.getPixelBoundedPlane().getNormal())) {
            StackingDebugLog.trace(traceStart + "Not stacking this series because it's not parallel to series being stacked by user.");
            return;
        }

        SliceStack sliceStack = seriesViewToStack.getSeriesSource().getSliceDisplay();
        ImageDataset imageSeries = sliceStack.getSeries();

        // Index -1 marks "not found"; it survives when the frames differ or the transform fails,
        // and the index check below then exits.
        StackPosition proposedNewStackPosition = new StackPosition(-1);
        ImageGrid referenceSeriesImageGrid = manuallyStackedSeriesView.getImageView(0).getSliceDisplay().getSecondaryImageParameters().getImageGrid();

        try {
            // The frames of reference are compared by identity, not equals, so only the same
            // object lets the search run.
            if (manuallyStackedSeriesViewGrid.getFrameOfReference() == referenceSeriesImageGrid.getFrameOfReference()) {
                // The transform maps coordinates of the user-stacked view's grid into the grid of
                // the view being stacked.
                LinearTransform3D transform = ImageGridUtils.calculateGridAlignment(manuallyStackedSeriesViewGrid, imageGrid);
                BoundedPlane plane = referenceSeriesImageGrid.getImageBoundedPlane();
                Coordinate4D lockedPointRegisteredPosition = transform.transform(plane.getMidpoint());
                Coordinate4D normal = transform.transformVector(plane.getNormal());
                // A linear transform can change the vector's length, so it is rescaled to unit
                // spatial length before the parallel checks.
                normal = normal.normalizeSpatialLength();
                AbsoluteLocation location = new AbsoluteLocation(imageGrid.getFrameOfReference(), lockedPointRegisteredPosition);
                // The anonymous filter below can capture only a final local, so the reassigned
                // normal is copied here.
                final Coordinate4D finalNormal = normal;

                OrientationFilter filter = new OrientationFilter() {
                    @Override
                    public boolean acceptOrientation(Coordinate4D normal) {
                        return VectorOrientation.isParallel(ANGLE_TOLERANCE_COS, finalNormal, normal);
                    }
                };

                proposedNewStackPosition = SliceLocator.findSliceInDataset(imageSeries, sliceStack.getSortedImages(), location, null, filter);
            }
        } catch (TransformException e) {
            // The failure is logged, and the method carries on to the not-found exit.
            Log.logException("Unable to calculate transformation between image grids ", e);
        }

        if (proposedNewStackPosition.getIndex() < 0) {
            StackingDebugLog.trace(traceStart + "Not stacking this series because no matching slice position was found.");
            return;
        }

        // Nothing is moved or reloaded when the found slice is already the current one.
        if (sliceStack.getImageCursor().getCurrentIndex().equals(proposedNewStackPosition)) {
            StackingDebugLog.trace(traceStart + "Not stacking this series because new calculated position is the same as current position: "
                                   + proposedNewStackPosition.getIndex());
            return;
        }
        // Scrolling is enabled before the cursor moves; the initial cursor location is set from
        // the same sorted images, then events fire and the view reloads with the new slice.
        sliceStack.setScrollEnabled(true);
        sliceStack.getImageCursor().moveTo(proposedNewStackPosition);
        sliceStack.setInitialCursorLocation(sliceStack.getSortedImages().withStackPosition(proposedNewStackPosition));
        seriesViewToStack.fireImageEvents();
        seriesViewToStack.reloadAll();

        StackingDebugLog.trace(traceStart + "Series has been stacked to new position " + proposedNewStackPosition.getIndex());

    }

}
