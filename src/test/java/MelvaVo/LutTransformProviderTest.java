/*
 * Checks that LutTransformProvider turns percentile values written into a generated image into
 * three automatic window presets, ordered from the narrowest range to the widest, and that an
 * image without them yields none. autoPresets reads a one-image CR series from the temporary
 * folder and lets the caller add tags through the callback. It then asks the provider, built with
 * a transform factory for a default SeriesViewDescription, for the dataset options of that single
 * image.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Imaging.Dataset.GeneratedSeries;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Load.DicomStorageDatasetLoaderUtilities;
import Viewer.Util.VoiLutEntry;

import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;

import java.io.File;
import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The automatic window presets (the window menu lists them, Ctrl+F2 cycles them) span the histogram
 * percentiles that the local store keeps in each image: low P10 to P90, medium P05 to P95, high P01
 * to P99. An image without them, as on a disc, has none.
 */
class LutTransformProviderTest {

    @TempDir
    File directory;

    /**
     * The series number keeps the two series of one test apart in the shared temporary folder;
     * extra receives a DicomObject so a test can add tags such as the percentiles.
     */
    private ImmutableList<VoiLutEntry> autoPresets(int series, Consumer<DicomObject> extra) throws Exception {
        ImageDataset image = GeneratedSeries.read(directory, "CR", series, 4, 4, 1.0, new double[] { 1, 0, 0, 0, 1, 0 },
                new double[][] { { 0, 0, 0 } }, new int[1][16], extra);
        return new LutTransformProvider(image, VoiLutTransformFactory.create(image, new SeriesViewDescription()))
                .datasetOptions(image.getImages().get(0));
    }

    /**
     * Compares both ends of the preset's window with a 1e-9 tolerance, since the bounds are
     * doubles.
     */
    private static void assertRange(double lower, double upper, VoiLutEntry preset) {
        WindowLevel window = preset.getTransform().getWindowLevel();
        assertEquals(lower, window.getLower(), 1e-9);
        assertEquals(upper, window.getUpper(), 1e-9);
    }

    @Test
    void autoPresetsSpanThePercentilesOfTheImage() throws Exception {
        ImmutableList<VoiLutEntry> presets = autoPresets(41, image -> {
            try {
                // Six values in the order P01, P05, P10, P90, P95, P99, so the presets must span
                // 30 to 170, 20 to 180 and 10 to 190.
                DicomStorageUtilities.writePercentiles(image, Arrays.asList(10.0, 20.0, 30.0, 170.0, 180.0, 190.0),
                        DicomStorageDatasetLoaderUtilities.PERCENTILE_VALUES);
            } catch (Exception e) {
                // The Consumer cannot throw checked exceptions, so a failure to write is rethrown
                // unchecked and fails the test.
                throw new IllegalStateException(e);
            }
        });
        // Exactly three presets: low first (P10 to P90), then medium, then high, the widest.
        assertEquals(3, presets.size());
        assertRange(30, 170, presets.get(0));
        assertRange(20, 180, presets.get(1));
        assertRange(10, 190, presets.get(2));

        // Series 42 writes no percentiles, so the provider offers no automatic preset at all.
        assertTrue(autoPresets(42, image -> { }).isEmpty());
    }
}
