/*
 * Immutable record of a drag over an image view: the current pointer location and the
 * displacement, stored as the given Point objects, plus a toString for logging.
 */
package Viewer.Session;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.Point;

public class DragEvent extends ImageViewMouseEvent {
  public final Point point, displacement;

  public DragEvent(ImageView anImageView, Point aPoint, Point aDisplacement) {
    super(anImageView);
    point = aPoint;
    displacement = aDisplacement;
  }

  @Override
  public String toString() {
    return "[" +
           DragEvent.class.getSimpleName() +
           ": " + view +
           " mPoint=" +
           point +
           " mDisplacement=" +
           displacement +
           "]";
  }

}
