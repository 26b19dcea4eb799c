/*
 * Rendering step that paints over the parts of the image outside the display shutter's visible
 * area. It remembers the shutter object, undersampling factor and enabled flag it last used. A new
 * shutter, a new factor or a toggle of the display state therefore repaints, as does a new
 * upstream image. With no shutter, no visible area, or the shutter switched off, the source is
 * passed on as it is.
 */
package com.syrobex.lib.rendering.jai;

import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.rendering.ImageRenderParameters;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.media.jai.PlanarImage;

/**
 * Covers what the display shutter hides with its presentation value (black when none), unless the
 * view has switched the shutter off (display state DisplayShutterEnabledKey false).
 */
public class DisplayShutterImageRenderingStep extends RenderingStep {

	private DisplayShutter mLastShutter;
	private int mLastUndersampling = -1;
	private boolean mLastEnabled = true;

	@Override
	protected boolean testForModification(ImageRenderParameters renderParams) {
		// The shutter is compared by reference, so a different shutter object always counts as a
		// change.
		return renderParams.getDisplayShutter() != mLastShutter
			|| renderParams.getActualUndersamplingFactor() != mLastUndersampling
			|| mLastEnabled != isEnabled(renderParams);
	}

	@Override
	protected PlanarImage createImage(PlanarImage sourceImage, ImageRenderParameters renderParams) {
		DisplayShutter shutter = renderParams.getDisplayShutter();
		mLastShutter = shutter;
		mLastUndersampling = renderParams.getActualUndersamplingFactor();
		mLastEnabled = isEnabled(renderParams);
		if (shutter == null || !mLastEnabled) {
			return sourceImage;
		}
		Area visible = shutter.getVisibleArea();
		if (visible == null) {
			return sourceImage;
		}
		BufferedImage image = sourceImage.getAsBufferedImage();
		// The visible area is in full-resolution coordinates. The rectangle is therefore built at
		// full size and the graphics scaled down by the undersampling: with factor 2, a
		// 256-pixel-wide image stands for a 512-wide area.
		double scale = 1.0 / Math.max(1, mLastUndersampling);
		Area hidden = new Area(new Rectangle2D.Double(0, 0, image.getWidth() / scale, image.getHeight() / scale));
		// The hidden part is the whole image less the visible area.
		hidden.subtract(visible);
		Graphics2D g = image.createGraphics();
		try {
			g.transform(AffineTransform.getScaleInstance(scale, scale));
			g.setColor(getShutterColor(shutter));
			g.fill(hidden);
		} finally {
			g.dispose();
		}
		return PlanarImage.wrapRenderedImage(image);
	}

	private static boolean isEnabled(ImageRenderParameters renderParams) {
		// Only an explicit Boolean.FALSE switches the shutter off; a missing or other value leaves
		// it on.
		return !Boolean.FALSE.equals(renderParams.getDisplayState("DisplayShutterEnabledKey"));
	}

	private static Color getShutterColor(DisplayShutter shutter) {
		Integer value = shutter.getPresentationValue();
		if (value == null) {
			return Color.BLACK;
		}
		// The presentation value is a P-value, 0 to 65535.
		int grey = Math.max(0, Math.min(255, value >> 8));
		return new Color(grey, grey, grey);
	}

	@Override
	void release() {
		super.release();
		mLastShutter = null;
	}
}
