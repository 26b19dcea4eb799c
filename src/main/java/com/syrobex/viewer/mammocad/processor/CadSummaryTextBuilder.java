/*
 * Turns an image's CAD detection status and counts into one or two localized text lines for
 * display. NOT_ATTEMPTED and FAILED give a single prefixed status name, and SUCCEEDED gives the
 * prefixed "current / total" count. PARTIALLY_SUCCEEDED adds a second line naming the failed
 * detection types. Labels and names are resolved through the localizer once, when the class loads.
 */
package com.syrobex.viewer.mammocad.processor;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.viewer.mammocad.MammoCadLocalizer;
import com.syrobex.viewer.mammocad.processor.MammoCadReportProcessor.ImageCadDetectionStatus;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class CadSummaryTextBuilder {

    private static final String CAD_PREFIX_LABEL =
                    MammoCadLocalizer.getLocalizedString("ImageCadTextSummaryBuilder.Cad.Prefix.Label");
    private static final String ERROR_LABEL =
                    MammoCadLocalizer.getLocalizedString("ImageCadTextSummaryBuilder.Error.Label");
    /**
     * Display names for failed detection codes; a code missing from this map is shown with the
     * localized unknown-detection name instead.
     */
    private static final Map<CodeSequence, String> DETECTION_NAMES =
                    CollectionUtilities.<CodeSequence, String>finalMap(
                                    CodeSequences.BreastDensity,
                                    MammoCadLocalizer.getLocalizedString("ImageCadTextSummaryBuilder.Mass.Detection.Name"),
                                    CodeSequences.CalcificationCluster,
                                    MammoCadLocalizer.getLocalizedString("ImageCadTextSummaryBuilder.Calcification.Detection.Name"),
                                    CodeSequences.MassWithCalcifications,
                                    MammoCadLocalizer.getLocalizedString("ImageCadTextSummaryBuilder.MassCalcification.Detection.Name"));
    private static final Map<ImageCadDetectionStatus, String> STATUS_NAMES =
                    CollectionUtilities.<ImageCadDetectionStatus, String>finalMap(
                                    ImageCadDetectionStatus.NOT_ATTEMPTED,
                                    MammoCadLocalizer.getLocalizedString(
                                                    "ImageCadTextSummaryBuilder.NotAttempted.Status.Name"),
                                    ImageCadDetectionStatus.FAILED,
                                    MammoCadLocalizer.getLocalizedString("ImageCadTextSummaryBuilder.Failed.Status.Name"));

    /**
     * Returns one line, or two only for a partial result. The counts are unused for NOT_ATTEMPTED
     * and FAILED because those branches return before formatting.
     */
    public static String[] build(ImageCadDetectionStatus status, Set<CodeSequence> failedDetections, int currentCount, int totalCount) {
        if (status == ImageCadDetectionStatus.NOT_ATTEMPTED) {
            return lines(CAD_PREFIX_LABEL + statusName(ImageCadDetectionStatus.NOT_ATTEMPTED));
        }
        if (status == ImageCadDetectionStatus.FAILED) {
            return lines(CAD_PREFIX_LABEL + statusName(ImageCadDetectionStatus.FAILED));
        }

        String counts = formatCounts(currentCount, totalCount);
        if (status == ImageCadDetectionStatus.SUCCEEDED) {
            return lines(CAD_PREFIX_LABEL + counts);
        }
        // A partial result with a null failed set is not formatted as partial. It falls through,
        // like a null or unlisted status, to the single error line below.
        if (status == ImageCadDetectionStatus.PARTIALLY_SUCCEEDED && failedDetections != null) {
            return lines(CAD_PREFIX_LABEL + counts, joinFailed(failedDetections));
        }
        return lines(CAD_PREFIX_LABEL + ERROR_LABEL);
    }

    /**
     * Example: 3 detections on this image out of 7 in its tally group gives "3 / 7".
     */
    private static String formatCounts(int currentCount, int totalCount) {
        return String.format("%d / %d", currentCount, totalCount);
    }

    /**
     * Joins display names with " & " in the collection's iteration order, then appends the
     * localized failed-detection suffix. An empty collection yields only the suffix, and several
     * unknown codes each repeat the unknown name.
     */
    private static String joinFailed(Collection<CodeSequence> failedDetections) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (CodeSequence failedDetection : failedDetections) {
            String name = detectionName(failedDetection);
            // The separator goes before every name except the first, so none trails the last name.
            if (!first) {
                sb.append(" & ");
            }
            sb.append(name);
            first = false;
        }
        sb.append(
                        MammoCadLocalizer.getLocalizedString(
                                        "ImageCadTextSummaryBuilder.FailedDetection.Text"));
        return sb.toString();
    }

    private static String detectionName(CodeSequence failedDetection) {
        String name = DETECTION_NAMES.get(failedDetection);
        return name != null ? name : MammoCadLocalizer.getLocalizedString(
                        "ImageCadTextSummaryBuilder.UnknownDetection.Name");
    }

    private static String statusName(ImageCadDetectionStatus status) {
        String name = STATUS_NAMES.get(status);
        return name != null ? name : MammoCadLocalizer.getLocalizedString(
                        "ImageCadTextSummaryBuilder.UnknownDetectionStatus.Name");
    }

    /**
     * Varargs wrapper: the caller's arguments become the returned array, one element per display
     * line.
     */
    private static String[] lines(String... result) {
        return result;
    }

}
