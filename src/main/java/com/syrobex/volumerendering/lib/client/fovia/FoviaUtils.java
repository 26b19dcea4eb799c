/*
 * Gathers static helpers for Fovia rendering: sizing output to multiples of 16, converting a
 * rendered image to 8-bit RGB, drawing it with optional inversion, copying its pixels into a short
 * array, and building render parameters from a view's image grid. drawImage relies on
 * extractBufferedImage so that inversion works on plain RGB components.
 */
package com.syrobex.volumerendering.lib.client.fovia;

import Jama.Matrix;

import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.volumerendering.lib.client.VolumeRenderDataProvider;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;

/**
 * Helpers shared by the Fovia renderers.
 */
public final class FoviaUtils {

    /**
     * The renderer draws images whose sides are multiples of this.
     */
    static final int SIZE_MULTIPLE = 16;

    private FoviaUtils() {
    }

    /**
     * Rounds each side up to a multiple of 16: 801 x 600 gives 816 x 608.
     */
    public static Dimension getDimension16(Dimension size) {
        return new Dimension(roundUp(size.width), roundUp(size.height));
    }

    private static int roundUp(int length) {
        // Integer division truncates, so adding 15 first rounds up: (801 + 15) / 16 = 51, and 51 ×
        // 16 = 816; 0 stays 0 and 16 stays 16.
        return (length + SIZE_MULTIPLE - 1) / SIZE_MULTIPLE * SIZE_MULTIPLE;
    }

    /**
     * @param transform where to draw the image, or null to draw it at the origin
     * @param invert whether the colours are drawn inverted
     */
    public static void drawImage(Graphics2D g2, BufferedImage image, AffineTransform transform, boolean invert) {
        BufferedImage toDraw = image;
        if (invert) {
            // RescaleOp maps each component c to 255 - c, so 200 becomes 55; the image is made
            // TYPE_INT_RGB first so that only colour components are scaled.
            toDraw = new RescaleOp(-1.0f, 255.0f, null).filter(extractBufferedImage(image), null);
        }
        // A null transform becomes the identity, which draws the image at the origin.
        g2.drawImage(toDraw, transform == null ? new AffineTransform() : transform, null);
    }

    /**
     * The image as 8-bit RGB.
     */
    public static BufferedImage extractBufferedImage(BufferedImage rendered) {
        // Images that are already RGB are returned as they are, not redrawn.
        if (rendered.getType() == BufferedImage.TYPE_INT_RGB) {
            return rendered;
        }
        BufferedImage rgb = new BufferedImage(rendered.getWidth(), rendered.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.drawImage(rendered, 0, 0, null);
        g.dispose();
        return rgb;
    }

    /**
     * Copies the pixels of the image, row by row, into data: red, green and blue with 3
     * components, or their mean with 1.
     */
    public static void copyPixelData(BufferedImage rendered, Dimension size, short[] data, int numComponents) {
        // Copies only the area where size and image overlap; data must hold width × height ×
        // numComponents values, with rows packed and no padding.
        int width = Math.min(size.width, rendered.getWidth());
        int height = Math.min(size.height, rendered.getHeight());
        int index = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // getRGB gives a packed ARGB value in the default RGB colour space, and the shifts
                // below take out its colour bytes.
                int rgb = rendered.getRGB(x, y);
                int red = (rgb >> 16) & 0xff;
                int green = (rgb >> 8) & 0xff;
                int blue = rgb & 0xff;
                // Any count other than 3 takes the grey path: red 30, green 60 and blue 90 store
                // 60.
                if (numComponents == 3) {
                    data[index++] = (short) red;
                    data[index++] = (short) green;
                    data[index++] = (short) blue;
                } else {
                    data[index++] = (short) ((red + green + blue) / 3);
                }
            }
        }
    }

    /**
     * The parameters that render the view's image grid: the view transform maps the grid's pixel
     * (column, row) to patient coordinates, with the slice vector as third axis.
     */
    public static <P, T> VolumeRenderParameters getVolumeRenderParameters(VolumeRenderDataProvider<P> provider,
            P imageParameters, ImageGrid imageGrid, WindowLevel windowLevel, T handbackObject) {
        Coordinate4D row = imageGrid.getPixelRowVector();
        Coordinate4D column = imageGrid.getPixelColumnVector();
        Coordinate4D slice = provider.getSliceVector();
        Coordinate4D origin = imageGrid.getOrigin();
        // The columns are the grid's row vector, its column vector, the provider's slice vector
        // and the origin, with 0 0 0 1 below them for homogeneous coordinates.
        Matrix viewTransform = new Matrix(new double[][] {
                { row.getX(), column.getX(), slice.getX(), origin.getX() },
                { row.getY(), column.getY(), slice.getY(), origin.getY() },
                { row.getZ(), column.getZ(), slice.getZ(), origin.getZ() },
                { 0.0, 0.0, 0.0, 1.0 } });
        // Pixels per millimetre along a row.
        double zoomFactor = 1.0 / row.spatialLength();
        return new VolumeRenderParameters(viewTransform, zoomFactor, provider.getSlabThickness(),
                provider.getFilterType(), windowLevel, false, provider.getTransferFunction(), handbackObject);
    }
}
