/*
 * Shows a worklist item's report in a titled panel that cannot be edited. The constructor first
 * puts a retrieving-report placeholder in the preview panel. It then asks the ReportRetriever for
 * the original report, passing a ReportPreviewListener that replaces the placeholder once the
 * report arrives, and wraps the panel in a box decorator. dispose cancels the retrieval task
 * through the stored destroyer.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.previewpanel.StyledHtmlPreviewPanel;
import com.syrobex.lib.desktoputilities.util.ColorSchemeUtils;
import com.syrobex.lib.guiutilities.BoxUIDecorator;
import com.syrobex.tools.lib.CompositeDestroyable;
import com.syrobex.tools.lib.Destroyable;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.twl.totranscribe.ReportRetrievedCallListener;
import com.syrobex.twl.totranscribe.ReportRetriever;

import javax.swing.JComponent;

import rx.Observable;

/**
 * Meant to display the report in read-only mode
 *
 * The intent is for this panel to allow viewing of the report, but no editing is allowed.
 */
public class ReadOnlyTranscriptionEditor implements TranscriptionEditor {
    /**
     * This class and ReportPreviewListener both pass this name to showPreview, so the placeholder
     * and the report text go to the same preview.
     */
    static final String PREVIEW_PANEL_NAME = null;

    private final StyledHtmlPreviewPanel mReportPanel = new StyledHtmlPreviewPanel();

    private final Destroyable destroyer;

    private final JComponent mMainComponent;

    public ReadOnlyTranscriptionEditor(TranscriptionistWorklistItem worklistItem, ReportRetriever reportRetriever) {
        mReportPanel.showPreview(PREVIEW_PANEL_NAME,
                WorkflowTranscriptionLocalization.getString("ReadOnlyTranscriptionEditor.RetrievingReport.Template"));

        TaskController controller = reportRetriever
                .requestOriginalReport(getComponent(), worklistItem, createReportRetrievedListener(mReportPanel));

        // Holding the controller's cancel here lets dispose stop a retrieval that is still
        // running.
        destroyer = CompositeDestroyable.create().pushAll(controller::cancel);

        mMainComponent = new BoxUIDecorator(mReportPanel.getComponent(),
                WorkflowTranscriptionLocalization.getString("ReadOnlyTranscriptionEditor.Report.Title"),
                ColorSchemeUtils.DEFAULT_BOX_SCHEME);
    }

    /**
     * Always emits a single false, since nothing here can be edited.
     */
    @Override
    public Observable<Boolean> hasChanges() {
        return Observable.just(false);
    }

    @Override
    public javax.swing.JComponent getComponent() {
        return mMainComponent;
    }

    @Override
    public void requestFocusInEditor() {
        // we can't focus anything in this case
    }

    @Override
    public void dispose() {
        destroyer.destroy();
    }

    private static ReportRetrievedCallListener createReportRetrievedListener(final StyledHtmlPreviewPanel reportPanel) {
        return new ReportPreviewListener(reportPanel);
    }
}
