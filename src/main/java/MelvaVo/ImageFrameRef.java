/*
 * Immutable reference to one frame of an image, pairing the image's persistent id with a frame
 * index; derived references are new objects that keep the same image id.
 */
package MelvaVo;

import com.syrobex.lib.imaging.series.PersistentImageId;

public class ImageFrameRef {
    private final PersistentImageId imageId;
    private final int frameIndex;

    public ImageFrameRef(PersistentImageId imageId, int frameIndex) {
        this.imageId = imageId;
        this.frameIndex = frameIndex;
    }

    public PersistentImageId getImageId() {
        return imageId;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    /**
     * Adds the argument to the current index, so frame 3 offset by 2 gives frame 5; no range check
     * is made, so negative results are kept.
     */
    public ImageFrameRef offsetBy(int frameIndex) {
        return new ImageFrameRef(imageId, this.frameIndex + frameIndex);
    }

    public ImageFrameRef atFirstFrame() {
        return new ImageFrameRef(imageId, 0);
    }

    @Override
    public String toString() {
        return imageId + ":" + frameIndex;
    }
}
