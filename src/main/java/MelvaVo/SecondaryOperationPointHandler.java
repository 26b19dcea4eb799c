/*
 * Removes image findings that belong to a failed detection of the report, and keeps every
 * composite feature and image result. The static apply builds a handler over the failed detections
 * and runs it on the filter context. includeFinding makes the only real choice: it matches a
 * finding by code and image against each failed detection. applyPriorNavigation runs a
 * PriorNavigationStep on the same context.
 */
package MelvaVo;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.viewer.mammocad.model.AlgorithmOperatingPoint;
import com.syrobex.viewer.mammocad.model.CompositeFeature;
import com.syrobex.viewer.mammocad.model.ImageFinding;
import com.syrobex.viewer.mammocad.model.ImageResult;

import java.util.List;
import java.util.Objects;

/**
 * Applies the secondary operating points of a report, its failed detections: a finding of a
 * detection that failed on the finding's image is removed. A failed detection that names no image
 * failed on every image.
 */
public class SecondaryOperationPointHandler extends BaseOperationPointFilter {

    public static void apply(List<AlgorithmOperatingPoint> secondaryOperatingPoints, FilterContext context) {
        new SecondaryOperationPointHandler(secondaryOperatingPoints).apply(context);
    }

    /**
     * Every finding is checked against this list as it was passed in; an empty list keeps every
     * finding.
     */
    private final List<AlgorithmOperatingPoint> failedDetections;

    public SecondaryOperationPointHandler(List<AlgorithmOperatingPoint> failedDetections) {
        // A null list is rejected here, so includeFinding can loop over the list without a null
        // check.
        if (failedDetections == null) {
            throw new IllegalArgumentException("failedDetections cannot be null.");
        }
        this.failedDetections = failedDetections;
    }

    @Override
    protected void applyPriorNavigation(FilterContext context) {
        new PriorNavigationStep().apply(context);
    }

    @Override
    protected boolean includeComposite(CompositeFeature composite) {
        return true;
    }

    @Override
    protected boolean includeFinding(ImageFinding finding) {
        // A finding without a location yields null here, so only a detection with an empty image
        // list, or one whose list holds null, can match it.
        ReferencedImageIdentifier image = finding.getLocation() == null ? null : finding.getLocation().getReferencedImage();
        // The first detection with the finding's code that has no images or lists the finding's
        // image rejects it: a detection listing images A and B removes a same-code finding on B
        // but keeps one on C. Each rejected finding is recorded once, however many detections
        // match.
        for (AlgorithmOperatingPoint detection : failedDetections) {
            if (Objects.equals(detection.getCode(), finding.getCodeSequence())
                && (detection.getReferencedImages().isEmpty() || detection.getReferencedImages().contains(image))) {
                rejectionTracker.recordRejection();
                return false;
            }
        }
        return true;
    }

    @Override
    protected boolean includeResult(ImageResult result) {
        return true;
    }
}
