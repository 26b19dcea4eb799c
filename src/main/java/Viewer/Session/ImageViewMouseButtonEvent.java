package Viewer.Session;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.Point;

/**
 * Represents a mouse event involving a mouse button and a location on an image view. Includes
 * the imageview, the mouse button and the location.
 */
public class ImageViewMouseButtonEvent extends ImageViewMouseEvent
{
   /** The button intended by the event. */
   public final int button;

   /** The location of the mouse event. */
   public final Point point;

   /**
    * Constructor.
    */
   public ImageViewMouseButtonEvent(ImageView imageView, int button, Point point)
   {
      // The one-argument superclass constructor leaves clickCount at zero.
      super(imageView);
      this.button = button;
      this.point = point;
   }

   /**
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString()
   {
      // Same fields and format as ImageViewMousePointEvent; only the simple class name at the
      // start differs.
      return "[" + ImageViewMouseButtonEvent.class.getSimpleName() + ": " + view + " mButton=" + button + " mPoint=" + point + "]"; //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
   }
}
