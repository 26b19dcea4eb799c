package com.syrobex.lib.imaging.imagesource;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.ImageId;

/**
 * Manages an image series' image data.
 */
public interface SeriesImageSource {

	/**
	 * Sets the series image receiver
	 *
	 * @param seriesImageReceiver receiver of series image events
	 */
	void initialize(SeriesImageReceiver seriesImageReceiver);

	/**
	 * Closes resources associated with the series.
	 */
	void close();

	/**
	 * Requests the images specified by their image ID.
	 *
	 * @param imageIds the IDs of the images to be loaded
	 */
	void requestImages(ImmutableSet<ImageId> imageIds);

	/**
	 * Requests the images specified by their image ID.
	 *
	 * @param requestedImageIds the IDs of the images to be loaded
	 * @param priorityImageIds the IDs of the images to be given priority
	 */
	void requestImages(ImmutableSet<ImageId> requestedImageIds, ImmutableSet<ImageId> priorityImageIds);

}
