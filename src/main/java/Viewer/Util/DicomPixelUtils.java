/*
 * Reads per-image pixel facts from a series header. Each accessor method takes the header's value
 * accessor for one image and hands it to library helpers for pixel range, padding range, component
 * count, value transform and palette colour. getImagePercentiles instead walks a fixed list of
 * percentile names.
 */
package Viewer.Util;

import Viewer.Load.DicomStorageDatasetLoaderUtilities;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.rendering.ImageParameters.ImagePixelRangeInfo;
import com.syrobex.lib.rendering.PaletteColor;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DicomPixelUtils
{
    public static List<Double> getImagePercentiles(final SeriesHeader seriesHeader, final ImageId imageId) throws SeriesHeaderMissingValueException
    {
        List<Double> percentiles = new ArrayList<Double>();

        for (Integer value : DicomStorageDatasetLoaderUtilities.PERCENTILE_VALUES)
        {
            // Zero-padded to at least two digits, so a value of 5 looks up "P05" and 50 looks up
            // "P50".
            final String name = String.format("P%02d", value);
            if (seriesHeader.hasImagePercentile(imageId, name) )
            {
                percentiles.add(seriesHeader.getImagePercentile(imageId, name));
            }
            else
            {
                // Any missing percentile discards those already found, so callers get either the
                // full list in PERCENTILE_VALUES order or an empty one.
                return Collections.emptyList(); // partal success is no success
            }
        }
        return percentiles;
    }
	
    /**
     * The range, padding range and value transform all pair the image's accessor with the same
     * SeriesHeaderUtils pixel value shift; the component count and palette methods use the
     * accessor alone.
     */
    public static ImagePixelRangeInfo getPixelValueRangeInfo(final SeriesHeader _header, final ImageId _imageId)
    {
        return RenderingDicomUtils.getPixelValueRangeInfo(_header.getValueAccessor(_imageId), SeriesHeaderUtils.getPixelValueShift(_header, _imageId));
    }
	
    public static ImagePixelRangeInfo getPixelPaddingValueRangeInfo(final SeriesHeader _header, final ImageId _imageId)
    {
        return RenderingDicomUtils.getPixelPaddingValueRangeInfo(_header.getValueAccessor(_imageId), SeriesHeaderUtils.getPixelValueShift(_header, _imageId));
    }

    public static int getNumberOfComponents(final SeriesHeader _header, final ImageId _imageId)
    {
        return ImagingDicomUtils.getNumberOfComponents(_header.getValueAccessor(_imageId));
    }
	
    public static Transform1D createPixelValueTransform(final SeriesHeader _header, final ImageId _imageId)
    {
        return RenderingDicomUtils.createPixelValueTransform(_header.getValueAccessor(_imageId), SeriesHeaderUtils.getPixelValueShift(_header, _imageId));
    }

    public static PaletteColor getPaletteColor(SeriesHeader header, ImageId imageId)
    {
        return RenderingDicomUtils.getPaletteColor(header.getValueAccessor(imageId));
    }

    public static boolean isPaletteColor(SeriesHeader header, ImageId imageId)
    {
        return RenderingDicomUtils.isPaletteColor(header.getValueAccessor(imageId));
    }
}
