/*
 * Checks DsaDataset.create over a generated three-frame XA series. The test loads every source
 * frame, builds the subtracted dataset and compares each shown frame's pixels with that frame
 * minus frame 0 plus the dataset's window centre.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Imaging.Dataset.GeneratedSeries;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.SeriesSet;

import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.imaging.ImageId;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A DSA dataset over an XA run shows each frame minus the chosen mask frame, shifted by the
 * window centre of the source.
 */
class DsaSubtractionTest {

    @TempDir
    File directory;

    @Test
    void eachFrameShowsItsDifferenceToTheMask() throws Exception {
        // Three frames of four pixels each; the expectations below use frame 0 as the mask.
        int[][] frames = { { 100, 200, 300, 400 }, { 150, 260, 300, 1000 }, { 90, 200, 310, 400 } };
        ImageDataset run = GeneratedSeries.read(directory, "XA", 1, 2, 2, 0.2, new double[] { 1, 0, 0, 0, 1, 0 },
                new double[][] { { 0, 0, 0 }, { 0, 0, 1 }, { 0, 0, 2 } }, frames);
        List<ImageId> runImages = run.getImages();
        // Every image is requested first. Each one is then polled up to 100 times 50 ms, about
        // five seconds, and must be loaded before the subtracted dataset is built.
        for (ImageId id : runImages) {
            run.getSource().requestImage(id);
        }
        for (ImageId id : runImages) {
            for (int i = 0; i < 100 && !run.isImageLoaded(id); i++) {
                Thread.sleep(50);
            }
            assertTrue(run.isImageLoaded(id));
        }

        DsaDataset dsa = DsaDataset.create(new SeriesSet(() -> SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY),
                run, runImages);
        List<ImageId> dsaImages = dsa.getImages();
        // The window centre is read with the first image selected.
        dsa.setCurrentImageId(dsaImages.get(0));
        int centre = dsa.getWindowCentreValue();
        for (int f = 0; f < 3; f++) {
            short[] shown = new short[4];
            dsa.getImageState(dsaImages.get(f)).readPixels(shown);
            int[] expected = new int[4];
            int[] values = new int[4];
            for (int p = 0; p < 4; p++) {
                // For example, frame 1 pixel 3 gives 1000 - 400 + centre, 600 above the centre,
                // and frame 2 pixel 0 gives 90 - 100, 10 below it; every pixel of frame 0 equals
                // the centre.
                expected[p] = frames[f][p] - frames[0][p] + centre;
                // Pixels are read as shorts, and masking with 0xffff takes them as unsigned 0 to
                // 65535 so they compare with the int expectations.
                values[p] = shown[p] & 0xffff;
            }
            assertArrayEquals(expected, values, "frame " + f);
        }
    }
}
