package com.syrobex.viewer.dicomstorage;

import java.awt.Rectangle;

/**
 * A ConnectedComponent describes one of the disconnected regions into which
 * a bitmap may be decomposed. A ConnectedComponent is a 0/1 array in general,
 * but for the purposes of this class, we assume the array is all-1 inside
 * the given rectangle. When we add pixels to the component, we assume they're
 * within that rectangle.
 */
class ConnectedComponent implements Comparable {
	/**
	 * This is the sum of run lengths, not width times height, so it can be smaller than the
	 * bounding area.
	 */
	private long pixelCount = 0;

	/**
	 * Inclusive bounds. The run-linking code in RunBasedBoundingBoxFinder updates them directly
	 * while components grow and merge.
	 */
	int minY;
	int maxY;
	int minX;
	int maxX;

	/**
	 * Create a ConnectedComponent within the given rectangle.
	 * Rectangles are always at least 1 pixel in width and height.
	 * @param minY the top row of this component
	 * @param minX the left column of this component
	 * @param maxY the bottom row of this component (inclusive)
	 * @param maxX the right column of this component (inclusive)
	 */
	public ConnectedComponent(int minY, int minX, int maxY, int maxX) {
		this.minY = minY;
		this.maxY = maxY;
		this.minX = minX;
		this.maxX = maxX;
	}

	/**
	 * Add a number of pixels to this ConnectedComponent.
	 * @param pixels The number of pixels to add.
	 */
	public void addPixels(long pixels) {
		pixelCount += pixels;
	}

	/**
	 * Get the number of pixels assumed to be in this connected component.
	 * @return the number of pixels assumed to be in this connected component.
	 */
	public long getPixelCount() {
		return pixelCount;
	}

	public Rectangle toRectangle() {
		return new Rectangle(minX, minY, getWidth(), getHeight());
	}

	/**
	 * Inclusive bounds: minX 3 and maxX 7 give a width of 5.
	 */
	public int getWidth() {
		return maxX - minX + 1;  // ConnectedComponents are at least 1 pixel in width and height.
	}

	public int getHeight() {
		return maxY - minY + 1;  // ConnectedComponents are at least 1 pixel in width and height.
	}

	/**
	 * Reversed on purpose: a larger count compares as smaller, so sorting puts the largest
	 * component first.
	 */
	public int comparePixelCount(ConnectedComponent other) {
		long p1 = this.getPixelCount();
		long p2 = other.getPixelCount();
		if (p1 < p2) {
			return 1;
		} else if (p1 > p2) {
			return -1;
		} else {
			return 0;
		}
	}

	@Override
	public int compareTo(Object other) {
		return comparePixelCount((ConnectedComponent)other);
	}
}
