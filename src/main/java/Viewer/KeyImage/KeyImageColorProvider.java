package Viewer.KeyImage;

import java.awt.Color;

/**
 * Provides a method to retrieve a color.
 */
interface KeyImageColorProvider {
    /**
     * Package-private, so only classes in this package implement or call it.
     */
    Color getColor();
}
