/*
 * Single-method interface that compares two image IDs and returns an int.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public abstract interface ImageIdComparator
{
  public abstract int compare(ImageId first, ImageId second);
}
