package Viewer.Session;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.Point;

/**
 * Represents a mouse event involving a mouse button and a location on an image view. Includes
 * the imageview, the mouse button and the location.
 */
public class ImageViewMousePointEvent extends ImageViewMouseEvent
{
   /** The button intended by the event. */
   public final int button;

   /** The location of the mouse event. */
   public final Point point;

   /**
    * Constructor.
    */
   public ImageViewMousePointEvent(ImageView imageView, int button, Point point)
   {
      // clickCount is not passed on, so it stays zero for point events.
      super(imageView);
      this.button = button;
      this.point = point;
   }

   /**
    * Returns a string representation of this object.
    * 
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString()
   {
      // Output differs from ImageViewMouseButtonEvent only in the class name prefix.
      return "[" + ImageViewMousePointEvent.class.getSimpleName() + ": " + view + " mButton=" + button + " mPoint=" + point + "]";  //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
   }
}
