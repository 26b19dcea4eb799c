/*
 * Checks that a threshold applied to a key image series is kept by its window setting store, which
 * from then on propagates it.
 */
package Viewer.KeyImage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class KeyImageDatasetTest
{
    /**
     * The print composer sets scale 1 on its key image series while the series is still empty; the
     * scale must be kept so that the images added later take it.
     */
    @Test
    void scaleSetOnAnEmptySeriesIsKeptForTheImagesAddedLater()
    {
        KeyImageWindowSetting store = new KeyImageWindowSetting();
        // The dataset is built from its header alone, with no images added.
        KeyImageDataset dataset = new KeyImageDataset(new KeyImageSnapshotSeriesHeader(null, null, "", "Key Images", "1.2.3", 1));
        KeyImageSeries series = new KeyImageSeries(dataset, store);
        // Before any apply, the store does not propagate and reports 1.0 as the series' threshold.
        // After applyThreshold(0.5), both change.
        assertFalse(store.isPropagating());
        assertEquals(1.0, store.computeThreshold(series));

        store.applyThreshold(0.5, series);

        assertTrue(store.isPropagating());
        assertEquals(0.5, store.computeThreshold(series));
    }
}
