/*
 * Final rendering step: it resamples the chain's image into a panel-sized image through the
 * slice-to-screen transform. testForModification compares the interpolation, the enable flag, the
 * combined transform and the panel size with what createImage last recorded. A new image is
 * therefore drawn only when one of these, or the upstream image, changed. When the transform is
 * disabled, createImage returns its source unchanged and remembers only the flag and the
 * interpolation.
 */
package com.syrobex.lib.rendering.jai;

import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.lib.rendering.Interpolation;
import com.syrobex.lib.rendering.SliceToScreenConverter;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.media.jai.PlanarImage;

/**
 * The last step: the image drawn into a panel-sized image with the slice-to-screen transform
 * (zoom, pan, rotation, flip; undersampled images scaled back up), with nearest neighbour (fast),
 * bilinear (medium) or bicubic (normal) interpolation. With the transform disabled the image is
 * passed on untouched and the caller draws it with {@link #getRenderingTransform}.
 */
public class AffineImageRenderingStep extends RenderingStep {

	private Interpolation mInterpolation = Interpolation.NORMAL;
	private Interpolation mLastInterpolation;
	private boolean mTransformEnabled = true;
	/**
	 * Boxed so that null means no image has been made yet. release sets it back to null, which
	 * makes the next test report a change.
	 */
	private Boolean mLastTransformEnabled;
	/**
	 * Transform and panel size used for the kept image; they are set only while the transform is
	 * enabled.
	 */
	private AffineTransform mLastTransform;
	private Dimension mLastPanelSize;

	public void setNormalInterpolation() {
		mInterpolation = Interpolation.NORMAL;
	}

	public void setMediumInterpolation() {
		mInterpolation = Interpolation.MEDIUM;
	}

	public void setFastInterpolation() {
		mInterpolation = Interpolation.FAST;
	}

	public Interpolation getInterpolation() {
		return mInterpolation;
	}

	public boolean usingFastInterpolation() {
		return mInterpolation == Interpolation.FAST;
	}

	/** Whether this step applies the transform (else the caller does when drawing). */
	public void enableTransform(boolean enable) {
		mTransformEnabled = enable;
	}

	/** End of a render pass; nothing is kept between passes beyond the image. */
	public void renderPassEnd() {
	}

	/** Image pixels to screen: the slice-to-screen transform after scaling up by the undersampling. */
	public static AffineTransform getRenderingTransform(ImageRenderParameters renderParams) {
		// Copied, so the scale below never alters whatever object the converter returns.
		AffineTransform transform = new AffineTransform(renderParams.getSliceToScreenConverter().getSliceToScreenTransform());
		// An undersampled source is smaller than the slice by this factor, so scaling by it first
		// brings pixels back to slice units; 0 or negative counts as 1. For example, factor 2
		// turns image pixel (10, 5) into slice point (20, 10) before the slice-to-screen
		// transform.
		int undersampling = Math.max(1, renderParams.getActualUndersamplingFactor());
		transform.scale(undersampling, undersampling);
		return transform;
	}

	@Override
	protected boolean testForModification(ImageRenderParameters renderParams) {
		if (mLastTransformEnabled == null || mLastTransformEnabled.booleanValue() != mTransformEnabled
			|| mLastInterpolation != mInterpolation) {
			return true;
		}
		// With the transform off the output is the source itself, so screen geometry cannot affect
		// it.
		if (!mTransformEnabled) {
			return false;
		}
		SliceToScreenConverter converter = renderParams.getSliceToScreenConverter();
		// getRenderingTransform builds a new object on each call, so the comparison with the
		// stored transform is by value.
		return !getRenderingTransform(renderParams).equals(mLastTransform)
			|| !converter.getPanelSize().equals(mLastPanelSize);
	}

	@Override
	protected PlanarImage createImage(PlanarImage sourceImage, ImageRenderParameters renderParams) {
		mLastTransformEnabled = mTransformEnabled;
		mLastInterpolation = mInterpolation;
		if (!mTransformEnabled) {
			return sourceImage;
		}
		AffineTransform transform = getRenderingTransform(renderParams);
		Dimension panelSize = renderParams.getSliceToScreenConverter().getPanelSize();
		mLastTransform = transform;
		mLastPanelSize = new Dimension(panelSize);
		BufferedImage source = sourceImage.getAsBufferedImage();
		// BufferedImage cannot be constructed with TYPE_CUSTOM, so such sources are drawn into an
		// RGB image instead.
		int type = source.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_RGB : source.getType();
		// At least 1×1, because BufferedImage rejects zero or negative sizes.
		BufferedImage output = new BufferedImage(Math.max(1, panelSize.width), Math.max(1, panelSize.height), type);
		Graphics2D g = output.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, getInterpolationHint(mInterpolation));
			g.drawRenderedImage(source, transform);
		} finally {
			g.dispose();
		}
		return PlanarImage.wrapRenderedImage(output);
	}

	/**
	 * MEDIUM_FAST shares bilinear with MEDIUM; any value not listed falls back to bicubic.
	 */
	static Object getInterpolationHint(Interpolation interpolation) {
		switch (interpolation) {
			case FAST:
				return RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
			case MEDIUM:
			case MEDIUM_FAST:
				return RenderingHints.VALUE_INTERPOLATION_BILINEAR;
			case NORMAL:
			default:
				return RenderingHints.VALUE_INTERPOLATION_BICUBIC;
		}
	}

	@Override
	void release() {
		super.release();
		// Clearing the recorded state, together with the kept image, makes the next pass rebuild.
		mLastTransform = null;
		mLastPanelSize = null;
		mLastTransformEnabled = null;
	}
}
