/*
 * Named image-quality states: two shared instances, each printing only its description.
 */
package Viewer.Event;

public final class ImageQualityStatus {
    public static final ImageQualityStatus IMAGE_QUALITY_REQUEST = new ImageQualityStatus("Image Quality Request");
    public static final ImageQualityStatus IMAGE_QUALITY_REACHED = new ImageQualityStatus("Image Quality Reached");

    private String description;

    /**
     * The constructor is public and there is no equals override, so a new instance with the same
     * text is a different object from the shared constant.
     */
    public ImageQualityStatus(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
