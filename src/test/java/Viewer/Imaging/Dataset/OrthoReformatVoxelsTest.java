/*
 * Writes a 3 x 2 x 4 axial CT volume with unit pixel spacing and slices at z = 0 to 3, so world
 * coordinates equal voxel indices, and gives each voxel a distinct value. After loading every
 * image of the largest grid group, it builds the volume descriptor and both computed reformats and
 * loads each one through a SeriesSet as a series of its own. For every shown pixel it maps
 * (column, row) to world space and compares the sample with the voxel found there.
 */
package Viewer.Imaging.Dataset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.StudyInfo.InternalStudySource;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesSet;

import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;

import java.awt.geom.Point2D;
import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The orthogonal reformats of an axial volume, built and opened as the ortho MPR action does,
 * show at each pixel the source voxel that lies where the pixel's own geometry puts it.
 */
class OrthoReformatVoxelsTest {

    private static final int WIDTH = 3;
    private static final int HEIGHT = 2;
    private static final int SLICES = 4;

    @TempDir
    File directory;

    @Test
    void reformatsShowTheVoxelsOfTheirPlanes() throws Exception {
        int[][] pixels = new int[SLICES][WIDTH * HEIGHT];
        double[][] positions = new double[SLICES][];
        for (int z = 0; z < SLICES; z++) {
            positions[z] = new double[] { 0, 0, z };
            for (int y = 0; y < HEIGHT; y++) {
                for (int x = 0; x < WIDTH; x++) {
                    pixels[z][y * WIDTH + x] = voxel(x, y, z);
                }
            }
        }
        ImageDataset axial = GeneratedSeries.read(directory, "CT", 1, WIDTH, HEIGHT, 1.0,
                new double[] { 1, 0, 0, 0, 1, 0 }, positions, pixels);
        List<ImageId> group = ImageGridGroupings.createGrouping(axial).getLargestGroup();
        // Loading is asynchronous: every image is requested first, then each is polled up to 100
        // times at 50 ms, about 5 s, before the volume is built. Running out of time is not itself
        // a failure here.
        for (ImageId id : group) {
            axial.getSource().requestImage(id);
        }
        for (ImageId id : group) {
            for (int i = 0; i < 100 && !axial.isImageLoaded(id); i++) {
                Thread.sleep(50);
            }
        }
        VolumeDescriptor descriptor = SpatialGridSet.create(axial.getSeriesHeader(), group);

        // The primary reformat gives one image per source column and the alternate one gives one
        // per source row, hence 3 and 2 images.
        checkReformat(ComputedVolumeDataset.createDatasetForGroup(axial, group, descriptor), WIDTH);
        checkReformat(ComputedVolumeDataset.createAlternateDatasetForGroup(axial, group, descriptor), HEIGHT);
    }

    private static void checkReformat(AbstractSeriesDataset volume, int expectedImages) throws Exception {
        SeriesSet seriesSet = new SeriesSet(() -> SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY);
        Series series = seriesSet.makeSeries(volume.getSeriesHeader(), InternalStudySource.INTERNAL);
        seriesSet.loadSeries(series, volume, 1, false);
        ImageDataset reformat = series.getDataset(0);
        List<ImageId> images = reformat.getSliceDisplay().getImages();
        assertEquals(expectedImages, images.size());
        for (ImageId image : images) {
            ImageParameters parameters = reformat.getImageParameters(image);
            short[] shown = new short[parameters.getWidth() * parameters.getHeight()];
            reformat.getImageState(image).readPixels(shown);
            for (int r = 0; r < parameters.getHeight(); r++) {
                for (int c = 0; c < parameters.getWidth(); c++) {
                    Coordinate4D world = parameters.transformSliceToWorld(new Point2D.Double(c, r)).getCoordinate4D();
                    int x = (int) Math.round(world.getX());
                    int y = (int) Math.round(world.getY());
                    int z = (int) Math.round(world.getZ());
                    // The bounds check comes first, so a geometry pointing outside the volume
                    // fails with its world position rather than by comparing against a value no
                    // voxel holds.
                    assertTrue(x >= 0 && x < WIDTH && y >= 0 && y < HEIGHT && z >= 0 && z < SLICES, "" + world);
                    assertEquals(voxel(x, y, z), shown[r * parameters.getWidth() + c],
                            "pixel " + c + "," + r + " at " + world);
                }
            }
        }
    }

    /**
     * Encodes the voxel indices in decimal digits, for example (2, 1, 3) gives 313. The added 1
     * keeps every value non-zero, so a pixel left at 0 never matches a voxel.
     */
    private static int voxel(int x, int y, int z) {
        return 100 * z + 10 * y + x + 1;
    }
}
