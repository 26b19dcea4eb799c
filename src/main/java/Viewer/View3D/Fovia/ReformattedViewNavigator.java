/*
 * Drives a reformatted view. A plane controller built from the view's volume dataset defines the
 * slicing plane, and each setter then writes zoom, centre point and stack position into the view's
 * slice state and refreshes the view. The frame of reference is captured once at construction from
 * the current image and used to read the viewing area's location. moveViewTo projects that
 * location and this view's normal onto another view's plane, then moves the location along the
 * resulting line.
 */
package Viewer.View3D.Fovia;

import MelvaVo.OrthogonalPlaneController;
import MelvaVo.ReslicePlaneController;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.WorldReferenceSliceManager;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ParametricLine;
import com.syrobex.lib.rendering.ImageParameters;

public class ReformattedViewNavigator {
    private final ImageView imageView;
    private final OrthogonalPlaneController planeController;
    private FrameOfReference frameOfReference;

    public ReformattedViewNavigator(ImageView view) {
        imageView = view;
        // Any view whose dataset is not a FoviaVolumeDataset is rejected, because the plane
        // controller needs that dataset's volume and source dataset.
        if ( !(imageView.getDataset() instanceof FoviaVolumeDataset) )
            throw new IllegalArgumentException("Target ImageView should contain a reformated Dataset");

        FoviaVolumeDataset dataset = (FoviaVolumeDataset) imageView.getDataset();
        planeController = new ReslicePlaneController(dataset.getVolume(), dataset.getSourceDataset());
        frameOfReference = getImageParameters().getFrameOfReference();
    }

    public Coordinate4D getCurrentCoordinate() {
        AbsoluteLocation currentLocation = imageView.getViewingArea().getViewingArea().getLocation(frameOfReference);
        // With no location recorded for this frame of reference, the zero coordinate is returned
        // rather than null.
        if (null == currentLocation)
            return Coordinate4D.ZERO_COORD;
        return currentLocation.getCoordinate4D();
    }

    public void setPlane(Coordinate4D pt1, Coordinate4D pt2, Coordinate4D pt3, double zoomFactor) {
        planeController.setPlaneFromPoints(pt1, pt2, pt3);
        // Resets the stack to position 0, whereas setPlaneWithoutReset keeps the renderer's
        // current stack offset.
        applyPlaneState(pt1, zoomFactor, new StackPosition(0));
    }

    public void setPlaneWithoutReset(Coordinate4D pt1, Coordinate4D pt2, Coordinate4D pt3, double zoomFac) {
        planeController.setPlaneFromPoints(pt1, pt2, pt3);
        applyPlaneState(pt1, zoomFac, null);
    }

    public void setPlaneAtDistance(double distance, Coordinate4D pt1, Coordinate4D pt2) {
        planeController.setSlicePlane(distance, pt1, pt2);
        SliceRenderer sliceDisplay = imageView.getSliceDisplay();
        // Keeps the renderer's current zoom and centres on the second point.
        applyPlaneState(pt2, sliceDisplay.getNormalizedZoomFactor(), null);
    }

    public BoundedPlane getBoundedPlane() {
        // Returns null when there is no view or the renderer has no valid secondary image.
        if (imageView != null && imageView.getSliceDisplay().hasValidSecondaryImage()) {
            return imageView.getSliceDisplay().getSecondaryImagePlane();
        }
        return null;
    }

    public void moveViewTo(ImageView targetView, Coordinate4D pt) {
        ImageParameters imageParameters = getImageParameters();

        ViewingArea currentStudy = imageView.getViewingArea().getViewingArea();

        BoundedPlane targetPlane = targetView.getSliceDisplay().getImagePlane();
        AbsoluteLocation currentLocation = currentStudy.getLocation(frameOfReference);
        Coordinate4D coordinate4D = null == currentLocation ? Coordinate4D.ZERO_COORD : currentLocation.getCoordinate4D();

        BoundedPlane plane = targetPlane;
        // The current location is projected onto the target view's plane, giving the line's
        // starting point.
        Coordinate4D pos = plane.projectToPlane(coordinate4D);

        // This view's normal is projected into the target plane to give the line's direction.
        Coordinate4D dir = plane.projectVectorToPlane(imageParameters.getNormalVector());

        ParametricLine line = new ParametricLine(pos, dir);
        // The line is evaluated at the displacement computed for pt, so the new location lies on
        // that line.
        Coordinate4D coordinate = line.computeLocation(line.computeDisplacement(pt));

        // The new location is tagged with the current image's frame of reference and set on behalf
        // of the target view.
        currentStudy.setLocationFromView(targetView, new AbsoluteLocation(imageParameters.getFrameOfReference(), coordinate) );
    }

    private ImageParameters getImageParameters() {
        return imageView.getDataset().getImageParameters(imageView.getDataset().getCurrentImage());
    }

    public boolean isRenderable() {
        return FoviaViewHelper.isFoviaView(imageView);
    }

    /**
     * Applies the zoom factor and location to the view's slice state, moves to the given stack position
     * (or the renderer's current offset when none is given) and refreshes the view.
     */
    private void applyPlaneState(Coordinate4D point, double zoomFactor, StackPosition position) {
        SliceRenderer renderer = imageView.getSliceDisplay();
        // This cast assumes the slice state's cursor is a WorldReferenceSliceManager; any other
        // cursor type throws ClassCastException.
        WorldReferenceSliceManager manager = (WorldReferenceSliceManager) imageView.getSliceState().getImageCursor();
        renderer.setNormalizedZoomFactor(zoomFactor);
        manager.setCoordinate(point);
        // A null position keeps the renderer's current stack offset instead of jumping to a fixed
        // slice.
        if ( null == position )
            manager.moveTo(new StackPosition(renderer.getStackPositionOffset()));
        else
            manager.moveTo(position);
        FoviaViewHelper.refreshView(imageView, true);
    }
}
