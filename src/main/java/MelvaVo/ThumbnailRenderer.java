/*
 * Builds a thumbnail BufferedImage from the short samples of a ShortSampleSink, choosing an RGB or
 * an 8-bit grey image from the samples per pixel. renderThumbnail reads the size and layout from
 * the descriptor's sample model, fills the pixels through fillGrey or fillColour, derives a scale
 * transform from the undersampling factor, and then paints over whatever lies outside a display
 * shutter's visible area. The helpers share no state; samples past the end of the array read as
 * zero, and every channel is clamped to 0..255.
 */
package MelvaVo;

import com.google.common.base.Optional;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.imaging.imagesource.ImageDescriptor;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.viewer.thumbnails.provider.RenderedThumbnail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;

/**
 * Renders the samples of one streamed image into a thumbnail. Greyscale samples are rescaled to
 * real values (rescale slope and intercept, after removing the pixel value shift) and mapped
 * through the window and colour map of the display parameters; colour samples are scaled from
 * their bit depth. Outside a display shutter the thumbnail shows the shutter's presentation value,
 * or black.
 */
final class ThumbnailRenderer {

    /**
     * Element keys passed to the value accessor in fillGrey, read there with defaults of 1.0 and
     * 0.0.
     */
    private static final int RESCALE_INTERCEPT_TAG = 489;
    private static final int RESCALE_SLOPE_TAG = 490;

    private ThumbnailRenderer() {
    }

    /**
     * The transform of the result maps image pixel coordinates (full resolution) to thumbnail
     * coordinates, so that markup in image coordinates can be drawn over the thumbnail.
     */
    static RenderedThumbnail renderThumbnail(final ShortSampleSink sink, final DisplayParameters displayParameters,
            final Optional<DisplayShutter> displayShutter) {
        final ImageDescriptor descriptor = sink.getDescriptor();
        final ImageSampleModel model = descriptor.getImageSampleModel();
        final int width = model.getImageWidth();
        final int height = model.getImageHeight();
        final int samplesPerPixel = model.getImageSamplesPerPixel();
        final short[] samples = sink.getSamples();

        // Three or more samples per pixel count as colour, and only the first three of each pixel
        // are used; one or two samples give a grey image.
        final BufferedImage image = new BufferedImage(width, height,
                samplesPerPixel >= 3 ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_BYTE_GRAY);
        if (samplesPerPixel >= 3) {
            fillColour(image, samples, samplesPerPixel, model.getImageBitDepth());
        } else {
            fillGrey(image, samples, descriptor, displayParameters.getColourmapParameters());
        }

        // An undersampling factor of zero or less counts as 1. With a factor of 4 the transform
        // scales by 0.25, so image pixel (400, 200) maps to thumbnail (100, 50).
        final int undersampling = Math.max(1, descriptor.getImageUndersamplingFactor());
        final AffineTransform imageToThumbnail = AffineTransform.getScaleInstance(1.0 / undersampling,
                1.0 / undersampling);
        // The shutter is painted after the pixel fill so that it covers it; without a shutter the
        // thumbnail stays as filled.
        if (displayShutter.isPresent()) {
            applyShutter(image, displayShutter.get(), imageToThumbnail, model.getImageBitDepth());
        }
        return new RenderedThumbnail(image, imageToThumbnail);
    }

