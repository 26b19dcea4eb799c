/*
 * Writes the text of a retrieved report into the preview panel it was built with, using the
 * preview name it shares with ReadOnlyTranscriptionEditor.
 */
package com.syrobex.twl.workflow.transcription;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.previewpanel.StyledHtmlPreviewPanel;
import com.syrobex.transcriptionistworklistservice.lib.Report;
import com.syrobex.twl.totranscribe.ReportRetrievedCallListener;

/**
 * A report retriever listener that displays the report in a preview panel.
 */
final class ReportPreviewListener implements ReportRetrievedCallListener {
    final StyledHtmlPreviewPanel reportPanel;

    ReportPreviewListener(final StyledHtmlPreviewPanel reportPanel) {
        this.reportPanel = reportPanel;
    }

    @Override
    public void reportRetrieved(Report report) {
        // A null report throws NullPointerException before the panel is touched.
        Preconditions.checkNotNull(report);

        reportPanel.showPreview(ReadOnlyTranscriptionEditor.PREVIEW_PANEL_NAME, report.getReportText());
    }
}
