/*
 * Implements SpineLabelListener with an empty drag callback, so every drag is ignored;
 * SpineLabelListener.NO_OP holds one.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.geom.Point2D;

final class NoOpSpineLabelListener implements SpineLabelListener {
    @Override
    public void onLabelDragged(SpineLabel spineLabel, ImageView imageView, Point2D dragDistance) {
    }
}
