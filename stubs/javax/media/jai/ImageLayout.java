/*
 * Stand-in for the Java Advanced Imaging API (javax.media.jai): the layout (bounds, tile grid, sample and
 * colour model) an operation gives its result, here taken from an image.
 */
package javax.media.jai;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;

public class ImageLayout {

    private final int mMinX;
    private final int mMinY;
    private final int mWidth;
    private final int mHeight;
    private final int mTileGridXOffset;
    private final int mTileGridYOffset;
    private final SampleModel mSampleModel;
    private final ColorModel mColorModel;

    public ImageLayout(RenderedImage image) {
        mMinX = image.getMinX();
        mMinY = image.getMinY();
        mWidth = image.getWidth();
        mHeight = image.getHeight();
        mTileGridXOffset = image.getTileGridXOffset();
        mTileGridYOffset = image.getTileGridYOffset();
        mSampleModel = image.getSampleModel();
        mColorModel = image.getColorModel();
    }

    /**
     * The fallback image is ignored in this stub: every value comes from the image given to the
     * constructor. JAI instead returns the fallback image's value, or a default if there is none,
     * for any field the layout has not set.
     */
    public int getMinX(RenderedImage fallback) {
        return mMinX;
    }

    public int getMinY(RenderedImage fallback) {
        return mMinY;
    }

    public int getWidth(RenderedImage fallback) {
        return mWidth;
    }

    public int getHeight(RenderedImage fallback) {
        return mHeight;
    }

    public int getTileGridXOffset(RenderedImage fallback) {
        return mTileGridXOffset;
    }

    public int getTileGridYOffset(RenderedImage fallback) {
        return mTileGridYOffset;
    }

    public SampleModel getSampleModel(RenderedImage fallback) {
        return mSampleModel;
    }

    public ColorModel getColorModel(RenderedImage fallback) {
        return mColorModel;
    }
}
