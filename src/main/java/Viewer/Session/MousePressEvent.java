/*
 * Immutable record of a mouse press on an image view, holding the button code and location; the
 * modifier bits go to the superclass constructor. toString builds a one-line log description from
 * the view, the button, the point, and the control and shift tests applied to the inherited
 * clickCount field.
 */
package Viewer.Session;

import static GuiUtilities.Util.GuiUtilities.isControlModifierDown;
import static GuiUtilities.Util.GuiUtilities.isShiftModifierDown;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.Point;

public class MousePressEvent extends ImageViewMouseEvent {
  public final int button;
  public final Point point;

  public MousePressEvent(ImageView anImageView, int aButton, int aModifiers, Point aPoint) {
    super(anImageView, aModifiers);
    button = aButton;
    point = aPoint;
  }

  @Override
  public String toString() {
    return "[" +
           MousePressEvent.class.getSimpleName() +
           ": " + view +
           " mButton=" +
           button +
           " mPoint=" +
           point +
           " mIsControlDown=" +
           isControlModifierDown(clickCount) +
           " mIsShiftDown=" +
           isShiftModifierDown(clickCount) +
           "]";
  }

}
