/*
 * Static helpers that read integer elements of a single image from a series header, returning a
 * given default when the image lacks the element.
 */
package Viewer.Util;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

/**
 * Per-image values read from a series header.
 */
public class SeriesImageUtilities {

    /**
     * Samples per pixel (0028,0002); an image without the element has one sample, as monochrome
     * images do.
     */
    public static int getSamplesPerPixel(SeriesHeader series, ImageId imageId) {
        return series.getElementValueInt(imageId, 461, 1);
    }
}
