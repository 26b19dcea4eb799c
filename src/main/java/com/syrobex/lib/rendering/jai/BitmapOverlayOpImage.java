package com.syrobex.lib.rendering.jai;

import com.syrobex.lib.rendering.BitmapOverlayRenderer;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.List;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.PointOpImage;

/**
 * A PointOpImage which draws the overlays on top of the source image. The
 * destination image has the same tiling layout as the source image, so that we
 * can read/write every pixel with the same x,y coordinate as the source image
 * without needing to take into account tile boundaries.
 */
public class BitmapOverlayOpImage extends PointOpImage {

	private List<BitmapOverlayRenderer> mOverlayRendererList = new ArrayList<BitmapOverlayRenderer>();

	public static BitmapOverlayOpImage createBitmapOverlayOpImage(
			RenderedImage sourceImage,
			List<BitmapOverlayRenderer> overlayRendererList) {
		return new BitmapOverlayOpImage(sourceImage, new ImageLayout(
				sourceImage), overlayRendererList);
	}

	private BitmapOverlayOpImage(RenderedImage sourceImage,
			ImageLayout imageLayout,
			List<BitmapOverlayRenderer> overlayRendererList) {
		// The layout is copied from the source, so each destination tile has the same bounds and
		// sample layout as the source tile it is built from.
		super(sourceImage, imageLayout, JAI.getDefaultInstance()
				.getRenderingHints(), true);
		// The list is stored as given, not copied, so later changes made to it by the caller
		// affect tiles computed afterwards.
		mOverlayRendererList = overlayRendererList;
	}

	/**
	 * Copy the contents of the sourceImage to destImage and then draw the
	 * overlay based on the subsampling rate.
	 */
	@Override
	protected void computeRect(Raster[] sources, WritableRaster dest,
			Rectangle destRect) {
		// The copy must come first so the overlays land on top of the source pixels. Renderers
		// then draw in list order, so later overlays cover earlier ones.
		copyRaster(sources, dest);
		for (BitmapOverlayRenderer overlayRenderer : mOverlayRendererList) {
			overlayRenderer.render(dest, destRect);
		}
	}

	private static void copyRaster(Raster[] sources, WritableRaster dest) {
		// as the dstRaster has the same tile layout as the source image
		// that is the same as the source tile, we can just copy the data

		// Copy every band of the overlapping area through the rasters' sample models, so bank
		// count, buffer offsets and buffer sizes do not matter.
		dest.setRect(sources[0]);
	}

}
