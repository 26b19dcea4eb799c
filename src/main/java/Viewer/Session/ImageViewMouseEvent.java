package Viewer.Session;

import Viewer.Gui.ViewingArea.ImageView;

/**
 * Represents an ImageViewMouseEvent.
 */
public class ImageViewMouseEvent
{
   /** The image view of the target of the event. */
   public final ImageView view;

   /**
    * Not final, and zero unless the two-argument constructor is used. Of the subclasses, only
    * ImageViewMouseDragEvent passes a count.
    */
   public int clickCount;

   /**
    * Constructor.
    */
   public ImageViewMouseEvent(ImageView view)
   {
      this.view = view;
   }

   public ImageViewMouseEvent(ImageView view2, int clickCount)
   {
      this(view2);
      this.clickCount = clickCount;
   }

   /**
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString()
   {
      return "[ImageViewMouseEvent: " + view + "]"; //$NON-NLS-1$//$NON-NLS-2$
   }
}
