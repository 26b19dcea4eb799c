package com.syrobex.viewer.advancedvisualization.ui;

import MelvaVo.IconLoader;
import MelvaVo.Icons;
import MelvaVo.ViewerCursors;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.MouseHandler.ImageViewMouseMotionHandler;
import Viewer.StudyInfo.InternalStudySource;
import Viewer.View3D.Fovia.FoviaSourceDataset;
import Viewer.View3D.Fovia.FoviaViewHelper;
import Viewer.View3D.Fovia.FoviaVolumeDataset;
import Viewer.View3D.Fovia.ReformattedViewNavigator;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;

import java.awt.Cursor;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

/**
 * A mouse tool that tilts the displayed plane of a volume view by dragging. A press records the
 * start point, the current image's row and column vectors, a plane navigator and a slice spacing.
 * It also hides the scroller and lowers interpolation quality. Each drag rebuilds the plane from
 * those saved vectors, using the offset from the press point. A release restores the scroller and
 * normal interpolation. Every event is ignored unless the view has a non-empty Fovia dataset from
 * the internal visible source.
 */
public class ObliqueMouseToolHandler extends ImageViewMouseMotionHandler {

    /**
     * Tilt limit of 90 degrees, in radians.
     */
    private static final double MAX_TILT_ANGLE = Math.PI / 2.0;

    private ReformattedViewNavigator rotator;
    private Point2D lastPoint;
    private Coordinate4D rowVector;
    private Coordinate4D columnVector;
    private double sliceSpacing;
    /**
     * Records at press whether a scroller was shown, so release only brings it back in that case.
     */
    private boolean restoreFlag = true;

    @Override
    public Cursor getCursor() {
        return ViewerCursors.TILT_CURSOR;
    }

    @Override
    public ImageIcon getIcon() {
        return Icons.getScaledIcon("tilt_cursor32.png", 18, 18);
    }

    @Override
    public void onPress(ImageView view, Point2D point) {
        if (!isToolEnabled(view)) {
            return;
        }
        restoreFlag = view.hasScroller();
        view.hideScroller();
        // Drag angles are measured from this press point, not from the previous drag point, so
        // each drag recomputes the plane from the start.
        lastPoint = point;
        ImageDataset dataset = view.getDataset();
        ImageParameters params = dataset.getImageParameters(dataset.getCurrentImage());
        rowVector = params.getRowVector();
        columnVector = params.getColumnVector();
        rotator = new ReformattedViewNavigator(view);
        SliceRenderer display = view.getSliceDisplay();
        display.setInterpolationMediumFast();
        // The normalized zoom factor serves as the slice spacing passed to the navigator.
        sliceSpacing = display.getNormalizedZoomFactor();
    }

    @Override
    public void onDrag(ImageView view, Point2D point, Point2D previousPoint) {
        if (!isToolEnabled(view)) {
            return;
        }
        // Ignores drags with no recorded press, such as after release or after a press the tool
        // rejected.
        if (lastPoint == null) {
            return;
        }
        double x = point.getX();
        double y = point.getY();
        int height = view.getHeight();
        int width = view.getWidth();
        double deltaX = x - lastPoint.getX();
        double deltaY = y - lastPoint.getY();
        // Scales drag distance by 0.8π per pixel span of the shorter side: in a 400x500 view this
        // is about 0.00628 rad per pixel, so a 100-pixel drag gives about 0.628 rad (36 degrees).
        double rotationAmount = Math.PI * 0.8 / Math.min(width, height);

        // Horizontal drag rotates about the column vector; vertical drag tilts, limited to +/- 90 degrees.
        double angleX = deltaX * rotationAmount;
        double angleY = deltaY * rotationAmount;
        // With that rate, vertical drags past about 250 pixels stay at π/2.
        angleY = Math.max(-MAX_TILT_ANGLE, Math.min(MAX_TILT_ANGLE, angleY));

        Coordinate4D newRow = Coordinate4D.rotateVector(rowVector, columnVector, angleX);
        // Cross products rebuild the plane's axes from the rotated vectors; swapping operands
        // would flip their direction.
        Coordinate4D routineRow = columnVector.cross(newRow);
        Coordinate4D newCol = Coordinate4D.rotateVector(columnVector, newRow, -angleY);
        Coordinate4D routineCol = routineRow.cross(newCol);
        // Fovia views center the plane on the source dataset's midpoint; other views keep the
        // navigator's current coordinate and use setPlaneWithoutReset.
        if (FoviaViewHelper.isFoviaView(view)) {
            FoviaVolumeDataset dataset = (FoviaVolumeDataset) view.getDataset();
            FoviaSourceDataset source = dataset.getSourceDataset();
            rotator.setPlane(source.getMidpoint(), routineCol, newCol, sliceSpacing);
        } else {
            rotator.setPlaneWithoutReset(rotator.getCurrentCoordinate(), routineCol, newCol, sliceSpacing);
        }
    }

    @Override
    public void onRelease(ImageView view, Point2D point) {
        if (!isToolEnabled(view)) {
            return;
        }
        if (restoreFlag) {
            view.showScroller();
        }
        // Clearing lastPoint makes later drags do nothing until the next press.
        lastPoint = null;
        SliceRenderer display = view.getSliceDisplay();
        display.setInterpolationNormal();
    }

    /**
     * Enabled only when the view has a Fovia dataset, that dataset comes from the internal visible
     * source, and it is not empty.
     */
    private static boolean isToolEnabled(ImageView view) {
        if (!FoviaViewHelper.hasFoviaDataset(view)) {
            return false;
        } else if (!InternalStudySource.INTERNAL_VISIBLE.equals(view.getDataset().getStudySeries().getDataSource())) {
            return false;
        } else if (view.getDataset().isEmpty()) {
            return false;
        } else {
            return true;
        }
    }
}
