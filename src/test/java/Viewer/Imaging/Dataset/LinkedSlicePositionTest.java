/*
 * Builds two generated CT series with the axial orientation and zero-filled 2 x 2 images, both
 * with slices starting at z = 0: one has 5 slices 5 apart, the other 9 slices 2.5 apart. It then
 * asks SliceLocator for the slice of the thin series at the midpoint of a thick slice. The thin
 * series' images go into an ImageStack, so the returned StackPosition can be checked both by index
 * and by the z of the image it names.
 */
package Viewer.Imaging.Dataset;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Viewer.Imaging.SliceDisplay.ImageStack;
import Viewer.Imaging.SliceDisplay.StackPosition;

import com.syrobex.lib.imaging.transform.AbsoluteLocation;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Linked stacking moves a second series of the same frame of reference to the slice at the
 * location shown in the first, found by position and not by index.
 */
class LinkedSlicePositionTest {

    private static final double[] AXIAL = { 1, 0, 0, 0, 1, 0 };

    @TempDir
    File directory;

    @Test
    void linkedSeriesShowsTheSliceAtTheSameLocation() throws Exception {
        ImageDataset thick = series(1, 5, 5.0);
        ImageDataset thin = series(2, 9, 2.5);
        ImageStack thinStack = new ImageStack();
        thinStack.setImages(thin.getImages());

        // The third slice of the 5 mm series lies at z = 10, the fifth of the 2.5 mm series.
        AbsoluteLocation location = new AbsoluteLocation(thick.getFrameOfReference(),
                thick.getImageParameters(thick.getImages().get(2)).getMidpointWorld());
        StackPosition position = SliceLocator.findSliceDefault(thin, thinStack, location, null);

        // Index 2 in the thin series lies at z = 5, so only a match by position yields index 4.
        assertEquals(4, position.getIndex());
        assertEquals(10.0, thin.getImageParameters(thinStack.getImageAt(position)).getImageOriginWorld().getZ(), 1e-6);
    }

    private ImageDataset series(int number, int count, double step) throws Exception {
        double[][] positions = new double[count][];
        int[][] pixels = new int[count][4];
        for (int i = 0; i < count; i++) {
            positions[i] = new double[] { 0, 0, i * step };
        }
        return GeneratedSeries.read(directory, "CT", number, 2, 2, 1.0, AXIAL, positions, pixels);
    }
}
