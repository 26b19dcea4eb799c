/*
 * Builds render parameters from a data provider and draws the image through a chain of steps:
 * source, colour map, enhancement, shutter, overlay, then affine transform. A second chain shares
 * the source step and applies the fast affine transform before the colour map. It is used only
 * when fast interpolation is active, JAI does the transform, and only the colour map changed.
 * render(Graphics2D) clears the panel and chooses whether JAI scales the image or the Graphics2D
 * draw transform does. It also times passes with normal interpolation, so that a MEDIUM_FAST
 * request can drop to medium interpolation. Chain rendering and close share one lock.
 */
package com.syrobex.lib.rendering.jai;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.DefaultImageRenderParameters;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImagePixelSourceResult;
import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.lib.rendering.ImageRendererDataProvider;
import com.syrobex.lib.rendering.ImageRenderingPipeline;
import com.syrobex.lib.rendering.Interpolation;
import com.syrobex.lib.rendering.InvalidImagePixelSource;
import com.syrobex.lib.rendering.NullImageParameters;
import com.syrobex.lib.rendering.RenderableBitmapOverlay;
import com.syrobex.lib.rendering.opencv.OpencvLibUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

public class JaiImageRenderingPipeline implements ImageRenderingPipeline {

	/**
	 * 5000 × 250 = 1,250,000 source pixels; with fast interpolation, larger images are scaled by
	 * JAI instead of by the draw transform.
	 */
	private static final int MAX_SOURCE_PIXELS_FOR_AWT_TRANSFORM = 5000 * 250;
	/**
	 * A normal pass slower than 40 ms makes a MEDIUM_FAST request switch to medium interpolation.
	 */
	private static final long NORMAL_RENDERING_THRESHOLD_MS = 40;

	private final ImageRendererDataProvider mDataProvider;

	private final SourceImageRenderingStep mSourceImage;
	private final DisplayShutterImageRenderingStep mShutterImage;
	private final BitmapOverlayImageRenderingStep mOverlayImage;
	private final CmapImageRenderingStep mCmapImage;
	private ImageEnhancementRenderingStep mEnhancedImage;
	private final CmapImageRenderingStep mFastCmapCmapImage;
	private final AffineImageRenderingStep mAffineImage;
	private final AffineImageRenderingStep mFastCmapAffineImage;
	private boolean mIsOpen = true;
	/**
	 * Duration of the last pass drawn with NORMAL interpolation; it stays zero until one is drawn.
	 */
	private long mLastNormalRenderingTime = 0;
	/**
	 * Null until setInterpolation is called. It can differ from the affine step's actual
	 * interpolation once MEDIUM_FAST has dropped to medium.
	 */
	private Interpolation mRequestedInterpolation;

	public JaiImageRenderingPipeline(ImageRendererDataProvider dataProvider) {
		mDataProvider = dataProvider;

		// create the steps for rendering
		mSourceImage = new SourceImageRenderingStep();
		mCmapImage = new CmapImageRenderingStep();
		mEnhancedImage = new ImageEnhancementRenderingStep();
		mShutterImage = new DisplayShutterImageRenderingStep();
		mOverlayImage = new BitmapOverlayImageRenderingStep();
		mAffineImage = new AffineImageRenderingStep();

		// chain steps together
		mCmapImage.setPreviousStep(mSourceImage);
		mEnhancedImage.setPreviousStep(mCmapImage);
		mShutterImage.setPreviousStep(mEnhancedImage);
		mOverlayImage.setPreviousStep(mShutterImage);
		// The affine step ends the main chain, so isModified and render both go through it.
		mAffineImage.setPreviousStep(mOverlayImage);

		// when both cmap and transform are fast only the cmap is applied on the
		// complete image
		mFastCmapCmapImage = new CmapImageRenderingStep();
		// Shares mSourceImage with the main chain. Its affine step always uses fast interpolation,
		// and its colour-map step runs on the already transformed image.
		mFastCmapAffineImage = new AffineImageRenderingStep();
		mFastCmapAffineImage.setPreviousStep(mSourceImage);
		mFastCmapCmapImage.setPreviousStep(mFastCmapAffineImage);
		mFastCmapAffineImage.setFastInterpolation();
	}

