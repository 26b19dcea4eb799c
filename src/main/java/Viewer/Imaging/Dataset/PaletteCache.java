/*
 * Keeps one colour table per image id under the instance lock and reads the header only on a miss.
 * The header is not part of the key, so the first header seen for an id decides later results. A
 * null colour is stored but looks like a miss, so it is read again on each call.
 */
package Viewer.Imaging.Dataset;

import Viewer.Util.DicomPixelUtils;

import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.rendering.PaletteColor;

import java.util.Map;

/**
 * Keeps the palette colour table of each image once it has been read from the header.
 */
public class PaletteCache {
	private final Map<ImageId, PaletteColor> colorsByImage = Maps.newHashMap();

	public synchronized PaletteColor getColor(SeriesHeader header, ImageId image) {
		PaletteColor color = colorsByImage.get(image);
		if (color == null) {
			color = DicomPixelUtils.getPaletteColor(header, image);
			colorsByImage.put(image, color);
		}
		return color;
	}
}
