/*
 * Generates a two-image CT series whose per-image callback sets element 430 to 1, and sets element
 * 429 to 2 or 1 depending on whether element 63 ends in ".1". It then adds each image's grid to a
 * new SeriesResource and checks that the first of its sorted ids has the SOP instance UID ending
 * ".1.2".
 */
package Viewer.Imaging.Dataset;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Images that share an instance number are shown in acquisition order.
 */
class SeriesResourceTest {

    @TempDir
    File directory;

    @Test
    void imagesSharingTheFirstInstanceNumberAreShownInAcquisitionOrder() throws Exception {
        // Both images carry instance number 1; the second file was acquired first.
        ImageDataset dataset = GeneratedSeries.read(directory, "CT", 1, 2, 2, 1.0, new double[] { 1, 0, 0, 0, 1, 0 },
                new double[][] { { 0, 0, 0 }, { 0, 0, 1 } }, new int[2][4], image -> {
                    try {
                        image.set(430, Integer.valueOf(1));
                        image.set(429, Integer.valueOf(image.getS(63).endsWith(".1") ? 2 : 1));
                    } catch (DicomException e) {
                        throw new IllegalStateException(e);
                    }
                });
        SeriesHeader header = dataset.getSeriesHeader();
        // The resource is filled only through addImageGrid, one grid per image in dataset order,
        // so any reordering seen comes from the resource's own sorting.
        SeriesResource resource = new SeriesResource(header);
        for (ImageId image : dataset.getImages()) {
            resource.addImageGrid(SeriesHeaderUtils.getImageGrid(header, image));
        }

        assertEquals(GeneratedSeries.STUDY_UID + ".1.2", header.getImageSopInstanceUid((ImageId) resource.getSortedImageIds().get(0)));
    }
}
