/*
 * Names the reason for an image update, with three shared constants whose text is what toString
 * returns.
 */
package Viewer.Imaging.Dataset;

/**
 * <code>ImageUpdateReason</code> represents the reason for an image update.
 */
public final class ImageUpdateReason {
	public static final ImageUpdateReason UNKNOWN = new ImageUpdateReason("Unknown");
	public static final ImageUpdateReason QUALITY_REQUEST = new ImageUpdateReason("Image Quality Request");
	public static final ImageUpdateReason QUALITY_REACHED = new ImageUpdateReason("Image Quality Reached");

	private final String description;

	/**
	 * equals is not overridden, so a new reason with the same text as a constant does not equal
	 * it.
	 */
	public ImageUpdateReason(String aDescription) {
		description = aDescription;
	}

	@Override
	public String toString() {
		return description;
	}
}
