package Viewer.Session;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.Point;

/**
 * Represents a mouse drag involving a mouse button and a location on an image view. Includes
 * the image view, the mouse button, the location and the displacement.
 */
public class ImageViewMouseDragEvent extends ImageViewMouseEvent
{
   /** The button intended by the event. */
   public final int button;

   /** The location of the mouse event. */
   public final Point point;

   /** Displacement since last drag loc. */
   public final Point displacement;

   /**
    * Constructor.
    */
   public ImageViewMouseDragEvent(ImageView imageView, int button, int clickCount, Point point, Point displacement)
   {
      // Unlike the other image view events, this one forwards clickCount to the superclass instead
      // of leaving it zero.
      super(imageView, clickCount);
      this.button = button;
      this.point = point;
      this.displacement = displacement;
   }

   /**
    * Returns a string representation of this object.
    * 
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString()
   {
      // The control and shift flags printed here are derived by GuiUtilities from clickCount, the
      // value given to the constructor.
      return "[" + ImageViewMouseDragEvent.class.getSimpleName() + ": " + view + " mButton=" + button + " mPoint=" + point + " mDisplacement=" + displacement + " mIsControlDown=" + GuiUtilities.isControlModifierDown(clickCount) + " mIsShiftDown=" + GuiUtilities.isShiftModifierDown(clickCount) + "]";   //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$  //$NON-NLS-5$  //$NON-NLS-6$
   }
}
