/*
 * Computes an area-like value for an image or a rendered slice. It multiplies a scale value by the
 * geometric mean of the pixel width and height, and the two public methods differ only in where
 * the scale and the pixel sizes come from.
 */
package Viewer.Util;

import com.syrobex.lib.imaging.ImageId;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceRenderer;

public class ImageAreaUtil
{
    /**
     * Takes the dataset's scaling factor and pixel sizes for the given image id.
     */
    public static double computeImageArea(ImageDataset image, ImageId selectedImageId)
    {
        return scaledArea(image.getScalingFactor(selectedImageId),
                image.getImageParameters(selectedImageId).getPixelWidth(),
                image.getImageParameters(selectedImageId).getPixelHeight());
    }

    public static double computeSliceArea(SliceRenderer rs)
    {
        // Uses the renderer's current Y scale as the spacing, with the renderer's own pixel sizes.
        return scaledArea(rs.getCurrentImageScaleY(),
                rs.getImageParameters().getPixelWidth(), rs.getImageParameters().getPixelHeight());
    }

    /**
     * Scales the spacing by the geometric mean of the pixel width and height.
     */
    private static double scaledArea(double perpendicularSpacing, double pixelWidth, double pixelHeight)
    {
        // For example, a spacing of 2 with pixels of 0.5 by 2 gives 2 * sqrt(1.0) = 2.
        return perpendicularSpacing * Math.sqrt(pixelWidth * pixelHeight);
    }
}
