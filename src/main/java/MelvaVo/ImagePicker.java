/*
 * Picks the element at the middle position of a list, leaning to the lower index.
 */
package MelvaVo;

import java.util.List;

/**
 * Chooses the image that stands for a group of images.
 */
public class ImagePicker {

    /**
     * The middle image, the earlier of the two middle ones for an even count: 5 images give the
     * third and 4 give the second.
     */
    public static <T> T middleImage(List<T> images) {
        // Integer division truncates, so an empty list gives index 0 and get throws.
        return images.get((images.size() - 1) / 2);
    }
}
