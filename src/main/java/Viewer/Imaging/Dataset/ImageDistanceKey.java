package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public class ImageDistanceKey {
	private final ImageId imageId;
	private final int distance;

	/**
	 * Construct a distance key based on an image id and a distance.
	 *
	 * @param imageId the image.
	 * @param distance distance to the image.
	 */
	ImageDistanceKey(ImageId imageId, int distance) {
		this.imageId = imageId;
		this.distance = distance;
	}

	ImageId getImageId() {
		return imageId;
	}

	int getDistance() {
		return distance;
	}

	/**
	 * Equality and hash use the image id only, so two keys for the same image with different
	 * distances are equal. The image id must not be null.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImageDistanceKey)) {
			return false;
		}
		ImageDistanceKey other = (ImageDistanceKey) o;
		return imageId.equals(other.imageId);
	}

	@Override
	public int hashCode() {
		return imageId.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getName() + ": " + imageId + "(" + distance + ")";
	}
}