	@Override
	public ImageRenderParameters createImageRenderParameters() {
		// Without a valid image, placeholder parameters are returned, so callers still get a
		// usable object.
		if (!mDataProvider.hasValidImage()) {
			return createInvalidRenderParameters();
		}
		ImagePixelSourceResult imagePixelSourceResult = mDataProvider
				.getImagePixelSource();
		DisplayParameters displayParameters = new DisplayParameters(
				mDataProvider.getDisplayParameters());
		ImageParameters imageParameters = mDataProvider.getImageParameters();

		Dimension panelSize = mDataProvider.getPanelSize();
		return new DefaultImageRenderParameters(mDataProvider.getImageId(),
				imageParameters, displayParameters,
				mDataProvider.getPaletteColor(),
				new JaiSliceToScreenConverter(imageParameters,
						displayParameters, panelSize),
				imagePixelSourceResult.getImagePixelSource(),
				imagePixelSourceResult.getActualUndersamplingFactor(),
				mDataProvider.getDisplayShutter(),
				mDataProvider.getBitmapOverlayList(),
				mDataProvider.getDisplayStates());
	}

	/**
	 * Placeholder parameters: a null image id and palette, a 1×1×1 invalid pixel source,
	 * undersampling 1, no shutter, and an empty overlay list and display-state map. The 1000×1000
	 * size only feeds the converter.
	 */
	private static ImageRenderParameters createInvalidRenderParameters() {
		ImageParameters imageParameters = NullImageParameters.getInstance();
		DisplayParameters displayParameters = new DisplayParameters(
				new ColourmapParameters(1, 0, 0));
		return new DefaultImageRenderParameters(null, imageParameters,
				displayParameters, null, new JaiSliceToScreenConverter(
						imageParameters, displayParameters, new Dimension(
								1000, 1000)), new InvalidImagePixelSource(1, 1,
						1), 1, null, ImmutableList
						.<RenderableBitmapOverlay> of(),
				ImmutableMap
						.<Object, Object>of());
	}

	/**
	 * True only when the colour-map step changed and none of the source, affine, shutter or
	 * overlay steps did; the enhancement step is not checked. Because || short-circuits, later
	 * steps are not queried once an earlier one reports a change.
	 */
	private boolean onlyCmapModified(ImageRenderParameters renderParams) {
		return !(mSourceImage.isModified(renderParams)
				|| mAffineImage.isModified(renderParams)
				|| mShutterImage.isModified(renderParams)
				|| mOverlayImage.isModified(renderParams))
				&& mCmapImage.isModified(renderParams);
	}

	@Override
	public void setInterpolation(Interpolation interpolation) {
		mRequestedInterpolation = interpolation;
		// MEDIUM_FAST starts out as normal interpolation; checkForMediumInterpolation may lower it
		// after a slow pass.
		switch (mRequestedInterpolation) {
			case NORMAL:
				mAffineImage.setNormalInterpolation();
				break;
			case MEDIUM_FAST:
				mAffineImage.setNormalInterpolation();
				break;
			case FAST:
				mAffineImage.setFastInterpolation();
				break;
		}
	}

	@Override
	public void setSourceImageModified() {
		mSourceImage.setSourceImageModified();
	}

	@Override
	public boolean isModified() {
		// Builds fresh parameters from the provider on each call.
		return mAffineImage.isChainModified(createImageRenderParameters());
	}

	@Override
	public ImageRenderParameters render(Graphics2D g2d) {
		try {
			// Runs before timing starts, so the decision uses the previous normal pass's duration.
			checkForMediumInterpolation();

			long renderStartTime = System.currentTimeMillis();
			clearImage(g2d);
			ImageRenderParameters renderParams = createImageRenderParameters();
			boolean useJaiTransform = useJaiTransform(renderParams
					.getImageParameters());
			PlanarImage renderedImage = render(useJaiTransform, renderParams);
			// Null once the pipeline is closed.
			if (renderedImage == null) {
				return null;
			}
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			// When JAI has already transformed the image, an identity transform is used; otherwise
			// the affine step's rendering transform scales the image while drawing.
			g2d.drawRenderedImage(renderedImage,
					getDrawTransform(useJaiTransform, renderParams));
			// Only normal passes are timed, and the time includes clearing and drawing.
			if (mAffineImage.getInterpolation() == Interpolation.NORMAL) {
				mLastNormalRenderingTime = System.currentTimeMillis()
						- renderStartTime;
			}
			return renderParams;
		} finally {
			// Both affine steps end their pass even when rendering throws or returns null.
			mAffineImage.renderPassEnd();
			mFastCmapAffineImage.renderPassEnd();
		}

	}

