/*
 * Fallback screen fractions for saved window bounds: a window three quarters of each screen side,
 * offset one tenth from the top-left corner.
 */
package Viewer.Feature;

final class WindowBoundsDefaults {

    static final double DEFAULT_WIDTH = 0.75;
    static final double DEFAULT_HEIGHT = 0.75;
    static final double DEFAULT_X = 0.1;
    static final double DEFAULT_Y = 0.1;

    private WindowBoundsDefaults() {
    }
}
