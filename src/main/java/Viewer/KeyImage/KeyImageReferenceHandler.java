package Viewer.KeyImage;

import MelvaVo.MeasurementFactory;

import com.archimed.dicom.DicomException;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.transform.ImageGridTransform;

import java.util.List;

/**
 * <p>
 * Handler for references to measurements from key images.
 * </p>
 */
public interface KeyImageReferenceHandler {

    /**
     * <p>
     * Registers the measurement tool created for the first referenced image on all referenced images.
     * </p>
     * @param references the identifiers of the images on which the measurement appears
     * @param measurementTool the factory for creating the measurement tool
     * @param referenceTransform the transform in which the measurement is defined, may be null
     * @param artifactSchemaVersion the version used for the calibration check
     * @param verifyRegionSelection if true, the calibration of the first referenced image is checked first
     * @return true if registration was successful
     * @throws DicomException
     */
    boolean handleMatchedImages(String reducedTxTag, List<ReferencedImageIdentifier> references,
            MeasurementFactory measurementTool, ImageGridTransform referenceTransform, String artifactSchemaVersion,
            boolean verifyRegionSelection) throws DicomException;

    /**
     * <p>
     * Registers a shared measurement tool if the calibration of the first referenced image matches.
     * </p>
     * @param references list of reference identifiers
     * @param measurementTool the factory for creating the measurement tool
     * @param referenceTransform the transform in which the measurement is defined, may be null
     * @param artifactSchemaVersion the version used for the calibration check
     * @return {@code true} if the shared tool was registered, {@code false} if the calibration did not match.
     */
    public boolean handleImages(List<ReferencedImageIdentifier> references, MeasurementFactory measurementTool,
            ImageGridTransform referenceTransform, String artifactSchemaVersion, String reducedTxTag)
            throws DicomException;

    /**
     * <p>
     * Sets a score value on each referenced image whose calibration matches.
     * </p>
     * @param references list of reference identifiers
     * @param value Score value; values not greater than zero are ignored
     * @param referenceTransform the transform in which the measurement is defined, may be null
     * @param artifactSchemaVersion the version used for the calibration check
     * @throws DicomException
     */
    void handleScores(List<ReferencedImageIdentifier> references, double value, ImageGridTransform referenceTransform,
            String artifactSchemaVersion) throws DicomException;

}