	private void checkForMediumInterpolation() {
		// Example: MEDIUM_FAST was requested, the step is still NORMAL and the last normal pass
		// took 55 ms, which is over 40, so medium is set. Later passes are not timed, so it stays
		// medium until setInterpolation is called again.
		if (mRequestedInterpolation == Interpolation.MEDIUM_FAST
				&& mAffineImage.getInterpolation() == Interpolation.NORMAL
				&& mLastNormalRenderingTime > NORMAL_RENDERING_THRESHOLD_MS) {
			mAffineImage.setMediumInterpolation();
		}
	}

	private void clearImage(Graphics2D g2d) {
		Dimension panelSize = mDataProvider.getPanelSize();
		g2d.setColor(Color.BLACK);
		// Fills the whole panel black, so areas the image does not cover stay black.
		g2d.fillRect(0, 0, panelSize.width, panelSize.height);
	}

	private boolean useJaiTransform(ImageParameters parameters) {
		// Normal and medium interpolation always let JAI do the transform.
		if (!mAffineImage.usingFastInterpolation()) {
			return true; // for normal rendering use the Jai transform
		}

		// use the Jai transform if the image is too large
		// because the scaling is too slow otherwise
		return getNumberOfPixels(parameters) > MAX_SOURCE_PIXELS_FOR_AWT_TRANSFORM;
	}

	private static int getNumberOfPixels(ImageParameters parameters) {
		// Example: 4000 × 400 = 1,600,000 pixels, which is above 1,250,000, so JAI transforms even
		// with fast interpolation.
		return parameters.getWidth() * parameters.getHeight();
	}

	private AffineTransform getDrawTransform(boolean useJaiTransform,
			ImageRenderParameters renderParams) {
		return useJaiTransform ? new AffineTransform()
				: AffineImageRenderingStep.getRenderingTransform(renderParams);
	}

	private synchronized PlanarImage render(boolean useJaiTransform,
			ImageRenderParameters renderParams) {
		// Set false by close, which holds the same lock, so no chain render starts after closing.
		if (!mIsOpen) {
			return null;
		}

		boolean onlyCmapModified = onlyCmapModified(renderParams);
		// The fast chain needs all three conditions; otherwise the main chain is rendered.
		if (useJaiTransform && mAffineImage.usingFastInterpolation()
				&& onlyCmapModified) {
			return mFastCmapCmapImage.render(renderParams);
		}

		// When false, the scaling is left to the draw transform used in render(Graphics2D).
		mAffineImage.enableTransform(useJaiTransform);

		// A byte image is requested only for a new image id, and only when the colour-map step
		// reports that it last used an identity lookup table.
		boolean useByteImage = !mSourceImage.isLastImageId(renderParams
				.getImageId())
				&& mCmapImage.usedIdentityColourmapLut();
		mSourceImage.requestByteImage(useByteImage);
		// The tile cache is used when only the colour map changed or when a byte image is
		// requested.
		mSourceImage.setUseTileCache(onlyCmapModified || useByteImage);

		return mAffineImage.render(renderParams);
	}

	@Override
	public synchronized void close() {
		mIsOpen = false;
		release();
	}

	@Override
	public void release() {
		mSourceImage.release();
		mCmapImage.release();
		mFastCmapCmapImage.release();

		mShutterImage.release();
		mOverlayImage.release();
		mAffineImage.release();
		mFastCmapAffineImage.release();
	}

	/**
	 * Sets process-wide JAI state: the default tile cache capacity, the ImageBufferOpImage cache
	 * (only when the minimum size is positive) and cached tile recycling. It then sets up OpenCV.
	 */
	public static void setupJai(long tileCacheSize,
			long imageBufferCacheMinimumSize) {
		Debug debug = DebugManager.getDefault();
		debug.printTrace("Using JAI version: " + JAI.getBuildVersion());
		debug.printTrace("    Setting up JAI tile cache");
		debug.printTrace("    Setting tile cache size to " + tileCacheSize);
		JAI.getDefaultInstance().getTileCache().setMemoryCapacity(tileCacheSize);

		if (imageBufferCacheMinimumSize > 0) {
			debug.printTrace("    Setting ImageBufferOpImage tile cache size to "
					+ imageBufferCacheMinimumSize);
			ImageBufferOpImage.setupTileCache(imageBufferCacheMinimumSize);
		}
		JAI.getDefaultInstance().setRenderingHint(JAI.KEY_CACHED_TILE_RECYCLING_ENABLED, Boolean.TRUE);

		debug.printTrace("Setting OpenCV's JNI");
		OpencvLibUtils.setupOpenCV();
	}

	@Override
	public Coordinate4D getWorldCoordinate(Point2D slice) {
		// TODO to implement
		return null;
	}
}
