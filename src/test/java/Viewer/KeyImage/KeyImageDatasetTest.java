/*
 * Makes two checks on key images. The first applies a threshold through KeyImageWindowSetting to a
 * series with no images and checks that it is stored and that the setting starts propagating. The
 * second writes a slab's thickness into advanced visualization attributes and checks that reading
 * those attributes back onto the volume restores it.
 */
package Viewer.KeyImage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.AdvancedVisualizationAttributes;
import MelvaVo.RenderStrategyFactory;

import Viewer.Imaging.Dataset.GeneratedSeries;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageGridGroupings;
import Viewer.StudyInfo.InternalStudySource;
import Viewer.StudyInfo.SeriesSet;
import Viewer.View3D.Fovia.FoviaSourceDataset;
import Viewer.View3D.Fovia.FoviaViewHelper;
import Viewer.View3D.Fovia.FoviaVolumeDataset;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
        // The dataset is built from a header alone, so the series holds no images when the
        // threshold is applied.
        KeyImageDataset dataset = new KeyImageDataset(new KeyImageSnapshotSeriesHeader(null, null, "", "Key Images", "1.2.3", 1));
        KeyImageSeries series = new KeyImageSeries(dataset, store);
        assertFalse(store.isPropagating());
        assertEquals(1.0, store.computeThreshold(series));

        store.applyThreshold(0.5, series);

        assertTrue(store.isPropagating());
        assertEquals(0.5, store.computeThreshold(series));
    }

    /**
     * A key image taken on a slab keeps the slab's thickness, and opening it sets the slab back to it.
     */
    @Test
    void aKeyImageOfASlabRestoresItsThickness(@TempDir File directory) throws Exception
    {
        // Twelve positions one unit apart along z, each paired with a four-value all-zero pixel
        // array, give the generated series its slices.
        double[][] positions = new double[12][];
        for (int z = 0; z < positions.length; z++)
        {
            positions[z] = new double[] { 0, 0, z };
        }
        ImageDataset axial = GeneratedSeries.read(directory, "CT", 1, 2, 2, 1.0, new double[] { 1, 0, 0, 0, 1, 0 },
                positions, new int[positions.length][4]);
        SeriesSet seriesSet = new SeriesSet(() -> SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY);
        FoviaSourceDataset source = FoviaViewHelper.createDataset(axial,
                ImageGridGroupings.createGrouping(axial).getLargestGroup(), seriesSet);
        FoviaVolumeDataset slab = FoviaViewHelper.createReslice(source, "1.2.3.1", "Slab", seriesSet, InternalStudySource.INTERNAL);
        // Thickness 5.0 is set before the attributes are written, so it is the value they capture.
        slab.getVolume().setThickness(5.0);
        AdvancedVisualizationAttributes attributes = new AdvancedVisualizationAttributes(new DicomObject(), 0x2001);
        RenderStrategyFactory.createWriterForVolume(slab).applyToAttributes(attributes, slab);

        // Resetting to 1.0 before reading back means a final 5.0 can only come from the
        // attributes.
        slab.getVolume().setThickness(1.0);
        // The renderer is chosen by the render type the writer stored; it then consumes the slab
        // to put the saved values back.
        RenderStrategyFactory.createRendererForFilter(attributes.getRenderType()).create(attributes).consume(slab);

        assertEquals(5.0, slab.getSlabThickness());
    }
}
