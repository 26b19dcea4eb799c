/*
 * Rendering step that maps each source sample through a lookup table obtained from
 * ColourmapLutRegistry. The table depends on the current colour map parameters, the pixel value
 * transform, the sample range and the palette. The step copies the parameters it used, so
 * testForModification can compare the next ones field by field; a new upstream image alone also
 * triggers a rebuild through RenderingStep. The output is 8-bit grey, or 8-bit three-band colour
 * when a palette is set or the source has three or more bands.
 */
package com.syrobex.lib.rendering.jai;

import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.rendering.ColourmapLutRegistry;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.lib.rendering.LutPair;
import com.syrobex.lib.rendering.PaletteColor;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import javax.media.jai.PlanarImage;

import org.apache.commons.lang.math.IntRange;
import org.apache.commons.lang.math.Range;

/**
 * Applies the colour map: every sample goes through the colour map table (see
 * {@link com.syrobex.lib.rendering.ColourmapLut}), giving an 8-bit grey image, or an 8-bit RGB
 * image for colour and palette colour images.
 */
public class CmapImageRenderingStep extends RenderingStep {

	private ColourmapParameters mLastParameters;
	/**
	 * Set from the last table made; false until createImage first runs.
	 */
	private boolean mIdentityLut = false;

	/** Whether the last table mapped every value to itself. */
	public boolean usedIdentityColourmapLut() {
		return mIdentityLut;
	}

	@Override
	protected boolean testForModification(ImageRenderParameters renderParams) {
		ColourmapParameters parameters = renderParams.getColourmapParameters();
		// Null parameters on either side always count as a change, so null parameters rebuild on
		// every pass.
		if (mLastParameters == null || parameters == null) {
			return true;
		}
		return !isSame(parameters, mLastParameters);
	}

	private static boolean isSame(ColourmapParameters a, ColourmapParameters b) {
		// The window level is compared with equals, null matching only null; the other fields are
		// compared with ==.
		return a.isInverted() == b.isInverted() && a.getOutputScale() == b.getOutputScale()
			&& a.getPixelDisplayValueMappingFunction() == b.getPixelDisplayValueMappingFunction()
			&& (a.getRealWindowLevel() == null ? b.getRealWindowLevel() == null
				: a.getRealWindowLevel().equals(b.getRealWindowLevel()));
	}

	@Override
	protected PlanarImage createImage(PlanarImage sourceImage, ImageRenderParameters renderParams) {
		ColourmapParameters parameters = renderParams.getColourmapParameters();
		// Copied, so later changes to the caller's parameters object cannot alter what the next
		// test compares against.
		mLastParameters = parameters == null ? null : new ColourmapParameters(parameters);
		Raster source = sourceImage.getData();
		PaletteColor palette = renderParams.getPaletteColor();
		Transform1D transform = getPixelTransform(renderParams);
		Range range = getPixelRange(source);
		LutPair lutPair = ColourmapLutRegistry.getInstance().getLookupTablePair(parameters, transform, range, palette);
		mIdentityLut = lutPair.getColourmapLut().isIdentity();
		byte[][] table = lutPair.getLookupTableJAI().getByteData();
		// A palette always gives three output bands, even from a one-band source.
		int outputBands = (palette != null || source.getNumBands() >= 3) ? 3 : 1;
		BufferedImage output = new BufferedImage(source.getWidth(), source.getHeight(),
			outputBands == 3 ? BufferedImage.TYPE_3BYTE_BGR : BufferedImage.TYPE_BYTE_GRAY);
		WritableRaster destination = output.getRaster();
		int width = source.getWidth();
		int[] in = new int[width * source.getNumBands()];
		int[] out = new int[width * outputBands];
		for (int y = 0; y < source.getHeight(); y++) {
			source.getPixels(source.getMinX(), source.getMinY() + y, width, 1, in);
			for (int x = 0; x < width; x++) {
				for (int band = 0; band < outputBands; band++) {
					// Output bands beyond the source's reuse its last band, so with a palette a
					// grey sample feeds all three colour tables.
					int sample = in[x * source.getNumBands() + Math.min(band, source.getNumBands() - 1)];
					// A table with a single band serves every output band.
					byte[] bandTable = table[Math.min(band, table.length - 1)];
					// Samples are clamped into the table; for example, sample 5000 against a
					// 4096-entry table uses entry 4095.
					int index = Math.max(0, Math.min(sample, bandTable.length - 1));
					// Masked because Java bytes are signed: table byte -1 becomes output value
					// 255.
					out[x * outputBands + band] = bandTable[index] & 0xff;
				}
			}
			// The output raster starts at 0, while source rows are read from the source's own
			// origin.
			destination.setPixels(0, y, width, 1, out);
		}
		return PlanarImage.wrapRenderedImage(output);
	}

	/** Sample to real value; samples are stored less the source step's offset. */
	private static Transform1D getPixelTransform(ImageRenderParameters renderParams) {
		// If the transform cannot be built, null is handed on to the registry.
		final Transform1D transform;
		try {
			transform = renderParams.getImageParameters().getPixelValueTransform();
		} catch (TransformException e) {
			return null;
		}
		final int offset = SourceImageRenderingStep.getSampleOffset(renderParams);
		// Samples were stored less the offset, so the offset is added back before the real
		// transform. With offset -1024, stored sample 0 is pixel value -1024, and the inverse
		// subtracts it again.
		return offset == 0 ? transform : new Transform1D() {
			@Override
			public double transform(double value) {
				return transform.transform(value + offset);
			}

			@Override
			public double inverseTransform(double value) throws TransformException {
				return transform.inverseTransform(value) - offset;
			}
		};
	}

	private static Range getPixelRange(Raster raster) {
		// The range spans every value of band 0's sample size, capped at 16 bits: 12-bit samples
		// give 0 to 4095, 16-bit samples 0 to 65535.
		int bits = raster.getSampleModel().getSampleSize(0);
		return new IntRange(0, (1 << Math.min(bits, 16)) - 1);
	}

	@Override
	void release() {
		super.release();
		mLastParameters = null;
	}
}
