/*
 * Adapts one image of an ImageDataset to the PixelImage interface, reading pixel rows on demand
 * from the dataset's image state.
 */
package Viewer.Util;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.viewer.dicomstorage.PixelImage;

public class ImageSourceFactory {
  public static final PixelImage createImageSource(final ImageDataset dataset, final ImageId imageId) {
    final int width = dataset.getImageParameters(imageId).getWidth();
    final int height = dataset.getImageParameters(imageId).getHeight();
    // Width, height and scale are captured once here, so the returned object keeps these values
    // even if the dataset later reports different ones.
    final double scale = ImageAreaUtil.computeImageArea(dataset, imageId);
    return new PixelImage() {
      @Override
      public int getWidth() {
        return width;
      }

      @Override
      public int getHeight() {
        return height;
      }

      @Override
      public void copyRow(int row, short[] dest) {
        // The row offset is row times dest.length, so dest must be exactly one row wide; for
        // example, row 3 of a 512-wide image reads from pixel 1536.
        dataset.getImageState(imageId).readPixels(dest, row * dest.length, dest.length);
      }

      @Override
      public boolean isSigned() {
        return false;
      }

      @Override
      public int getBitDepth() {
        return SeriesHeaderUtils.getPixelValueShift(dataset.getSeriesHeader(), imageId);
      }

      @Override
      public double getScale() {
        return scale;
      }
    };
  }
}
