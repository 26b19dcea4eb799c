/*
 * Stand-in for the Java Advanced Imaging API (javax.media.jai): the entry point, with the default
 * instance's tile cache and rendering hints, and create() for the one operation the callers name,
 * "fileload" (an image file read with ImageIO).
 */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

public final class JAI {

    public static final RenderingHints.Key KEY_CACHED_TILE_RECYCLING_ENABLED = new HintKey(1, "CachedTileRecyclingEnabled");

    private static final JAI DEFAULT = new JAI();

    private final TileCache mTileCache = new TileCache();
    private final RenderingHints mHints = new RenderingHints(null);

    private JAI() {
    }

    public static JAI getDefaultInstance() {
        return DEFAULT;
    }

    /**
     * This stub always returns a fixed text, whereas JAI reports the build of its installed
     * library.
     */
    public static String getBuildVersion() {
        return "stand-in (Java 2D)";
    }

    public TileCache getTileCache() {
        return mTileCache;
    }

    public RenderingHints getRenderingHints() {
        return (RenderingHints) mHints.clone();
    }

    public void setRenderingHint(RenderingHints.Key key, Object value) {
        mHints.put(key, value);
    }

    /** Runs an operation; "fileload" takes a file name and reads the image file. */
    public static RenderedOp create(String operation, Object parameter) {
        // Only "fileload" is served in this stub, and the file is read at once. JAI has many
        // registered operations, and it renders a RenderedOp only when it is first used.
        if (!"fileload".equalsIgnoreCase(operation)) {
            throw new IllegalArgumentException("Operation not available: " + operation);
        }
        try {
            BufferedImage image = ImageIO.read(new File(String.valueOf(parameter)));
            if (image == null) {
                throw new IllegalArgumentException("No image reader for " + parameter);
            }
            return new RenderedOp(image);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot load " + parameter + ": " + e.getMessage(), e);
        }
    }

    private static final class HintKey extends RenderingHints.Key {
        private final String mName;

        HintKey(int key, String name) {
            super(key);
            mName = name;
        }

        @Override
        public boolean isCompatibleValue(Object value) {
            return value instanceof Boolean;
        }

        @Override
        public String toString() {
            return mName;
        }
    }
}
