/*
 * Wraps an AWT MouseWheelEvent together with the image view it occurred over, keeping the original
 * event so handlers can still read its rotation and modifiers; toString includes both.
 */
package Viewer.Session;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.event.MouseWheelEvent;

public class MouseWheelViewEvent extends ImageViewMouseEvent {
  public final MouseWheelEvent wheelEvent;

  public MouseWheelViewEvent(ImageView anImageView, MouseWheelEvent aWheelEvent) {
    super(anImageView);
    wheelEvent = aWheelEvent;
  }

  @Override
  public String toString() {
    return "[" +
           MouseWheelViewEvent.class.getSimpleName() +
           ": " + view +
           " mouse event=" +
           wheelEvent +
           "]";
  }

}