    /**
     * Per pixel: real = slope * (stored - shift) + intercept, then the colour map's display value
     * divided by its output scale, mapped to 0..255. Example: stored 1224, shift 1024, slope 1,
     * intercept -100 give real 100; a display value of 0.5 with scale 1 gives round(127.5) = 128.
     */
    private static void fillGrey(final BufferedImage image, final short[] samples, final ImageDescriptor descriptor,
            final ColourmapParameters colourmap) {
        final ImageDicomValueAccessor accessor = descriptor.getImageDicomValueAccessor();
        // Without a value accessor the identity rescale (slope 1, intercept 0) is used.
        final double slope = accessor == null ? 1.0 : accessor.getElementValueDouble(RESCALE_SLOPE_TAG, 1.0);
        final double intercept = accessor == null ? 0.0 : accessor.getElementValueDouble(RESCALE_INTERCEPT_TAG, 0.0);
        final int shift = descriptor.getPixelValueShift();
        // A zero or negative output scale is replaced by 1, so the division below never divides by
        // zero or flips the sign.
        final double scale = colourmap.getOutputScale() > 0 ? colourmap.getOutputScale() : 1.0;
        final int width = image.getWidth();
        final int height = image.getHeight();
        // One byte buffer is reused for every row, and each row goes to the raster in a single
        // call.
        final byte[] row = new byte[width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                final int index = y * width + x;
                // Samples are held shifted into the unsigned range.
                final int stored = index < samples.length ? samples[index] & 0xFFFF : 0;
                final double real = slope * (stored - shift) + intercept;
                final double display = colourmap.getDisplayValue(real) / scale;
                // Rounded and then clamped, so display values outside the scale saturate at black
                // or white instead of wrapping around in the byte cast.
                row[x] = (byte) clamp((int) Math.round(display * 255.0));
            }
            image.getRaster().setDataElements(0, y, width, 1, row);
        }
    }

    /**
     * Colour samples are interleaved per pixel, and each channel is scaled from 0..2^bitDepth-1 to
     * 0..255. Example: bit depth 12 gives maxValue 4095, so sample 2048 becomes round(127.53) =
     * 128.
     */
    private static void fillColour(final BufferedImage image, final short[] samples, final int samplesPerPixel,
            final int bitDepth) {
        // The bit depth is held to 1..16, so the shift stays in range and maxValue is at least 1,
        // which keeps the divisor in toByte non-zero.
        final int maxValue = (1 << Math.max(1, Math.min(16, bitDepth))) - 1;
        final int width = image.getWidth();
        final int height = image.getHeight();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Index of the pixel's first sample; with 3 samples per pixel, pixel (2, 1) of a
                // 10-pixel-wide image starts at (1*10+2)*3 = 36.
                final int base = (y * width + x) * samplesPerPixel;
                final int r = toByte(sampleAt(samples, base), maxValue);
                final int g = toByte(sampleAt(samples, base + 1), maxValue);
                final int b = toByte(sampleAt(samples, base + 2), maxValue);
                // Packs the channels into the 0xRRGGBB layout that setRGB expects.
                image.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
    }

    /**
     * Fills everything outside the shutter's visible area with one grey level, after the area is
     * mapped by the image-to-thumbnail transform.
     */
    private static void applyShutter(final BufferedImage image, final DisplayShutter shutter,
            final AffineTransform imageToThumbnail, final int bitDepth) {
        final Area visible = shutter.getVisibleArea();
        // A shutter without a visible area leaves the image unchanged.
        if (visible == null) {
            return;
        }
        // Starts from the whole image rectangle and removes the visible part, which leaves only
        // the area to cover.
        final Area hidden = new Area(new java.awt.Rectangle(0, 0, image.getWidth(), image.getHeight()));
        hidden.subtract(visible.createTransformedArea(imageToThumbnail));
        // A missing presentation value paints black; otherwise the top 8 of 16 bits give the grey,
        // for example 65535 >> 8 = 255 and 32768 >> 8 = 128.
        final Integer presentationValue = shutter.getPresentationValue();
        // The presentation value is a 16-bit grey level.
        final int grey = presentationValue == null ? 0 : clamp(presentationValue.intValue() >> 8);
        final Graphics2D graphics = image.createGraphics();
        try {
            graphics.setColor(new Color(grey, grey, grey));
            graphics.fill(hidden);
        } finally {
            // Disposed in finally, so the graphics context is released even when fill throws.
            graphics.dispose();
        }
    }

    /**
     * Samples are read as unsigned 16-bit values; an index past the end reads as 0.
     */
    private static int sampleAt(final short[] samples, final int index) {
        return index < samples.length ? samples[index] & 0xFFFF : 0;
    }

    private static int toByte(final int sample, final int maxValue) {
        return clamp((int) Math.round(sample * 255.0 / maxValue));
    }

    /**
     * Keeps a value within 0..255 for the byte and RGB writes.
     */
    private static int clamp(final int value) {
        return Math.max(0, Math.min(255, value));
    }
}
