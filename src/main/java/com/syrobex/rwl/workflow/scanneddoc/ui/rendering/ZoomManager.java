/*
 * Keeps the current zoom mode, which setZoomMode may change between calls, and turns it into a
 * scale operation for a page's original size.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.rendering;

import com.syrobex.lib.desktoputilities.util.ImageSize;
import com.syrobex.rwl.workflow.scanneddoc.ZoomMode;

/**
 * Holds the zoom mode of the page viewer and gives the scaling it implies for a page.
 */
public class ZoomManager {

	private ZoomMode mZoomMode;

	public ZoomManager(ZoomMode zoomMode) {
		mZoomMode = zoomMode;
	}

	public ZoomMode getZoomMode() {
		return mZoomMode;
	}

	public void setZoomMode(ZoomMode zoomMode) {
		mZoomMode = zoomMode;
	}

	/**
	 * The fit modes leave the size to the page layout. The other modes scale the page's original
	 * size by their ratio, so a thumbnail and the full image end up the same size.
	 */
	public ImageOperation getScaleOperation(ImageSize originalPageSize) {
		// mZoomMode must not be null here, because a switch on a null enum throws
		// NullPointerException.
		switch (mZoomMode) {
		case FIT_TO_PAGE:
		case FIT_TO_WIDTH:
		case FIT_TO_HEIGHT:
			return ImageOperation.IDENTITY;
		default:
			// Each side is rounded to the nearest pixel, so a 1000 by 1400 page at ratio 0.5 gives
			// 500 by 700. The max below keeps each side at least 1, so 3 pixels at 0.1 still give
			// 1.
			int width = (int) Math.round(originalPageSize.getImageWidth() * mZoomMode.getZoomRatio());
			int height = (int) Math.round(originalPageSize.getImageHeight() * mZoomMode.getZoomRatio());
			return ImageOperationUtilities.createScaleOperation(Math.max(1, width), Math.max(1, height));
		}
	}
}
