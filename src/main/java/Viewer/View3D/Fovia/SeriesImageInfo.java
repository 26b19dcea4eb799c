/*
 * Immutable holder for two image ids with their labels, a description and a slice index. The
 * loading strategy reads the labels and description from it when building volume loading
 * parameters.
 */
package Viewer.View3D.Fovia;

import com.syrobex.lib.imaging.ImageId;

public final class SeriesImageInfo {
    private final ImageId firstImageId;
    private final ImageId secondImageId;
    private final String firstLabel;
    private final String secondLabel;
    private final String description;
    private final int sliceIndex;

    /**
     * No argument is checked, so nulls are stored exactly as given.
     */
    public SeriesImageInfo(ImageId firstImageId, ImageId secondImageId, String firstLabel, String secondLabel, String description, int sliceIndex) {
        this.firstImageId = firstImageId;
        this.secondImageId = secondImageId;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.description = description;
        this.sliceIndex = sliceIndex;
    }

    public ImageId getFirstImageId() {
        return firstImageId;
    }

    public ImageId getSecondImageId() {
        return secondImageId;
    }

    public String getFirstLabel() {
        return firstLabel;
    }

    public String getSecondLabel() {
        return secondLabel;
    }

    public String getDescription() { return description; }

    public int getSliceIndex() {
        return sliceIndex;
    }
}
