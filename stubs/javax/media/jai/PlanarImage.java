/*
 * Stand-in for the Java Advanced Imaging API (javax.media.jai): the base of the images the rendering
 * steps pass along, a java.awt.image.RenderedImage laid out as one tile, done with Java 2D. Subclasses
 * give the tile (computeTile); the result is kept until the image is disposed.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;
import java.util.Vector;

public abstract class PlanarImage implements RenderedImage {

    protected int minX;
    protected int minY;
    protected int width;
    protected int height;
    protected int tileGridXOffset;
    protected int tileGridYOffset;
    protected SampleModel sampleModel;
    protected ColorModel colorModel;
    private final Vector<RenderedImage> mSources = new Vector<>();
    private Raster mTile;

    public PlanarImage() {
    }

    protected PlanarImage(ImageLayout layout, Vector<RenderedImage> sources) {
        if (layout != null) {
            minX = layout.getMinX(null);
            minY = layout.getMinY(null);
            width = layout.getWidth(null);
            height = layout.getHeight(null);
            tileGridXOffset = layout.getTileGridXOffset(null);
            tileGridYOffset = layout.getTileGridYOffset(null);
            sampleModel = layout.getSampleModel(null);
            colorModel = layout.getColorModel(null);
        }
        if (sources != null) {
            mSources.addAll(sources);
        }
    }

    /** A PlanarImage view of any rendered image. */
    public static PlanarImage wrapRenderedImage(RenderedImage image) {
        if (image instanceof PlanarImage) {
            return (PlanarImage) image;
        }
        return new RenderedOp(image);
    }

    /** Computes the whole image as one raster, in the image's own coordinates. */
    protected abstract Raster computeTile();

    @Override
    public Raster getTile(int tileX, int tileY) {
        synchronized (this) {
            if (mTile == null) {
                mTile = computeTile();
            }
            return mTile;
        }
    }

    /** Drops the computed tile, so that it is computed again when next needed. */
    public void dispose() {
        synchronized (this) {
            mTile = null;
        }
    }

    @Override
    public Vector<RenderedImage> getSources() {
        return mSources;
    }

    public RenderedImage getSourceImage(int index) {
        return mSources.get(index);
    }

    @Override
    public Object getProperty(String name) {
        // This stub always returns UndefinedProperty because it keeps no properties. JAI images
        // return the properties set on them.
        return java.awt.Image.UndefinedProperty;
    }

    @Override
    public String[] getPropertyNames() {
        return null;
    }

    @Override
    public ColorModel getColorModel() {
        return colorModel;
    }

    @Override
    public SampleModel getSampleModel() {
        return sampleModel;
    }

    public int getNumBands() {
        return sampleModel.getNumBands();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getMinX() {
        return minX;
    }

    @Override
    public int getMinY() {
        return minY;
    }

    public Rectangle getBounds() {
        return new Rectangle(minX, minY, width, height);
    }

    /**
     * This stub always reports one tile, with index 0 and the image's own size, whatever the grid
     * offsets. JAI derives the tile count, the first tile index and the tile size from the image's
     * tile grid.
     */
    @Override
    public int getNumXTiles() {
        return 1;
    }

    @Override
    public int getNumYTiles() {
        return 1;
    }

    @Override
    public int getMinTileX() {
        return 0;
    }

    @Override
    public int getMinTileY() {
        return 0;
    }

    @Override
    public int getTileWidth() {
        return width;
    }

    @Override
    public int getTileHeight() {
        return height;
    }

    @Override
    public int getTileGridXOffset() {
        return tileGridXOffset;
    }

    @Override
    public int getTileGridYOffset() {
        return tileGridYOffset;
    }

    @Override
    public Raster getData() {
        return getData(getBounds());
    }

    @Override
    public Raster getData(Rectangle rect) {
        Raster tile = getTile(0, 0);
        WritableRaster copy = tile.createCompatibleWritableRaster(rect.x, rect.y, rect.width, rect.height);
        copy.setRect(tile);
        return copy;
    }

    @Override
    public WritableRaster copyData(WritableRaster raster) {
        WritableRaster target = raster != null ? raster : getTile(0, 0).createCompatibleWritableRaster(minX, minY, width, height);
        target.setRect(getTile(0, 0));
        return target;
    }

    public BufferedImage getAsBufferedImage() {
        WritableRaster raster = getTile(0, 0).createCompatibleWritableRaster(width, height);
        raster.setRect(-minX, -minY, getTile(0, 0));
        return new BufferedImage(colorModel, raster, colorModel != null && colorModel.isAlphaPremultiplied(), new Hashtable<>());
    }

    void setLayoutOf(RenderedImage image) {
        minX = image.getMinX();
        minY = image.getMinY();
        width = image.getWidth();
        height = image.getHeight();
        tileGridXOffset = image.getTileGridXOffset();
        tileGridYOffset = image.getTileGridYOffset();
        sampleModel = image.getSampleModel();
        colorModel = image.getColorModel();
    }
}
