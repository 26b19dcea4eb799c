package Viewer.Session;

import Viewer.Gui.ViewingArea.ImageView;

/**
 * Represents a mouse click on an image view. Includes the image view and the mouse button.
 */
public class ImageViewMouseClickEvent extends ImageViewMouseEvent
{
   /** The mouse button clicked intended by the event. */
   public final int button;

   /**
    * Constructor.
    */
   public ImageViewMouseClickEvent(ImageView imageView, int button)
   {
      // Only the button is recorded. clickCount in the superclass stays zero, so this event does
      // not carry a click count.
      super(imageView);
      this.button = button;
   }

   /**
    * Returns a string representation of this object.
    * 
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString()
   {
      return "[" + ImageViewMouseClickEvent.class.getSimpleName() + ": " + view + ", button=" + button + "]"; //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
   }
}
