/*
 * Generates one-image MR series whose left half holds one sample value and right half another,
 * applies extra element values through a callback, waits for the image to load, and renders it
 * with a SliceRenderer into a 100 x 100 RGB image. Each test then reads the blue channel at chosen
 * points and compares it with the grey level that the window mapping predicts.
 */
package Viewer.Imaging.SliceDisplay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Viewer.Imaging.Dataset.GeneratedSeries;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.SeriesViewDescription;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.imaging.ImageId;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A view renders its image into a panel as the image view does: fitted to the panel, centred,
 * through the image's window and its photometric interpretation.
 */
class SliceRendererTest {

    @TempDir
    File directory;

    @Test
    void wideMonochrome1ImageFillsThePanelWidthCentredAndInverted() throws Exception {
        // 8 x 4 pixels: 100 in the left half, 200 in the right; window 50..250.
        BufferedImage out = render(31, 8, 4, 100, 200, image -> {
            set(image, 462, "MONOCHROME1");
            set(image, 487, Double.valueOf(150));
            set(image, 488, Double.valueOf(200));
        });

        // 100 x 100 panel: the image is drawn 100 x 50, from y 25 to 75 (interpolation may move a
        // grey level by one).
        assertEquals(191, grey(out, 10, 30), 1);
        // With the window 50..250, 100 maps to (100 - 50) / 200 = 0.25 of full scale and 200 maps
        // to 0.75. MONOCHROME1 inverts these, so the left half reads 255 - 64 = 191 and the right
        // half 64.
        assertEquals(64, grey(out, 90, 70), 1);
        // Points at y 20 and 80 lie outside the 25 to 75 band that the image occupies, so they
        // stay black.
        assertEquals(0, grey(out, 50, 20));
        assertEquals(0, grey(out, 50, 80));
    }

    @Test
    void signedPixelsAreWindowedAsNegativeValues() throws Exception {
        // Signed samples -60 and 140 through the window 40/400: a quarter and three quarters.
        BufferedImage out = render(32, 4, 4, -60, 140, image -> {
            set(image, 478, Integer.valueOf(1));
            set(image, 487, Double.valueOf(40));
            set(image, 488, Double.valueOf(400));
        });

        // The window 40/400 spans -160 to 240, so -60 sits at 100/400 = 0.25, grey 64, and 140
        // sits at 300/400 = 0.75, grey 192.
        assertEquals(64, grey(out, 10, 50), 1);
        assertEquals(192, grey(out, 90, 50), 1);
    }

    @Test
    void circularShutterBlanksTheImageOutsideItsCircleUnlessSwitchedOff() throws Exception {
        // 20 x 20 pixels of 100 and 200 through the window 50..250, a circle of radius 5 at row 10,
        // column 10: the panel shows 5 screen pixels an image pixel.
        Consumer<DicomObject> shutter = image -> {
            set(image, 487, Double.valueOf(150));
            set(image, 488, Double.valueOf(200));
            set(image, 352, "CIRCULAR");
            set(image, 357, "10\\10");
            set(image, 358, Integer.valueOf(5));
            set(image, 360, Integer.valueOf(0));
        };
        BufferedImage out = render(33, 20, 20, 100, 200, shutter);

        // The circle covers screen pixels 25 to 75 around (50, 50). x 40 is image column 8 in the
        // left half, so 64 without inversion; x 60 is column 12 in the right half, so 191.
        assertEquals(64, grey(out, 40, 50), 1);
        assertEquals(191, grey(out, 60, 50), 1);
        // These points are 40 screen pixels, 8 image pixels, from the centre, beyond the radius of
        // 5, so they are blanked to black.
        assertEquals(0, grey(out, 10, 50));
        assertEquals(0, grey(out, 90, 50));
        assertEquals(0, grey(out, 50, 10));

        // Switched off as the Display Shutter action does for its view.
        out = render(34, 20, 20, 100, 200, shutter, false);
        // With the shutter off, even x 10 and x 90, outside the circle, show the two halves.
        assertEquals(64, grey(out, 10, 50), 1);
        assertEquals(191, grey(out, 90, 50), 1);
    }

    private BufferedImage render(int series, int columns, int rows, int left, int right, Consumer<DicomObject> extra)
            throws Exception {
        return render(series, columns, rows, left, right, extra, true);
    }

    private BufferedImage render(int series, int columns, int rows, int left, int right, Consumer<DicomObject> extra,
            boolean shutterShown) throws Exception {
        int[] pixels = new int[columns * rows];
        for (int i = 0; i < pixels.length; i++) {
            // The left half is the columns below columns / 2, for 8 columns 0 to 3. Masking with
            // 0xffff stores a negative sample as its 16-bit pattern, for example -60 as 65476.
            pixels[i] = (i % columns < columns / 2 ? left : right) & 0xffff;
        }
        ImageDataset image = GeneratedSeries.read(directory, "MR", series, columns, rows, 1.0,
                new double[] { 1, 0, 0, 0, 1, 0 }, new double[][] { { 0, 0, 0 } }, new int[][] { pixels }, extra);
        ImageId imageId = image.getImages().get(0);
        image.getSource().requestImage(imageId);
        // Loading runs in the background; up to 100 polls 50 ms apart allow about 5 s, after which
        // rendering proceeds regardless.
        for (int i = 0; i < 100 && !image.isImageLoaded(imageId); i++) {
            Thread.sleep(50);
        }
        SliceStack stack = SliceStack.create(image, new SeriesViewDescription());
        // setInteractive receives the shutterShown flag; the second shutter render relies on false
        // turning the display shutter off for this view.
        stack.setInteractive(shutterShown);
        SliceRenderer renderer = new SliceRenderer(stack, new StackPosition(0));
        BufferedImage out = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        try {
            renderer.renderSlice(g, new Dimension(100, 100));
        } finally {
            g.dispose();
        }
        return out;
    }

    private static void set(DicomObject image, int element, Object value) {
        try {
            image.set(element, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static double grey(BufferedImage image, int x, int y) {
        // Only the low 8 bits, the blue channel, are read; for the grey output these tests expect,
        // that equals the grey level.
        return image.getRGB(x, y) & 0xff;
    }
}
