package Viewer.Session;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.event.MouseEvent;

/**
 * Represents a mouse event.
 */
public class ImageViewRawMouseEvent extends ImageViewMouseEvent
{
   /** The raw mouse event. */
   public final MouseEvent mouseEvent;

   /**
    * Constructor.
    */
   public ImageViewRawMouseEvent(ImageView imageView, MouseEvent mouseEvent)
   {
      super(imageView);
      // clickCount in the superclass stays zero. The count, modifiers and position are available
      // only from mouseEvent.
      this.mouseEvent = mouseEvent;
   }

   /**
    * Returns a string representation of this object.
    *
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString()
   {
      return "[" + ImageViewRawMouseEvent.class.getSimpleName() + ": " + view + " mouse event=" + mouseEvent + "]";  //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$
   }

}
