/*
 * Fetches the report for a transcription worklist item as a background task and hands it to a
 * listener, or warns the user and discards the item when the fetch fails or returns nothing. The
 * two factory methods choose how the report is looked up: by the item's dictation id through the
 * first worklist service, or by its order accession numbers through the third. The chosen lookup
 * is kept as a ReportFetcher. requestOriginalReport wraps it in a Callable and pairs it with a
 * CallAdapter whose callbacks go through Invoker.EVENT_THREAD_INVOKER. Both failure paths end in
 * discardWithMessage, which needs the component to be inside a window.
 */
package com.syrobex.twl.totranscribe;

import static com.syrobex.twl.totranscribe.ToTranscribeLocalization.getString;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import HtmlUtilities.HtmlUtilities;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.transcriptionistworklistservice.lib.Report;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistServices1;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistServices3;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.util.extractors.ExtractorUtils;
import com.syrobex.twl.workflow.mediator.TranscriptionControl;
import com.syrobex.twl.workflow.mediator.UniversalTranscriptionItemId;

import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ReportRetriever {

    private final ReportFetcher mReportFetcher;
    private final TranscriptionControl mTranscriptionControl;
    private final UniversalTranscriptionItemId mUtii;

    /**
     * Builds a retriever that looks the report up by the item's dictation id through the
     * first-version worklist service.
     */
    public static ReportRetriever createReportRetrieverByDictationId(TranscriptionistDataService tds, 
                                                                     TranscriptionControl transcriptionControl, 
                                                                     UniversalTranscriptionItemId utii) {
        return new ReportRetriever(getReportByDictationId(tds.getTranscriptionistWorklistService()), 
                                   transcriptionControl, utii);
    }

    /**
     * Guava's checkNotNull makes this factory throw a NullPointerException at once when the data
     * service has no third-version worklist service. Without it, the failure would only surface
     * later, inside the background fetch.
     */
    public static ReportRetriever createReportRetrieverbyAccessions(TranscriptionistDataService tds, 
                                                                    TranscriptionControl transcriptionControl, 
                                                                    UniversalTranscriptionItemId utii) {
        return new ReportRetriever(
                getReportByAccessions(Preconditions.checkNotNull(tds.getTranscriptionistWorklistService3())), 
                transcriptionControl, utii);
    }

    private ReportRetriever(ReportFetcher reportFetcher, TranscriptionControl transcriptionControl, 
                            UniversalTranscriptionItemId utii) {
        mReportFetcher = reportFetcher;
        mTranscriptionControl = transcriptionControl;
        mUtii = utii;
    }

    /**
     * Starts the fetch asynchronously and returns the task controller at once. The component must
     * be in a window by the time a null result or an exception is handled, because
     * discardWithMessage checks for one.
     */
    public TaskController<Report> requestOriginalReport(JComponent component, TranscriptionistWorklistItem item,
            ReportRetrievedCallListener callListener) {
        return CallableUtilities.execute(createGetReportTask(item, mReportFetcher), 
                createGetReportCallListener(component, item, callListener), Invoker.EVENT_THREAD_INVOKER);
    }

    private CallAdapter<Report> createGetReportCallListener(final JComponent component, 
                                                            final TranscriptionistWorklistItem item, 
                                                            final ReportRetrievedCallListener callListener) {
        return new CallAdapter<Report>() {
            @Override
            public void handleSuccess(Report result) {
                // A null report is handled like a failure: the user sees a warning built from two
                // localized parts and formatted with the item's UI string, and the item is closed
                // and discarded. The listener is not called.
                if (result == null) {
                    String message = String.format(getString("ReportRetriever.CannotTranscribeAddendum1.Message") 
                            + getString("ReportRetriever.CannotTranscribeAddendum2.Message"), item.getUiString());
                    discardWithMessage(component, HtmlUtilities.addHtmlAndBodyTags(message));
                    return;
                }
                callListener.reportRetrieved(result);
            }

            @Override
            public void handleException(Exception exception) {
                // Every exception from the fetch, ServiceException or otherwise, is logged and
                // ends in the same communication-error warning and discard.
                DebugUtilities.printException("Could not talk to PACS", exception);
                String message = getString("ReportRetriever.CommunicationError1.Message") 
                        + getString("ReportRetriever.CommunicationError2.Message");
                discardWithMessage(component, HtmlUtilities.addHtmlAndBodyTags(message));
            }
        };
    }

    /**
     * Shows a warning over the component's window and then closes and discards the item whose id
     * this retriever was built with. The dialog call comes before the discard.
     */
    final void discardWithMessage(JComponent component, String message) {
        Window window = SwingUtilities.windowForComponent(component);
        // SwingUtilities.windowForComponent returns null for a component that is not yet in a
        // window. In that case this throws a NullPointerException with the given text instead of
        // showing a dialog with no owner.
        Preconditions.checkNotNull(window, "Should not loadEditorContents until component is placed in a window.");

        MultiMonitorOptionDialog.showMessageDialog(window, message,
                getString("ReportRetriever.CannotTranscribeReport.MessageDialog.Title"),
                JOptionPane.WARNING_MESSAGE);
        mTranscriptionControl.closeAndDiscard(mUtii);
    }

    /**
     * Adapts the fetcher to a Callable so CallableUtilities can run it. A ServiceException thrown
     * by the fetch reaches handleException.
     */
    private static Callable<Report> createGetReportTask(final TranscriptionistWorklistItem item, 
            final ReportFetcher fetcher) {
        return new Callable<Report>() {
            @Override
            public Report call() throws Exception {
                return fetcher.fetch(item);
            }
        };
    }

    private static ReportFetcher getReportByDictationId(final TranscriptionistWorklistServices1 twls) {
        // The dictation id alone identifies the report in this lookup.
        return item -> twls.getReport(item.getDictationId());
    }

    private static ReportFetcher getReportByAccessions(final TranscriptionistWorklistServices3 twls3) {
        // Collects one accession number from each order metadata of the item and asks the service
        // for the report matching that list.
        return item -> twls3.getReportByAccessions(CollectionUtilities.collect(item.getOrderMetadatas(),
                ExtractorUtils.EXTRACT_ACCESSION_NUMBER));
    }

    /**
     * Lookup strategy fixed by the factory method used; the retriever holds exactly one for its
     * lifetime.
     */
    interface ReportFetcher {
        Report fetch(TranscriptionistWorklistItem item) throws ServiceException;
    }

}
