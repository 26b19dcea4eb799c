/*
 * Draws bitmap overlays on top of the image from the previous rendering step, or returns that
 * image unchanged when overlays are switched off or every overlay's bounding box is empty.
 * createImage keeps the image id, enabled flag and undersampling factor it was called with, and
 * testForModification compares a new request against them. The overlay renderer list is rebuilt
 * only when one of those values changes or the list is empty. The list is then wrapped in a
 * BitmapOverlayOpImage that does the drawing.
 */
package com.syrobex.lib.rendering.jai;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.BitmapOverlayRenderer;
import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.lib.rendering.RenderableBitmapOverlay;

import java.util.ArrayList;
import java.util.List;

import javax.media.jai.PlanarImage;

public class BitmapOverlayImageRenderingStep extends RenderingStep {
	/**
	 * Display-state key whose Boolean value switches overlays on or off; a missing value counts as
	 * on.
	 */
	public static final String BITMAP_OVERLAY_ENABLED_KEY = "BitmapOverlayEnabledKey";

	/**
	 * The same list object is passed to BitmapOverlayOpImage, which keeps the reference, so
	 * clearing or refilling it changes what an op image made earlier will draw.
	 */
	private final List<BitmapOverlayRenderer> mOverlayRendererList = new ArrayList<BitmapOverlayRenderer>();
	private ImageId mLastImageId;
	private boolean mLastBitmapOverlayEnabled = false;
	/**
	 * Starts at -1 so the first request differs from it.
	 */
	private int mLastActualUndersamplingFactor = -1;

	public BitmapOverlayImageRenderingStep() {
	}

	@Override
	protected PlanarImage createImage(PlanarImage sourceImage,
			ImageRenderParameters renderParams) {
		// Must run before the fields below are overwritten, because it compares the request with
		// the previous call's values.
		boolean needOverlayCreate = testForModification(renderParams);
		mLastImageId = renderParams.getImageId();
		mLastBitmapOverlayEnabled = isBitmapOverlayEnabled(renderParams);
		mLastActualUndersamplingFactor = renderParams
				.getActualUndersamplingFactor();

		if (!mLastBitmapOverlayEnabled) {
			return sourceImage;
		}
		// check if the overlays contains anything
		List<RenderableBitmapOverlay> bitmapOverlayList = renderParams
				.getBitmapOverlayList();
		// An empty overlay list also counts as all-empty, so the source passes through.
		if (allBitmapOverlayEmptyContent(bitmapOverlayList)) {
			return sourceImage;
		}

		// Renderers are reused across calls; an empty list, as after release, forces a rebuild
		// even when nothing changed.
		if (mOverlayRendererList.isEmpty() || needOverlayCreate) {
			createOverlayRenderers(bitmapOverlayList,
					mLastActualUndersamplingFactor);
		}

		return BitmapOverlayOpImage.createBitmapOverlayOpImage(sourceImage,
				mOverlayRendererList);
	}

	private boolean allBitmapOverlayEmptyContent(
			List<RenderableBitmapOverlay> bitmapOverlayList) {
		for (RenderableBitmapOverlay bitmapOverlay : bitmapOverlayList) {
			if (!bitmapOverlay.getBoundingBox().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	private void createOverlayRenderers(
			List<RenderableBitmapOverlay> bitmapOverlayList,
			int undersamplingFactor) {
		mOverlayRendererList.clear();
		for (RenderableBitmapOverlay bitmapOverlay : bitmapOverlayList) {
			mOverlayRendererList.add(new BitmapOverlayRenderer(bitmapOverlay,
					undersamplingFactor));
		}
	}

	private boolean isBitmapOverlayEnabled(ImageRenderParameters renderParams) {
		Boolean enabled = (Boolean) renderParams
				.getDisplayState(BITMAP_OVERLAY_ENABLED_KEY);
		// A missing flag means overlays are shown.
		return enabled != null ? enabled.booleanValue() : true;
	}

	@Override
	void release() {
		super.release();
		mOverlayRendererList.clear();
		mLastImageId = null;
	}

	@Override
	protected boolean testForModification(ImageRenderParameters renderParams) {
		// Modified when the image id, the enabled flag or the undersampling factor differs from
		// the last createImage call.
		return !isSameImageId(renderParams.getImageId(), mLastImageId)
				|| mLastBitmapOverlayEnabled != isBitmapOverlayEnabled(renderParams)
				|| mLastActualUndersamplingFactor != renderParams
						.getActualUndersamplingFactor();
	}
}
