/*
 * Decides whether an image's calibration state agrees with what a stored measurement expects. If a
 * reference transform is given, the image's grid transform must match it in calibration flag, row
 * and column vectors, and origin. Otherwise the image must be calibrated exactly when its
 * ultrasound region data (pixel spacing, or two positive region-delta elements) permits
 * calibration. A schema-version rule lets negative spacing still permit calibration for some
 * versions.
 */
package Viewer.KeyImage;

import Viewer.Gui.Upgrade.ParsedVersion;
import Viewer.Gui.Upgrade.VersionFormatException;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.dicomtools.DicomUltrasoundRegionDataProvider;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.UltrasoundRegionDataProvider;
import com.syrobex.lib.dicomtools.UltrasoundRegionPixelSpacingExtractor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGridTransform;

public class CalibrationChecker {

    private final static double ORIGIN_TOLERANCE = 0.001;
    private final static double VECTOR_TOLERANCE = 0.0000001;

    private final static int LIMIT_434 = 153;
    private final static int LIMIT_441 = 164;
    private final static int LIMIT_451 = 195;
    private final static int LIMIT_461 = 85;

    /**
     * A non-null reference transform decides the result alone and the spacing rules are skipped;
     * the image's own transform comes from the dataset's image parameters for imageId.
     */
    public static boolean matchesCalibration(String artifactSchemaVersion, ImageGridTransform referenceTransform,
            ImageDataset dataset, ImageId imageId) {

        final ImageGridTransform transform = dataset.getImageParameters(imageId).getImageGrid()
                .getImageGridTransform();

        if (referenceTransform != null) {
            return transformsMatch(referenceTransform, transform);
        }

        // This is an equality test, not an implication: an uncalibrated image fails when
        // calibration is allowed, and a calibrated one fails when it is not. For example, spacing
        // {0.2, 0.2} allows calibration, so only a calibrated transform matches.
        final boolean calibrationRules = isCalibrationAllowed(artifactSchemaVersion, dataset, imageId);
        return (calibrationRules == transform.isCalibrated());
    }

    private static boolean transformsMatch(ImageGridTransform referenceTransform, ImageGridTransform transform) {

        if (referenceTransform.isCalibrated() != transform.isCalibrated()) {
            // calibration status mismatch
            return false;
        }

        // Comparisons stop at the first mismatch, so the origin, with its looser tolerance, is
        // only compared once both vectors agree.
        if (!referenceTransform.getPixelRowVector().isNear(transform.getPixelRowVector(), VECTOR_TOLERANCE)) {
            return false;
        }
        if (!referenceTransform.getPixelColumnVector().isNear(transform.getPixelColumnVector(), VECTOR_TOLERANCE)) {
            return false;
        }
        if (!referenceTransform.getOrigin().isNear(transform.getOrigin(), ORIGIN_TOLERANCE)) {
            return false;
        }
        return true;
    }

    /**
     * Null when no region provider can be built from the image's header values; otherwise the
     * extractor's deltas, whose sign the caller checks.
     */
    private static Double[] getPixelSpacing(ImageDataset dataset, ImageId imageId) {
        final UltrasoundRegionDataProvider regionDataProvider = DicomUltrasoundRegionDataProvider
                .createUltrasoundRegionProvider(dataset.getSeriesHeader().getValueAccessor(imageId));
        if (regionDataProvider == null) {
            return null;
        }

        final UltrasoundRegionPixelSpacingExtractor extractor = new UltrasoundRegionPixelSpacingExtractor(
                regionDataProvider);
        return extractor.getRealPhysicalDeltaInMm();
    }

    private static boolean hasRegionDeltaTags(ImageDataset dataset, ImageId imageId) {
        final ImageDicomValueAccessor valueSource = dataset.getSeriesHeader().getValueAccessor(imageId);

        final Float[] regionDeltaXY = (Float[]) valueSource.getElementValue(308);
        final Float[] regionDeltaXY2 = (Float[]) valueSource.getElementValue(470);

        // True when either element has both components strictly positive; a zero or negative
        // component disqualifies that element.
        return ((regionDeltaXY != null && regionDeltaXY[0] > 0.0f && regionDeltaXY[1] > 0.0f)
                || (regionDeltaXY2 != null && regionDeltaXY2[0] > 0.0f && regionDeltaXY2[1] > 0.0f));
    }

    private static boolean isCalibrationAllowed(String artifactSchemaVersion, ImageDataset dataset, ImageId imageId) {
        final Double[] spacing = getPixelSpacing(dataset, imageId);

        final boolean pixelSpacingFound = (spacing != null);
        // Only a negative component counts as malformed; zero does not, so {0.0, 0.5} still
        // returns true at the well-formed rule below.
        final boolean malformedSpacingAttribute = (pixelSpacingFound && (spacing[0] < 0.0 || spacing[1] < 0.0));

        // negative spacing is accepted only for the affected versions
        if (pixelSpacingFound && malformedSpacingAttribute && isVersionAffected(artifactSchemaVersion)) {
            return true;
        }

        if (pixelSpacingFound && !malformedSpacingAttribute) {
            return true;
        }

        if (hasRegionDeltaTags(dataset, imageId)) {
            return true;
        }

        return false;
    }

    /**
     * Null or unparsable versions are unaffected; a major above 4, or major 4 with minor above 6,
     * is affected; a major below 4, or 4 with minor below 3, is not.
     */
    private static boolean isVersionAffected(String artifactSchemaVersion) {
        if (artifactSchemaVersion == null) {
            return false;
        }

        ParsedVersion parsed = null;
        try {
            parsed = new ParsedVersion(artifactSchemaVersion);
        } catch (VersionFormatException ex) {
            return false;
        }

        if (parsed.getMajor() < 4)
            return false;

        if (parsed.getMajor() > 4)
            return true;

        if (parsed.getMinor() < 3)
            return false;

        if (parsed.getMinor() > 6)
            return true;

        // For minor 3 to 6 only these four prefixes can be affected, and only above their limit: a
        // "4-4-1-P" string whose revision parses as 165 exceeds LIMIT_441 (164) and is affected,
        // while 164 is not; any other prefix returns false.
        if (artifactSchemaVersion.startsWith("4-3-4-P"))
            return parsed.getRevision() > LIMIT_434;

        if (artifactSchemaVersion.startsWith("4-4-1-P"))
            return parsed.getRevision() > LIMIT_441;

        if (artifactSchemaVersion.startsWith("4-5-1-P"))
            return parsed.getRevision() > LIMIT_451;

        if (artifactSchemaVersion.startsWith("4-6-1-P"))
            return parsed.getRevision() > LIMIT_461;

        return false;
    }
}
