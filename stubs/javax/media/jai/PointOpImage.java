/*
 * Stand-in for the Java Advanced Imaging API (javax.media.jai): an operation computing each destination
 * pixel from the source pixel at the same place. Subclasses give computeRect; the whole image is computed
 * at once, from the source's data, into a raster laid out like the source.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;
import java.util.Vector;

public abstract class PointOpImage extends PlanarImage {

    /**
     * @param config rendering hints (unused by this stand-in)
     * @param cobbleSources true: computeRect gets the sources as whole rasters (always so here)
     */
    public PointOpImage(RenderedImage source, ImageLayout layout, Map<?, ?> config, boolean cobbleSources) {
        super(layout != null ? layout : new ImageLayout(source), sources(source));
    }

    private static Vector<RenderedImage> sources(RenderedImage source) {
        Vector<RenderedImage> sources = new Vector<>();
        sources.add(source);
        return sources;
    }

    protected abstract void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect);

    @Override
    protected Raster computeTile() {
        Raster[] sources = new Raster[getSources().size()];
        for (int i = 0; i < sources.length; i++) {
            sources[i] = getSourceImage(i).getData();
        }
        // This stub lays out the destination like the first source's raster, so the layout's
        // sample model is not used. JAI creates destination tiles from the image's own sample
        // model.
        WritableRaster dest = sources[0].createCompatibleWritableRaster(getMinX(), getMinY(), getWidth(), getHeight());
        computeRect(sources, dest, getBounds());
        return dest;
    }
}
