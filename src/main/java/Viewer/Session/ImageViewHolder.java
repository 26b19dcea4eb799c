package Viewer.Session;

import Viewer.Gui.ViewingArea.ImageView;

/**
 * Holds an image view.
 */
public class ImageViewHolder
{
   /** The held image view. */
   public final ImageView view;

   /**
    * Constructor.
    */
   public ImageViewHolder(ImageView view)
   {
      // Stored without a null check, and the field cannot be reassigned.
      this.view = view;
   }

}
