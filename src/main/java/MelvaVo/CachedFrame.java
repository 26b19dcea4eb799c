/*
 * Holds one captured frame's number, screen position, sequence and creation time, together with a
 * swappable ImageSource that the image is loaded from lazily. getFullImage reads from the source
 * once and caches the result. getScaledImage builds a copy fitted inside the requested bounds from
 * that image and caches it. unload drops both caches, and setSource calls unload before swapping
 * sources, so the next read comes from the new source. The static factories wrap either an
 * in-memory image or a file read through ImageIO.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Image.RenderingUtilities;

import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

public class CachedFrame {

    private final int number;
    private final long timestamp;
    private final Point position;
    private final int sequence;
    /**
     * An AtomicReference, so a source set on one thread is seen by a later read on another thread;
     * the two image caches are volatile for the same reason.
     */
    private final AtomicReference<ImageSource> imageSource = new AtomicReference<ImageSource>();

    private volatile BufferedImage fullImage = null;
    private volatile BufferedImage scaledImage = null;

    public CachedFrame(int number, Point position, int sequence, BufferedImage image) {
        this.number = number;

        imageSource.set(sourceFromImage(image));

        // Creation time in milliseconds; FrameSequenceImpl subtracts these values to compute a
        // sequence's duration.
        this.timestamp = System.currentTimeMillis();
        this.position = position;
        this.sequence = sequence;
    }

    public boolean isLoaded() {
        return fullImage != null;
    }

    public void unload() {
        fullImage = null;
        scaledImage = null;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Point getPosition() {
        return position;
    }

    public int getSequence() {
        return sequence;
    }

    public int getNumber() {
        return number;
    }

    public void setSource(ImageSource imageSource) {
        unload();
        this.imageSource.set(imageSource);
    }

    public BufferedImage getFullImage() {
        // When the source returns null, as a failed file read does, the frame stays unloaded and
        // each later call asks the source again.
        if (fullImage == null) {
            fullImage = imageSource.get().getImage();
        }

        return fullImage;
    }

    public BufferedImage getScaledImage(int maxWidth, int maxHeight) {
        // The cache is reused only when it exactly fits one of the bounds. For example, an 800x600
        // image with bounds 400x400 scales by min(0.5, 0.667) = 0.5 to 400x300. A repeat call then
        // gets a factor of 1 and returns the cache, while new bounds rebuild it from the full
        // image.
        if (scaledImage == null || scaleFactor(scaledImage, maxWidth, maxHeight) != 1) {
            BufferedImage source = getFullImage();
            if (source == null) {
                return null;
            }
            double scale = scaleFactor(source, maxWidth, maxHeight);

            scaledImage = RenderingUtilities.scaleImage(source,
                    (int) Math.round(source.getWidth(null) * scale),
                    (int) Math.round(source.getHeight(null) * scale));
            scaledImage.setAccelerationPriority(1);
        }

        return scaledImage;
    }

    public static double scaleFactor(BufferedImage image, int maxWidth, int maxHeight) {
        return Math.min((float) maxWidth / image.getWidth(), (float) maxHeight / image.getHeight());
    }

    public static ImageSource sourceFromImage(final BufferedImage image) {
        return new ImageSource() {
            @Override
            public BufferedImage getImage() {
                return image;
            }
        };
    }

    public static ImageSource sourceFromFile(final File f) {
        return new ImageSource() {
            @Override
            public BufferedImage getImage() {
                try {
                    EventQueueUtilities.ensureNotEventDispatcherThread();
                    return RenderingUtilities.toCompatibleImage(ImageIO.read(f));
                } catch (IOException e) {
                    DebugUtilities.printException("Screen Capture: an error occured reading a frame", e);
                    return null;
                }
            }
        };
    }
}
