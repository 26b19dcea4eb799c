/*
 * Immutable anchor for laying out overlay items; all four values are public finals set once.
 */
package Viewer.Imaging.SliceDisplay;

/**
 * Where a group of overlay items starts, and the directions it grows in: x direction 1 grows to
 * the right, -1 to the left and 0 centres on x; likewise downwards, upwards and centred for y.
 */
public class OverlayOrigin {
    public final double x;
    public final double y;
    public final double xDirection;
    public final double yDirection;

    public OverlayOrigin(double x, double y, double xDirection, double yDirection) {
        // Example: x at the panel's right edge, with xDirection -1 and yDirection 1, grows
        // leftwards and down.
        this.x = x;
        this.y = y;
        this.xDirection = xDirection;
        this.yDirection = yDirection;
    }
}
