/*
 * Supplies a BufferedImage on request through its single method.
 */
package MelvaVo;

import java.awt.image.BufferedImage;

public interface ImageSource {
    BufferedImage getImage();
}
