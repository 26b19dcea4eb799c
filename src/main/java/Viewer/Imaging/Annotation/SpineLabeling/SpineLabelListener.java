/*
 * A callback told when a spine label is dragged in an image view; the shared NO_OP instance
 * ignores every drag.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.geom.Point2D;

public interface SpineLabelListener {

    SpineLabelListener NO_OP = new NoOpSpineLabelListener();

    void onLabelDragged(SpineLabel spineLabel, ImageView imageView, Point2D dragDistance);
}
