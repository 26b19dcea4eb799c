package com.syrobex.viewer.dicomstorage;

/**
 * Predicate to filter pixels contributing to a bounding box.
 */
public interface PixelPredicate {
	/**
	 * Return true if the pixel at (row, column) should contribute to the bounding box calculation.
	 *
	 * @param row row
	 * @param column column
	 * @param value gray value of the pixel
	 * @return true if the pixel should contribute to the bounding box calculation
	 */
	boolean test(int row, int column, int value);
}
