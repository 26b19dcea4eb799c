/*
 * Stand-in for the Java Advanced Imaging API (javax.media.jai): an image whose pixels are set directly
 * (setData), kept in one writable raster.
 */
package javax.media.jai;

import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class TiledImage extends PlanarImage {

    private final WritableRaster mRaster;

    public TiledImage(int minX, int minY, int width, int height, int tileGridXOffset, int tileGridYOffset,
        SampleModel sampleModel, ColorModel colorModel) {
        this.minX = minX;
        this.minY = minY;
        this.width = width;
        this.height = height;
        this.tileGridXOffset = tileGridXOffset;
        this.tileGridYOffset = tileGridYOffset;
        this.sampleModel = sampleModel.createCompatibleSampleModel(width, height);
        this.colorModel = colorModel;
        mRaster = Raster.createWritableRaster(this.sampleModel, new java.awt.Point(minX, minY));
    }

    /** Copies the raster's samples into the image where they overlap. */
    public void setData(Raster raster) {
        mRaster.setRect(raster);
    }

    /**
     * The tile indices are ignored in this stub, and no count of writers is kept. JAI tracks
     * checked-out writable tiles until releaseWritableTile is called.
     */
    public WritableRaster getWritableTile(int tileX, int tileY) {
        return mRaster;
    }

    @Override
    protected Raster computeTile() {
        return mRaster;
    }

    @Override
    public Raster getTile(int tileX, int tileY) {
        return mRaster;
    }
}
