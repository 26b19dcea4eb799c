/*
 * Contract for gathering a series' grids one at a time, then reading them back in id order or as
 * ids in display order.
 */
package com.syrobex.lib.imaging.transform;

import java.util.List;

/**
 * Collects the image grids of a series and orders its images.
 */
public interface ImageSorter {
	void addImageGrid(ImageGrid grid);

	int getNumberOfImages();

	/**
	 * The grids in the order of their image ids.
	 */
	List getImageGridListById();

	/**
	 * The image ids in display order.
	 */
	List getSortedImageIds();
}
