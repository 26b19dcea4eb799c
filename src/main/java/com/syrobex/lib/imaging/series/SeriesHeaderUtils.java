/*
 * Static helpers that read per-image values from a SeriesHeader, mostly by passing the header's
 * per-image value accessor to other DICOM utility classes or by reading numbered elements with a
 * fallback default. Each method handles a missing value in its own way: some return a neutral
 * default (shift 0, slope 1.0, intercept 0.0), and others throw IllegalArgumentException
 * (percentile, pixel count). createImageNormalizer combines each image's shift, pixel range, slope
 * and intercept into one normalizer. The percentile factories wrap getPercentile in accessor
 * objects, each bound to one series and one image.
 */
package com.syrobex.lib.imaging.series;

import DateUtilities.DateUtilities;

import com.archimed.dicom.DDate;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.PixelValueUtils;
import com.syrobex.lib.imaging.CineFrameRate;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.PercentileValueAccessor;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.ImageGridDicomUtils;
import com.syrobex.lib.imaging.transform.ImageNormalizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class SeriesHeaderUtils {

    /**
     * The only values isSupportedPhotometricInterpretation accepts; matching is exact and
     * case-sensitive, so "monochrome2" or a value with a trailing space counts as unsupported.
     */
    private static final String[] SUPPORTED_PHOTOMETRIC_INTERPRETATIONS = { "MONOCHROME1", "MONOCHROME2", "RGB",
            "PALETTE COLOR" };

    /**
     * Returns the first PhotometricInterpretation among the given images that is
     * not supported, or null if all of them are supported. Unsupported values on
     * images with encapsulated (compressed) pixel data are not reported.
     */
    public static String validPhotometricInterpretation(SeriesHeader series, List<ImageId> imageIds) {
        String valuePhotometric = null;
        String photometricInterpretation = null;
        // Stops at the first image that is unsupported and not encapsulated, so later images are
        // never checked; an empty list returns null.
        for (ImageId image : imageIds) {
            if (!series.hasElement(image, 462)) {
                // Photometric is type 3, so image is OK.
                continue;
            }

            // If the value comes back as the empty default, it is not in the supported list and is
            // reported unless the image is encapsulated.
            photometricInterpretation = series.getElementValueString(image, 462, "");
            if (!isSupportedPhotometricInterpretation(photometricInterpretation)) {
                // An encapsulated image with an unsupported value is skipped and the loop goes on
                // to the next image.
                if (!series.hasEncapsulatedImageData(image)) {
                    valuePhotometric = photometricInterpretation;
                    break;
                }
                // This may be an encapsulated compressed frame, so don't flag it as invalid
            }
        }
        return valuePhotometric;
    }

    /**
     * Linear scan over the constants; equals is called on the constant, so a null argument returns
     * false instead of throwing.
     */
    private static boolean isSupportedPhotometricInterpretation(String photometricInterpretation) {
        for (int sup = 0; sup < SUPPORTED_PHOTOMETRIC_INTERPRETATIONS.length; sup++) {
            if (SUPPORTED_PHOTOMETRIC_INTERPRETATIONS[sup].equals(photometricInterpretation)) {
                return true;
            }
        }

        return false;
    }

    public static int getPixelRepresentation(SeriesHeader series, ImageId imageId) {
        return PixelValueUtils.getPixelRepresentation(series.getValueAccessor(imageId));
    }

    public static boolean isSignedPixelRepresentation(SeriesHeader series, ImageId imageId) {
        return PixelValueUtils.isSignedPixelRepresentation(series.getValueAccessor(imageId));
    }

    /**
     * A missing shift becomes 0, which leaves both the pixel range and the intercept unchanged in
     * createImageNormalizer.
     */
    public static int getPixelValueShift(SeriesHeader series, ImageId imageId) {
        try {
            return series.getImagePixelValueShift(imageId);
        }
        catch (SeriesHeaderMissingValueException e) {
            return 0;
        }
    }

    public static double getRescaleSlope(SeriesHeader series, ImageId imageId) {
        // Defaults of 1.0 here and 0.0 for element 489 below give an identity linear rescale when
        // the elements are absent.
        return series.getElementValueDouble(imageId, 490, 1.0);
    }

    public static double getRescaleIntercept(SeriesHeader series, ImageId imageId) {
        return series.getElementValueDouble(imageId, 489, 0.0);
    }

    public static double getPercentile(SeriesHeader series, ImageId imageId, String key) {
        try {
            // The checked missing-value exception becomes an unchecked IllegalArgumentException
            // naming the key and image; accessors from createPercentileValueAccessor surface it on
            // each lookup.
            return series.getImagePercentile(imageId, key);
        }
        catch (SeriesHeaderMissingValueException e) {
            throw new IllegalArgumentException("SeriesHeader does not contain percentile key " + key + " for image "
                    + imageId);
        }
    }

    public static int getNumberOfFrames(SeriesHeader series, ImageId imageId) {
        return ImagingDicomUtils.getNumberOfFrames(series.getValueAccessor(imageId));
    }

    public static int getFrameNumber(SeriesHeader series, ImageId imageId) {
        return series.getImageFrameNumberNoThrow(imageId);
    }

    public static int getNumberOfPixels(SeriesHeader series, ImageId imageId) {
        // The -1 defaults mark an absent element; a present value of 0 passes the check and yields
        // 0 pixels, while 512 rows by 512 columns gives 262144.
        int rows = series.getElementValueInt(imageId, 467, -1);
        int columns = series.getElementValueInt(imageId, 466, -1);

        if (rows < 0 || columns < 0) {
            throw new IllegalArgumentException("Series is missing rows or colums: " + series);
        }

        return rows * columns;
    }

    private static String getDateElementAsString(SeriesHeader series, ImageId imageId, int tag) {
        // The element is cast to DDate; when it is absent, the empty string is passed on to
        // DateUtilities.getDate.
        DDate dateElement = (DDate) series.getElementValue(imageId, tag);
        return dateElement == null ? "" : dateElement.toDICOMString();
    }

    public static Date getAcquisitionDateTime(SeriesHeader series, ImageId imageId) {
        return DateUtilities.getDate(getDateElementAsString(series, imageId, 66),
                (String) series.getElementValue(imageId, 72));
    }

    public static Date getDetectorLastCalibrationDateTime(SeriesHeader series, ImageId imageId) {
        // Unlike the other two date methods, an absent time element is replaced by "00:00:00"
        // before the date is built.
        return DateUtilities.getDate(getDateElementAsString(series, imageId, 1278),
                (String) series.getElementValue(imageId, 1279, "00:00:00"));
    }

    public static Date getContentDateTime(SeriesHeader series, ImageId imageId) {
        return DateUtilities.getDate(getDateElementAsString(series, imageId, 67),
                (String) series.getElementValue(imageId, 73));
    }

    public static ImageGrid getImageGrid(SeriesHeader series, ImageId imageId) {
        return ImageGridDicomUtils.getImageGrid(series.getValueAccessor(imageId), imageId);
    }

    public static Coordinate4D getPosition(SeriesHeader series, ImageId imageId) {
        return ImageGridDicomUtils.getPosition(series.getValueAccessor(imageId));
    }

    public static Coordinate4D getRowVector(SeriesHeader series, ImageId imageId) {
        return ImageGridDicomUtils.getRowVector(series.getValueAccessor(imageId));
    }

    public static Coordinate4D getColumnVector(SeriesHeader series, ImageId imageId) {
        return ImageGridDicomUtils.getColumnVector(series.getValueAccessor(imageId));
    }

    public static Coordinate4D getNormalVector(SeriesHeader series, ImageId imageId) {
        return ImageGridDicomUtils.getNormalVector(series.getValueAccessor(imageId));
    }

    public static FrameOfReference getFrameOfReference(SeriesHeader series) {
        // Without element 442, the identifier is built from the series UID, so a UID of "1.2.3"
        // gives "SeriesFrame.1.2.3", shared by every image of that series but by no other series.
        return FrameOfReference.getInstance(series.getElementValueString(442,
                "SeriesFrame." + series.getSeriesInstanceUid()) // $NON-NLS-1$
        );
    }

    public static boolean hasLossyCompressedImages(SeriesHeader series) {
        // Returns on the first lossy image; a series with no images returns false.
        for (ImageId imageId : series.getImageIds()) {
            if (isLossyCompressedImage(series, imageId)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isLossyCompressedImage(SeriesHeader series, ImageId imageId) {
        return ImagingDicomUtils.isLossyCompressedImage(series.getValueAccessor(imageId));
    }

    public static boolean isCine(SeriesHeader series, ImageId imageId) {
        return ImagingDicomUtils.isCine(series.getValueAccessor(imageId));
    }

    public static CineFrameRate getCineFrameRate(SeriesHeader series, ImageId imageId, double actualDeltaTime) {
        return ImagingDicomUtils.getCineFrameRate(series.getValueAccessor(imageId), actualDeltaTime);
    }

    /**
     * Create an {@link ImageNormalizer} which contains a global scale for a
     * collection of images that is used for normalizing them all to a common
     * scale.
     * 
     * @param series
     *            Series header information about the group of images
     * @param imageIds
     *            Collection of ImageIds whose pixels will be normalized
     * 
     * @return ImageNormalizer
     */
    public static ImageNormalizer createImageNormalizer(SeriesHeader series, Collection<ImageId> imageIds) {
        ImageNormalizer imageNormalizer = new ImageNormalizer();
        // Each image gets its own scale from its shift, range, slope and intercept, and the global
        // scale is computed only after every image has been registered.
        for (ImageId image : imageIds) {
            // Get shift value for this image
            int pixelValueShift = getPixelValueShift(series, image);

            ImageDicomValueAccessor imageHeader = series.getValueAccessor(image);
            // The stored minimum and maximum are moved by the shift, so a shift of 1000 with a
            // stored range of 0 to 4095 becomes 1000 to 5095.
            double pixelMinimum = PixelValueUtils.getPixelMinimum(imageHeader) + pixelValueShift;
            double pixelMaximum = PixelValueUtils.getPixelMaximum(imageHeader) + pixelValueShift;

            // Get slope and intercept values for this image
            double slope = getRescaleSlope(series, image);
            // The intercept is then lowered by shift times slope so the rescale still gives the
            // same value: with slope 2, intercept -500 and shift 1000 it becomes -2500, and
            // 2*(raw+1000)-2500 equals 2*raw-500.
            double intercept = getRescaleIntercept(series, image);

            // Remove any shift value from the intercept
            intercept -= pixelValueShift * slope;

            // Set scale - will compute and save global scale after all
            // images have been processed
            imageNormalizer.setScale(image, slope, intercept, pixelMinimum, pixelMaximum);
        }

        // Now that all images have been processed, the global scale value
        // can be calculated
        imageNormalizer.calculateGlobalScale();

        return imageNormalizer;
    }

    public static PercentileValueAccessor createPercentileValueAccessor(final SeriesHeader series,
            final ImageId imageId) {
        // The accessor keeps the series and image and reads the percentile on each call, so a
        // missing key fails at lookup time, not when the accessor is created.
        return new PercentileValueAccessor() {
            @Override
            public double getPercentile(String key) {
                return SeriesHeaderUtils.getPercentile(series, imageId, key);
            }
        };
    }

    public static List<PercentileValueAccessor> createPercentileValueAccessors(SeriesHeader series, List<ImageId> imageIds) {
        // One accessor per id, in list order; a duplicate id gets its own duplicate accessor.
        List<PercentileValueAccessor> percentileValueAccessors = new ArrayList<PercentileValueAccessor>();
        for (ImageId imageId : imageIds) {
            percentileValueAccessors.add(createPercentileValueAccessor(series, imageId));
        }
        return percentileValueAccessors;
    }

    public static List<ImageDicomValueAccessor> createDicomValueAccessors(SeriesHeader series, List<ImageId> imageIds) {
        List<ImageDicomValueAccessor> valueAccessors = new ArrayList<ImageDicomValueAccessor>();
        // The result follows the input order, one accessor per id.
        for (ImageId imageId : imageIds) {
            valueAccessors.add(series.getValueAccessor(imageId));
        }
        return valueAccessors;
    }
}
