/*
 * Callback that receives image ids one at a time.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public interface ImageIdListener
{
  void onImageId(ImageId imageId);
}
