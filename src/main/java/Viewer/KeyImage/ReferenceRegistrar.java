/*
 * Applies key-image references to one dataset: each (SOP instance UID, frame) pair is resolved to
 * an ImageId through the series header, checked with CalibrationChecker, and then used to add
 * measurement tools to the registry or write scores into the image values. handleMatchedImages
 * spreads one tool over every referenced image, handleImages registers a single shared tool, and
 * handleScores checks each image on its own. The dataset, header and registry are fixed at
 * construction.
 */
package Viewer.KeyImage;

import MelvaVo.MeasurementFactory;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementRegistry;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.VolumeRegionTool;

import com.archimed.dicom.DicomException;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.transform.ImageGridTransform;

import java.util.List;

/**
 * <p>
 * Registers measurement tools on key images according to a reference identifier.
 * </p>
 */
final class ReferenceRegistrar implements KeyImageReferenceHandler {
    final ImageDataset dataset;
    final SeriesHeader header;
    final MeasurementRegistry registry;

    ReferenceRegistrar(ImageDataset dataset, SeriesHeader header, MeasurementRegistry registry) {
        this.dataset = dataset;
        this.header = header;
        this.registry = registry;
    }


    @Override
    public boolean handleMatchedImages(String ultrasoundRegionDataSopInstanceUid,
            List<ReferencedImageIdentifier> references, MeasurementFactory factory,
            ImageGridTransform referenceTransform, String artifactSchemaVersion, boolean verifyRegionSelection) {

        // Only the first referenced image is checked; with verifyRegionSelection false no check
        // runs and the method always returns true.
        final ImageId imageId = firstImageId(references);
        if (verifyRegionSelection) {
            if (!CalibrationChecker.matchesCalibration(artifactSchemaVersion, referenceTransform, dataset, imageId)) {
                return false;
            }
        }

        // The factory is asked once, for the first image, and that one tool instance is added to
        // every destination; for a VolumeRegionTool its volume source is also added as a shared
        // tool on each pass of the loop.
        final MeasurementTool tool = factory.create(dataset, imageId);
        for (ReferencedImageIdentifier reference : references) {
            final ImageId destination = header.findImageId(reference.getSopInstanceUid(), reference
                    .getFrameNumber());
            registry.addTool(destination, tool);
            if (tool instanceof VolumeRegionTool) {
                registry.addSharedTool(((VolumeRegionTool) tool).getVolumeSource());
            }
        }
        return true;
    }

    /**
     * The list must not be empty: List.get(0) throws IndexOutOfBoundsException otherwise.
     */
    private ImageId firstImageId(List<ReferencedImageIdentifier> references) {
        final ReferencedImageIdentifier reference = references.get(0);
        final ImageId imageId = header.findImageId(reference.getSopInstanceUid(), reference.getFrameNumber());
        return imageId;
    }

    /**
     * Unlike handleMatchedImages, the calibration check always runs here; the tool is built with
     * null dataset and destination and is registered only as shared, never per image.
     */
    @Override
    public boolean handleImages(List<ReferencedImageIdentifier> references, MeasurementFactory factory,
            ImageGridTransform gridTransform, String artifactSchemaVersion, String ultrasoundRegionDataSopInstanceUid)
            throws DicomException {

        final ImageId imageId = firstImageId(references);
        if (!CalibrationChecker.matchesCalibration(artifactSchemaVersion, gridTransform, dataset, imageId)) {
            return false;
        }

        final MeasurementTool tool = factory.create(null, null);
        registry.addSharedTool(tool);
        return true;
    }

    @Override
    public void handleScores(List<ReferencedImageIdentifier> references, double score,
            ImageGridTransform referenceTransform, String artifactSchemaVersion) throws DicomException {

        // only positive scores are recorded
        if (score <= 0.0) {
            return;
        }
        // Each image is checked separately, so with score 2.5 and three references where only the
        // second fails calibration, the first and third still get the value.
        for (ReferencedImageIdentifier reference : references) {
            final ImageId imageId = header.findImageId(reference.getSopInstanceUid(), reference.getFrameNumber());
            if (CalibrationChecker.matchesCalibration(artifactSchemaVersion, referenceTransform, dataset, imageId)) {
                dataset.getImageValues().setValue(imageId, score);
            }
        }
    }
}
