/*
 * Runs a scanned document search for a workflow item and turns the outcome into content on the
 * viewer model, keeping refresh disabled while the outcome is pending. Each search first disables
 * refresh and shows a start message, then hands the searcher a listener bound to that item. Empty
 * results and failures show a message and re-enable refresh. A non-empty result becomes document
 * group content and leaves refresh disabled. A refresh reuses the item taken from the model's
 * selected order.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocLocalization;
import com.syrobex.rwl.workflow.scanneddoc.io.ScannedDocumentSearcher;
import com.syrobex.rwl.workflow.scanneddoc.io.ScannedDocumentSearcher.ScannedDocumentSearcherListener;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentGroupModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewerModelImpl.ErrorMessageContent;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewerModelImpl.MessageContent;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewerModelImpl.ScannedDocumentGroupContent;
import com.syrobex.rwl.workflow.scanneddoc.util.ScannedDocumentSorter;
import com.syrobex.scanneddocservice.lib.ScannedDocumentQueryResult;

import java.util.List;

public class ScannedDocSearchController
{
    /**
     * Read for the selected order on refresh, and given new content at every step of a search.
     */
    final ScannedDocViewerModel mScannedDocViewerModel;
    private final ScannedDocumentSearcher mScannedDocumentSearcher;
    private final ScannedDocRefreshAvailabilityListener mScannedDocAvailabilityListener;

    ScannedDocSearchController(final ScannedDocViewerModel scannedDocViewerModel,
                               final ScannedDocumentSearcher scannedDocumentSearcher,
                               final ScannedDocRefreshAvailabilityListener scannedDocAvailabilityListener)
    {
        // Each argument is checked with Guava, so a null one throws NullPointerException at
        // construction.
        mScannedDocViewerModel = Preconditions.checkNotNull(scannedDocViewerModel);
        mScannedDocumentSearcher = Preconditions.checkNotNull(scannedDocumentSearcher);
        mScannedDocAvailabilityListener = Preconditions.checkNotNull(scannedDocAvailabilityListener);
    }

    void searchForScannedDocuments(final WorkflowItemId workflowItemId)
    {
        triggerSearchForScannedDocuments(workflowItemId, ScannedDocLocalization.getString("ScannedDocSearchController.SearchingForScannedDocuments.StartMessage"));
    }

    void refreshScannedDocuments()
    {
        // The item comes from whatever order the model has selected at the time of the call, not
        // from the last search.
        final WorkflowItemId workflowItemId = WorklistOrderUtils.extractWorfklowItemId(mScannedDocViewerModel.getSelectedOrder());
        DebugUtilities.printTrace("Refreshing scanned documents for order " + workflowItemId);
        triggerSearchForScannedDocuments(workflowItemId, ScannedDocLocalization.getString("ScannedDocSearchController.RefrshingScannedDocuments.StartMessage"));
    }

    void cancelSearch()
    {
        // Only the searcher's current task is cancelled; refresh availability and the shown
        // content are not touched here.
        mScannedDocumentSearcher.cancelCurrentTask();
    }

    private void triggerSearchForScannedDocuments(final WorkflowItemId workflowItemId, final String startMessage)
    {
        // Disabling comes before the request; only the listener's empty-result and exception paths
        // re-enable it.
        mScannedDocAvailabilityListener.disableRefresh();
        mScannedDocViewerModel.setContent(new MessageContent(startMessage));
        mScannedDocumentSearcher.searchForScannedDocuments(workflowItemId,
                                                           createScannedDocSearcherListener(workflowItemId, mScannedDocAvailabilityListener));
    }

    private ScannedDocumentSearcherListener createScannedDocSearcherListener(final WorkflowItemId workflowItemId,
                                                                             final ScannedDocRefreshAvailabilityListener availabilityListener)
    {
        return new ScannedDocumentSearcherListener()
        {
            @Override
            public void handleScannedDocQueryResult(final ScannedDocumentQueryResult scannedDocumentQueryResult)
            {
                // Results are reordered with requisitions first before any check, so the group
                // model receives them in that order.
                final List scannedDocumentInfoList =
                        ScannedDocumentSorter.sortDocumentsRequisitionFirst(scannedDocumentQueryResult.getScannedDocumentInfoList());

                if (scannedDocumentInfoList.isEmpty())
                {
                    // With nothing found, a partial result is shown as an error built from two
                    // localized strings joined together. Otherwise a plain message that ends with
                    // the accession number is shown.
                    if (scannedDocumentQueryResult.isPartialResult())
                    {
                        mScannedDocViewerModel.setContent(new ErrorMessageContent(ScannedDocLocalization.getString("ScannedDocSearchController.ProblemExternalDataSource1.Error.Message") +
                                ScannedDocLocalization.getString("ScannedDocSearchController.ProblemExternalDataSource2.Error.Message")));
                    }
                    else
                    {
                        mScannedDocViewerModel.setContent(
                                new MessageContent(ScannedDocLocalization.getString("ScannedDocSearchController.NoScannedDocuments.Message") + workflowItemId.getAccessionNumber()));
                    }
                    // Both empty cases end the search here, so refresh is re-enabled.
                    availabilityListener.enableRefresh();
                }
                else
                {
                    // There is no enableRefresh on this path, so refresh stays disabled after a
                    // non-empty result.
                    final ScannedDocumentGroupModel scannedDocumentGroupModel = new ScannedDocumentGroupModel(scannedDocumentInfoList);
                    mScannedDocViewerModel.setContent(new ScannedDocumentGroupContent(scannedDocumentGroupModel, scannedDocumentQueryResult.isPartialResult()));
                }
            }

            @Override
            public void handleException(final Exception e)
            {
                // A failure is logged with the item, shown as a generic localized error and ends
                // the search by re-enabling refresh.
                DebugUtilities.printException("Failed to query scanned documents for " + workflowItemId, e);
                mScannedDocViewerModel.setContent(new ErrorMessageContent(ScannedDocLocalization.getString("ScannedDocSearchController.ErrorSearchingScannedDocuments.Error.Message")));
                availabilityListener.enableRefresh();
            }
        };
    }

    /**
     * Receives disable and enable calls around searches and downloads; the downloader also wraps
     * one to count completions per group.
     */
    public interface ScannedDocRefreshAvailabilityListener
    {
        /**
         * A shared instance whose methods do nothing, usable wherever a listener is required but
         * no refresh state needs updating.
         */
        public static final ScannedDocRefreshAvailabilityListener NOOP_IMPLEMENTATION = new ScannedDocRefreshAvailabilityListener()
        {
            @Override
            public void disableRefresh()
            {
                // Does nothing
            }

            @Override
            public void enableRefresh()
            {
                // Does nothing
            }
        };

        void disableRefresh();

        void enableRefresh();
    }
}
