/*
 * Stores one numeric value per ImageId, with presence check and removal.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public interface ImageValueMap {
   boolean hasValue(ImageId ID);
   void    setValue(ImageId ID, double value);
   double  getValue(ImageId ID);
   void    removeValue(ImageId ID);
}
