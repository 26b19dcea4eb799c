/*
 * Turns a located PACS series into the SeriesImageSource that its images are fetched from.
 */
package MelvaVo;

import com.syrobex.lib.imaging.imagesource.SeriesImageSource;

public interface SeriesImageSourceFactory {
   SeriesImageSource createImageSource(PacsSeriesLocation location);
}
