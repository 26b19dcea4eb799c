/*
 * Holds the CAD result for one image: its rendered marks, per-code detection counts, status and
 * the tally group it belongs to. The constructor derives all of these from the image's finding
 * context and its primary and secondary detection code sets. getSummaryLines combines this image's
 * counts with the tally's group totals and passes them to CadSummaryTextBuilder, so the total
 * reflects the tally's most recent recount.
 */
package com.syrobex.viewer.mammocad.processor;

import MelvaVo.FindingCounter;
import MelvaVo.FindingNode;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;
import com.syrobex.viewer.mammocad.model.DeviceManufacturer;
import com.syrobex.viewer.mammocad.model.CadReportImage;
import com.syrobex.viewer.mammocad.processor.MammoCadReportProcessor.ImageCadDetectionStatus;
import com.syrobex.viewer.mammocad.rendering.FindingRenderer;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageCadEntry {

    private final CadDetectionTally tally;
    private final CadReportImage image;
    private final List<RenderableObject> renderables;
    private final Map<CodeSequence, Integer> detectionCounts;
    private final ImageCadDetectionStatus status;
    private final Set<CodeSequence> failedDetections;
    private final DeviceManufacturer manufacturer;

    ImageCadEntry(
                  CadDetectionTally tally,
                  CadReportImage image,
                  FindingNode context,
                  FindingRenderer renderer,
                  Set<CodeSequence> primary,
                  Set<CodeSequence> secondary,
                  DeviceManufacturer manufacturer) {
        this.tally = tally;
        this.image = image;
        // Without a renderer for this manufacturer the entry gets an empty list of marks rather
        // than null.
        this.renderables = renderer == null ? Collections.<RenderableObject>emptyList() : renderer.render(context);
        this.detectionCounts = FindingCounter.countByCode(context);
        this.status = determineStatus(primary, secondary);
        // The secondary codes become the failed detections named on a partial-success summary
        // line.
        this.failedDetections = secondary;
        this.manufacturer = manufacturer;
    }

    public List<RenderableObject> getRenderables() {
        return renderables;
    }

    /**
     * Example: an image with mass=2 and cluster=1, in a tally whose counts sum to 7, gives current
     * 3 and total 7. For other statuses both stay 0, which the builder ignores.
     */
    public String[] getSummaryLines() {
        int current = 0;
        int total = 0;

        if (status == ImageCadDetectionStatus.SUCCEEDED || status == ImageCadDetectionStatus.PARTIALLY_SUCCEEDED) {
            for (Integer n : detectionCounts.values()) {
                current += n;
            }
            for (Integer n : tally.getCounts().values()) {
                total += n;
            }
        }

        return CadSummaryTextBuilder.build(status, failedDetections, current, total);
    }

    public CadReportImage getImage() {
        return image;
    }

    public DeviceManufacturer getManufacturer() {
        return manufacturer;
    }

    /**
     * Primary only gives SUCCEEDED, both gives PARTIALLY_SUCCEEDED, secondary only gives FAILED,
     * and neither gives NOT_ATTEMPTED. Both sets must be non-null; ReportContext returns empty
     * sets for uncovered images.
     */
    private static ImageCadDetectionStatus determineStatus(Set<CodeSequence> primary, Set<CodeSequence> secondary) {
        boolean hasPrimaryResults = primary.size() > 0;
        boolean hasSecondaryResults = secondary.size() > 0;

        if (hasPrimaryResults && !hasSecondaryResults) {
            return ImageCadDetectionStatus.SUCCEEDED;
        }
        if (hasPrimaryResults && hasSecondaryResults) {
            return ImageCadDetectionStatus.PARTIALLY_SUCCEEDED;
        }
        if (!hasPrimaryResults && hasSecondaryResults) {
            return ImageCadDetectionStatus.FAILED;
        }
        return ImageCadDetectionStatus.NOT_ATTEMPTED;
    }

    /**
     * Package-private so CadDetectionTally can add this image's counts to its group totals during
     * recount.
     */
    Map<CodeSequence, Integer> getDetectionCounts() {
        return detectionCounts;
    }

}
