package com.syrobex.viewer.dicomstorage;

/**
 * Object to find bounding box in an image given a predicate to filter pixels.
 */
interface BoundingBoxFinder {
	/**
	 * Implementations return a box together with the id of the strategy that chose it.
	 */
	RunBoundingBoxResult find(PixelPredicate predicate, PixelImage image, BoundingBoxStrategy boundingBoxStrategy);
}
