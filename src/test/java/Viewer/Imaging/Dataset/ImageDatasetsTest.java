/*
 * Checks the argument rule of ImageDatasets.validate with -1 in the dataset-number position. A
 * real image of the requested series is accepted, while no image or an image of another series is
 * rejected.
 */
package Viewer.Imaging.Dataset;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.syrobex.lib.imaging.series.PersistentImageId;

import org.junit.jupiter.api.Test;

class ImageDatasetsTest
{
    @Test
    void anImageOfTheSeriesIsShownWithoutADatasetNumberButAWholeSeriesNeedsOne()
    {
        // as the Patient menu opens a series at one of its images
        ImageDatasets.validate("1.2.3", -1, new PersistentImageId("1.2.3", "1.2.3.1", 0));

        assertThrows(IllegalArgumentException.class, () -> ImageDatasets.validate("1.2.3", -1, PersistentImageId.NOT_USED));
        assertThrows(IllegalArgumentException.class,
                () -> ImageDatasets.validate("1.2.3", -1, new PersistentImageId("4.5.6", "4.5.6.1", 0)));
    }
}
