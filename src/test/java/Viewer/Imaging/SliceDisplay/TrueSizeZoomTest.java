/*
 * Checks that the true size zoom text compares the displayed pixel size with the image's pixel
 * spacing. A generated one-image series is wrapped in a slice renderer. An overlay hands that
 * renderer and a fixed monitor pitch to the zoom element. The element's text is then read at two
 * zoom factors.
 */
package Viewer.Imaging.SliceDisplay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Viewer.Imaging.Dataset.GeneratedSeries;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.SeriesViewDescription;

import com.syrobex.lib.imaging.ImageId;

import java.awt.Dimension;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The true size overlay relates the displayed pixel (zoom times the monitor's pixel pitch) to the
 * image's pixel spacing.
 */
class TrueSizeZoomTest {

    @TempDir
    File directory;

    @Test
    void zoomOfSpacingOverPitchShowsTrueSize() throws Exception {
        // 0.5 mm pixels on a monitor with a 0.25 mm pitch are shown at true size at zoom 2.
        ImageDataset image = GeneratedSeries.read(directory, "DX", 1, 4, 4, 0.5, new double[] { 1, 0, 0, 0, 1, 0 },
                new double[][] { { 0, 0, 0 } }, new int[1][16]);
        ImageId imageId = image.getImages().get(0);
        // The renderer shows position 0, the only slice of a stack built with a default view
        // description.
        SliceRenderer renderer = new SliceRenderer(SliceStack.create(image, new SeriesViewDescription()),
                new StackPosition(0));
        renderer.setPanelSize(new Dimension(200, 200));
        // The overlay of the view, as far as the zoom element reads it.
        Overlay overlay = new Overlay() {
            @Override
            public SliceRenderer getRenderer() {
                return renderer;
            }
        };
        // The fixed zoom of 0.25 serves as the monitor pitch. The element looks it up on the
        // overlay under ZOOM_KEY, so it has to be put there before computeText is called.
        overlay.putValueSource(TrueSizeZoomElement.ZOOM_KEY, TrueSizeZoomElement.fixedZoom(0.25));
        OverlayAnnotation element = OverlayElements.trueSizeZoomFactorElement;

        // Percentage = zoom × pitch / spacing × 100. At zoom 2: 2 × 0.25 / 0.5 = 1, shown as 100
        // %. At zoom 1 the ratio is 0.5, shown as 50 %.
        renderer.setAbsoluteZoomFactor(2.0);
        assertEquals("True Size Zoom: 100 %", element.computeText(overlay, image, imageId, image, imageId));
        renderer.setAbsoluteZoomFactor(1.0);
        assertEquals("True Size Zoom: 50 %", element.computeText(overlay, image, imageId, image, imageId));
    }
}
