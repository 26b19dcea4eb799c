/*
 * Rotates the displayed slice as the user drags around the centre of the image view. On press it
 * records the view centre and a start angle that combines the current rotation with the pointer's
 * angle. Each drag sets the rotation to that start angle minus the new pointer angle and then
 * reloads the viewing area. Flip state is folded in through a sign, so the drag still turns the
 * image the same way the pointer moves when the image is mirrored.
 */
package com.syrobex.viewer.rotate;

import MelvaVo.Icons;
import MelvaVo.ViewerCursors;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.MouseHandler.ImageViewMouseMotionHandler;

import java.awt.Cursor;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

public class RotateToolMouseHandler extends ImageViewMouseMotionHandler {

    private static final String cursorImageName = "rotate_tool_cursor.png";

    static final Cursor cursor = ViewerCursors.loadCursor(cursorImageName, "rotate_tool");

    private Point2D center;
    private double initialAngle;

    @Override
    public void onPress(ImageView imageView, Point2D screenCoords) {
        // The centre is the middle of the view in screen pixels, not the image's own centre, so
        // rotation is about the visible middle.
        center = new Point2D.Double(imageView.getWidth() / 2, imageView.getHeight() / 2);
        // Example with no flips: a rotation of 0.5 rad and a press at pointer angle 0.2 give 0.7;
        // a drag to angle 0.4 then sets 0.7 - 0.4 = 0.3, a change equal to the pointer's change in
        // angle.
        initialAngle = getRotationAngle(imageView) + computeAngle(screenCoords);
    }

    @Override
    public void onDrag(ImageView imageView, Point2D screenCoords, Point2D scaledScreenCoords) {
        // Drags do nothing for a null view, an invalid image, or an animated or read-only dataset,
        // although the press has already recorded its angles.
        if (!canRotate(imageView)) {
            return;
        }
        double angle = computeAngle(screenCoords);
        applyRotation(imageView, initialAngle - angle);
        imageView.getViewingArea().reloadAll();
    }

    private double computeAngle(Point2D screenCoords) {
        double dX = screenCoords.getX() - center.getX();
        // Y is reversed because screen Y grows downward, so atan2 gives the usual counterclockwise
        // angle in radians, from -pi to pi.
        double dY = center.getY() - screenCoords.getY();
        return Math.atan2(dY, dX);
    }

    private static boolean canRotate(ImageView imageView) {
        return imageView != null &&
               imageView.getSliceDisplay().hasValidImage() &&
              (!imageView.getDataset().isAnimated()) &&
              (!imageView.getDataset().isReadOnly());
    }

    @Override
    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public ImageIcon getIcon() {
        return Icons.getScaledIcon(cursorImageName, 18, 18);
    }

    private static double getRotationAngle(ImageView imageView) {
        SliceRenderer sliceDisplay = imageView.getSliceDisplay();

        // One flip reverses the sense of rotation, and two flips cancel and leave the sign at 1.
        double sign = 1.0;
        if (sliceDisplay.isFlipX()) {
            sign *= -1.0;
        }
        if (sliceDisplay.isFlipY()) {
            sign *= -1.0;
        }

        return sign * imageView.getSliceDisplay().getRotationAngle();
    }

    private static void applyRotation(ImageView imageView, double angle) {
        SliceRenderer sliceDisplay = imageView.getSliceDisplay();

        double sign = 1.0;
        if (sliceDisplay.isFlipX()) {
            sign *= -1.0;
        }
        if (sliceDisplay.isFlipY()) {
            sign *= -1.0;
        }

        // Uses the same sign as getRotationAngle, so a value read there and written back here
        // gives the same stored angle under any flip state.
        sliceDisplay.setRotationAngle(sign * angle);
    }
}
