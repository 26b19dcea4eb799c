/*
 * Loads the editable report section for a dictation in the background and hands it to a
 * DefaultTranscriptionEditor. fetchData pairs two pieces. A Callable asks the
 * TranscriptionEditServices1 service for the section and wraps its content and version in
 * TranscriptionEditData. A listener passes either that result or the failure to the editor.
 * CallableUtilities.execute runs the pair with the event-thread invoker and returns a
 * TaskController that callers can cancel. The nested TranscriptionEditData keeps the content
 * string and version, and turns the content into HTML editor content on request.
 */
package com.syrobex.twl.workflow.transcription;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.worklistcommon.report.ReportSectionVersion;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.transcriptionistworklistservice.lib.TranscribedReportSectionToEdit;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionEditServices1;

import java.util.concurrent.Callable;

public class TranscriptionEditDataFetcher implements DataFetcher // NO_UCD
{
    private final TranscriptionEditServices1 mTranscriptionEditService;
    private final DefaultTranscriptionEditor mEditor;

    /**
     * Both collaborators are null-checked at construction, so later fetches never reach a null
     * service or editor.
     */
    public TranscriptionEditDataFetcher(TranscriptionEditServices1 transcriptionService, DefaultTranscriptionEditor editor)
    {
        mTranscriptionEditService = Preconditions.checkNotNull(transcriptionService);
        mEditor = Preconditions.checkNotNull(editor);
    }

    @Override
    public TaskController<TranscriptionData> fetchData(TranscriptionistItemId transcriptionistItemId)
    {
        return fetchReportEditData(transcriptionistItemId, mTranscriptionEditService, mEditor);
    }

    /**
     * Static, with the service and editor passed in explicitly, so the callable and listener
     * capture only those two objects. Listener callbacks are dispatched through
     * Invoker.EVENT_THREAD_INVOKER.
     */
    private static TaskController<TranscriptionData> fetchReportEditData(TranscriptionistItemId transcriptionistItemId, final TranscriptionEditServices1 transcriptionService, final DefaultTranscriptionEditor editor)
    {
        CallListener<TranscriptionData> reportToEditListener = getReportToEditListener(editor);
        Callable<TranscriptionData> reportToEditCallable = getReportToEditCallable(transcriptionistItemId, transcriptionService);

        return CallableUtilities.execute(reportToEditCallable, reportToEditListener, Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * CallAdapter lets the listener override only the success and exception callbacks.
     */
    private static CallListener<TranscriptionData> getReportToEditListener(final DefaultTranscriptionEditor editor)
    {
        return new CallAdapter<TranscriptionData>() {

            @Override
            public void handleSuccess(TranscriptionData result)
            {
                editor.setLoadedContent(result);
            }

            @Override
            public void handleException(Exception e)
            {
                // The failure is logged with a message and then handed to the editor.
                DebugUtilities.printException("Couldn't get the report to edit ", e);
                editor.contentLoadFailed(e);
            }
        };
    }

    private static Callable<TranscriptionData> getReportToEditCallable(final TranscriptionistItemId transcriptionistItemId, final TranscriptionEditServices1 transcriptionService)
    {
        return new Callable<TranscriptionData>() {

            @Override
            public TranscriptionData call() throws Exception
            {
                // The service call runs inside call(), so it happens when CallableUtilities
                // executes the callable, not when fetchData builds it.
                TranscribedReportSectionToEdit transcribedReportSectionToEdit = transcriptionService.getReportSectionToEdit(transcriptionistItemId);
                // A null content or version from the service fails the TranscriptionEditData
                // constructor checks with a NullPointerException, so the call ends with an
                // exception instead of a result.
                return new TranscriptionEditData(transcribedReportSectionToEdit.getReportSectionContent(), transcribedReportSectionToEdit.getReportSectionVersion());
            }
        };
    }

    /**
     * Immutable holder; both fields are null-checked and final.
     */
    public static class TranscriptionEditData implements TranscriptionData // NO_UCD
    {
        private final String mReportSectionContent;
        private final ReportSectionVersion mReportSectionVersion;

        TranscriptionEditData(String reportSectionContent, ReportSectionVersion reportSectionVersion)
        {
            mReportSectionContent = Preconditions.checkNotNull(reportSectionContent);
            mReportSectionVersion = Preconditions.checkNotNull(reportSectionVersion);
        }

        public ReportSectionVersion getReportSectionVersion()
        {
            return mReportSectionVersion;
        }

        @Override
        public EditorContent getEdiorContent()
        {
            // Builds a new EditorContent from the stored string on every call, treating it as RIS
            // HTML content.
            return EditorContent.newRisHtmlContent(mReportSectionContent);
        }
    }
}
