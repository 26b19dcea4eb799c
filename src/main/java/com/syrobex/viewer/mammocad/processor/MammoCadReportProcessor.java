/*
 * Collects CAD reports and keeps one entry per image, keyed by SOP instance UID, for lookup
 * through getImageEntry. For each analysed image, addReport keeps the stored report only if it is
 * dated later, and builds at most one ReportContext per call. It then registers the image with the
 * tally for the given id and creates the entry. The tally is recounted once after the loop so its
 * totals include the new entries.
 */
package com.syrobex.viewer.mammocad.processor;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.viewer.mammocad.model.CadReportImage;
import com.syrobex.viewer.mammocad.model.CadReport;

import java.util.HashMap;
import java.util.Map;

public class MammoCadReportProcessor implements CadReportProvider {

    private final Map<ReferencedImageIdentifier, CadReport> reportsByImage;
    private final Map<String, ImageCadEntry> entriesBySopInstanceUid;
    private final Map<String, CadDetectionTally> tallies;

    public MammoCadReportProcessor() {
        this.reportsByImage = new HashMap<>();
        this.entriesBySopInstanceUid = new HashMap<>();
        this.tallies = new HashMap<>();
    }

    public void addReport(CadReport report, String tallyId) {
        // The context is created lazily, so a report whose images are all superseded is never
        // processed.
        ReportContext context = null;
        CadDetectionTally tally = null;
        boolean inserted = false;
        for (CadReportImage imageReport : report.getAnalyses()) {
            ReferencedImageIdentifier image = imageReport.getIdentifier();
            if (!canReplaceExisting(report, image)) {
                continue;
            }
            inserted = true;
            // Every image in one call uses the same tallyId, so the tally left after the loop is
            // the one each inserted image joined. Re-adding a UID does not double it, since the
            // tally stores a set.
            tally = tallyFor(tallyId, image.getSopInstanceUid());

            if (context == null) {
                context = new ReportContext(report);
            }
            reportsByImage.put(image, report);
            entriesBySopInstanceUid.put(image.getSopInstanceUid(),
                            new ImageCadEntry(
                                            tally,
                                            imageReport,
                                            context.getContext(image),
                                            context.getRenderer(),
                                            context.getPrimaryDetections(image),
                                            context.getSecondaryDetections(image),
                                            context.getManufacturer()));
        }
        // Skipped when nothing was inserted, because tally is still null then.
        if (inserted) {
            tally.recount(entriesBySopInstanceUid);
        }
    }

    /**
     * Clears all three maps together. Clearing only the entries would leave tallies whose UIDs
     * have no entry, and a later recount would then fail.
     */
    public void clear() {
        entriesBySopInstanceUid.clear();
        reportsByImage.clear();
        tallies.clear();
    }

    @Override
    public ImageCadEntry getImageEntry(String sopInstanceUid) {
        return entriesBySopInstanceUid.get(sopInstanceUid);
    }

    private CadDetectionTally tallyFor(String tallyId, String sopInstanceUid) {
        CadDetectionTally tally = tallies.get(tallyId);
        if (tally == null) {
            tally = new CadDetectionTally();
            tallies.put(tallyId, tally);
        }
        tally.add(sopInstanceUid);
        return tally;
    }

    // A report replaces the stored one for an image unless the stored one is newer.
    private boolean canReplaceExisting(CadReport report, ReferencedImageIdentifier image) {
        CadReport existingReport = reportsByImage.get(image);
        return existingReport == null
               || !existingReport.getDate().after(report.getDate());
    }

    public enum ImageCadDetectionStatus {
        NOT_ATTEMPTED,
        SUCCEEDED,
        PARTIALLY_SUCCEEDED,
        FAILED
    }

}
