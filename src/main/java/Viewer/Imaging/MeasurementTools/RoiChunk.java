package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.ImageId;

import java.awt.Point;

/**
 * A "chunk" of ROI, or a set of consecutive pixels.
 *
 */
public class RoiChunk {
    private final ImageId image;
    private final Point origin;
    private final int length;

    /** Create a new chunk representing the given number of pixels starting at (x, y) in image.
     */
    public RoiChunk(ImageId image, Point position, int length) {
        this.image = image;
        // Cloned so later changes to the caller's Point do not move the chunk.
        this.origin = (Point) position.clone();
        this.length = length;
    }

    public ImageId getImage() {
        return image;
    }

    public int getX() {
        return origin.x;
    }

    public int getY() {
        return origin.y;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "RoiChunk: " + length + " pixels starting at " + origin;
    }
}
