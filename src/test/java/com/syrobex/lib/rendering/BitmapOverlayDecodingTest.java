/*
 * Generates a one-image MR series in a temporary folder with an overlay plane added to the image's
 * DICOM object, waits for the image to load and renders the decoded overlay into an 8x5 grey
 * raster. The raster is turned into rows of dots and hashes so all pixel positions are compared as
 * one string.
 */
package com.syrobex.lib.rendering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Imaging.Dataset.GeneratedSeries;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An overlay plane in group 6002, bit-packed in (6002,3000), is read with its image from a local
 * series and drawn at its pixels shifted by its one-based origin.
 */
class BitmapOverlayDecodingTest {

    /**
     * Holds the generated series files; JUnit removes it after the test.
     */
    @TempDir
    File directory;

    @Test
    void overlayPlaneBitsLandOnTheirPixels() throws Exception {
        ImageDataset series = GeneratedSeries.read(directory, "MR", 1, 8, 5, 1.0, new double[] { 1, 0, 0, 0, 1, 0 },
                new double[][] { { 0, 0, 0 } }, new int[1][40], image -> {
                    try {
                        int group = 0x6002;
                        // Overlay rows 3 and columns 5, so 15 bits are used out of the 16 in two
                        // bytes.
                        image.set_ge(group, 0x0010, Integer.valueOf(3));
                        image.set_ge(group, 0x0011, Integer.valueOf(5));
                        image.set_ge(group, 0x0040, "G");
                        // The origin is row 2, column 3, one-based, so overlay pixel (0,0) lands
                        // at raster row 1, column 2.
                        image.set_ge(group, 0x0050, Integer.valueOf(2), 0);
                        image.set_ge(group, 0x0050, Integer.valueOf(3), 1);
                        // Bits allocated 1 and bit position 0 describe a packed single-bit plane
                        // held in its own element.
                        image.set_ge(group, 0x0100, Integer.valueOf(1));
                        image.set_ge(group, 0x0102, Integer.valueOf(0));
                        // Bits 0 and 4 (row 0, columns 0 and 4) and bit 11 (row 2, column 1),
                        // low bit first.
                        image.set_ge(group, 0x3000, new byte[] { 0x11, 0x08 });
                    } catch (Exception e) {
                        // The lambda cannot throw checked exceptions, so failures from set_ge are
                        // rethrown unchecked.
                        throw new IllegalStateException(e);
                    }
                });
        ImageId imageId = series.getImages().get(0);
        series.getSource().requestImage(imageId);
        // Loading completes later than the request, so the test polls up to 100 times at 50 ms,
        // five seconds in all.
        for (int i = 0; i < 100 && !series.isImageLoaded(imageId); i++) {
            Thread.sleep(50);
        }
        assertTrue(series.isImageLoaded(imageId));

        List<RenderableBitmapOverlay> overlays = series.getDisplay().getRenderableOverlays(imageId);
        assertEquals(1, overlays.size());
        BufferedImage raster = new BufferedImage(8, 5, BufferedImage.TYPE_BYTE_GRAY);
        new BitmapOverlayRenderer(overlays.get(0), 1).render(raster.getRaster(), new Rectangle(0, 0, 8, 5));
        StringBuilder drawn = new StringBuilder();
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 8; x++) {
                // Any non-zero sample counts as drawn, so the exact overlay value does not matter.
                drawn.append(raster.getRaster().getSample(x, y, 0) == 0 ? '.' : '#');
            }
            drawn.append('\n');
        }
        // Bits 0 and 4 are overlay row 0, columns 0 and 4, shifted to raster row 1, columns 2 and
        // 6; bit 11 with five columns per row is row 2, column 1, shifted to raster row 3, column
        // 3.
        assertEquals("........\n..#...#.\n........\n...#....\n........\n", drawn.toString());
    }
}
