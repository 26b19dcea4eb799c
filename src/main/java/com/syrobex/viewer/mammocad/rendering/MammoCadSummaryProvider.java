/*
 * Supplies the top-left text rows that summarise the CAD result for the shown image.
 * createRenderableOverlays gets the shared draw context and starts with a newline row. It then
 * appends either one localized status message or, when the context is valid, every summary line of
 * the CAD entry. A disabled context returns no rows at all.
 */
package com.syrobex.viewer.mammocad.rendering;

import Viewer.Imaging.SliceDisplay.OverlayProvider;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.IndicatorDescriptor;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.OverlayHint;
import Viewer.Imaging.SliceDisplay.SliceRenderer;

import com.syrobex.viewer.mammocad.MammoCadLocalizer;
import com.syrobex.viewer.mammocad.MammoCadViewingFrameController;
import com.syrobex.viewer.mammocad.processor.CadReportProvider;
import com.syrobex.viewer.mammocad.processor.ImageCadEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

public class MammoCadSummaryProvider extends MammoCadProvider implements OverlayProvider {
    /**
     * Built once and reused as the leading row of every non-empty result.
     */
    private static final IndicatorDescriptor newlineOverlay = createOverlay("\n");

    public MammoCadSummaryProvider(MammoCadViewingFrameController viewingFrameController,
            CadReportProvider processor, Action action) {
        super(viewingFrameController, processor, action);
    }

    @Override public List<IndicatorDescriptor> createRenderableOverlays(SliceRenderer renderer) {
        CadDrawContext context = getDrawContext(renderer);
        final List<IndicatorDescriptor> overlays = new ArrayList<>();
        overlays.add(newlineOverlay);
        if (!context.isValid()) {
            return appendStatusOverlays(overlays, context);
        }
        // Looked up again by the referenced SOP instance UID; a valid status means a reference was
        // found and an entry existed when the context was built.
        ImageCadEntry imageEntry = getProcessor().getImageEntry(
                context.getReferencedImage().getSopInstanceUid());
        // Each summary line becomes its own row, in the entry's order, after the newline row.
        for (String line : imageEntry.getSummaryLines()) {
            overlays.add(createOverlay(line));
        }
        return overlays;
    }

    private static IndicatorDescriptor createOverlay(final String summaryLine) {
        return new IndicatorDescriptor(summaryLine, OverlayHint.OVERLAY_ROW_TOP_LEFT);
    }

    /**
     * Adds the localized message for each of the four explained statuses and returns the same
     * list, so PATIENT_ORIENTATION_ERROR yields the newline row followed by the discrepancies
     * message. Any other status, which here can only be CAD_DISABLED, returns a new empty list, so
     * the newline row is dropped as well.
     */
    private static List<IndicatorDescriptor> appendStatusOverlays(List<IndicatorDescriptor> overlays,
            CadDrawContext context) {
        switch (context.getStatus()) {
            case MANUFACTURER_UNSUPPORTED:
                overlays.add(createOverlay(MammoCadLocalizer.getLocalizedString(
                        "CadMarkSummaryProvider.CadErrorUnsupported.Message")));
                return overlays;
            case PATIENT_ORIENTATION_ERROR:
                overlays.add(createOverlay(MammoCadLocalizer.getLocalizedString(
                        "CadMarkSummaryProvider.CadErrorDiscrepancies.Message")));
                return overlays;
            case NO_CAD_PROCESSING:
                overlays.add(createOverlay(MammoCadLocalizer.getLocalizedString(
                        "CadMarkSummaryProvider.CadNotProcessed.Message")));
                return overlays;
            case CAD_LOADING:
                overlays.add(createOverlay(MammoCadLocalizer.getLocalizedString(
                        "CadMarkSummaryProvider.CadLoading.Message")));
                return overlays;
            default:
                return Collections.emptyList();
        }
    }
}
