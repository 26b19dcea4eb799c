/*
 * Supplies fallback per-image values for series headers that lack them. Each accessor validates
 * the image index first, then answers with zero, false, null or a missing-value exception. A
 * static helper picks a series type from a default string, or derives it from the header.
 */
package Viewer.StudyInfo;

import com.syrobex.datamodels.dicom.SeriesType;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.series.AbstractSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

import Viewer.Util.Log;

/**
 * The MinimalSeriesHeader provides default implementations for some
 * methods that may not be applicable to all SeriesHeaders.
 */
abstract class MinimalSeriesHeader extends AbstractSeriesHeader {

    /**
     * Only a positive image count reaches the inherited range check. A zero count accepts any
     * index, and a negative count is logged and also accepts any index.
     */
    public void checkIndex(int imageNumber) {
        int numImages = getNumberOfImages();
        if (numImages == 0) {
            return;
        }
        if (numImages < 0) {
            Log.warning("Series " + getSeriesInstanceUid() + " has a negative number of images: "
                    + numImages + ". Will ignore (see BZ48912).");
            return;
        }
        super.checkIndex(imageNumber);
    }

    @Override
    public int getImagePixelValueShift(int image) throws SeriesHeaderMissingValueException {
        checkIndex(image);
        return 0;
    }

    @Override
    public int getImageFrameNumber(int image) throws SeriesHeaderMissingValueException {
        checkIndex(image);
        return 0;
    }

    @Override
    public boolean hasImagePercentile(int image, String percentile) {
        checkIndex(image);
        return false;
    }

    @Override
    public double getImagePercentile(int image, String percentile) throws SeriesHeaderMissingValueException {
        checkIndex(image);
        // hasImagePercentile is false for every index, so this always throws once the index
        // passes.
        throw new SeriesHeaderMissingValueException("Percentile values not available from MinimalSeriesHeader");
    }

    @Override
    public DisplayShutter getImageDisplayShutter(int image) {
        checkIndex(image);
        return null;
    }

    /**
     * The type looked up from defaultValue wins when it is known; otherwise
     * PresentationStateSeriesTypeGenerator derives it from the header.
     */
    protected static SeriesType resolveSeriesType(SeriesHeader header, String defaultValue) {
        SeriesType staticType = SeriesType.lookup(defaultValue);
        if (staticType.isKnown()) {
            return staticType;
        }
        return PresentationStateSeriesTypeGenerator.typeOf(header);
    }

}
