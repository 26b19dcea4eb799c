/*
 * Rebuilds transfer metadata so that it carries the complete worklist order. The leading item's
 * accession number is looked up through the worklist service. The found order and the incoming
 * metadata's other fields then go into a new TransferMetaData. An absent order reaches callers as
 * a TransferException.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewersUtils;
import com.syrobex.rwl.util.OrderNotFoundException;

class MetaDataCreator
{
    private final WorklistDataService mWorklistDataService;
    public MetaDataCreator(WorklistDataService worklistDataService)
    {
        mWorklistDataService = worklistDataService;
    }

    /**
     * Only reads the given metadata; the reviewers argument is always the no-overread constant,
     * whatever the input held.
     */
    public TransferMetaData createAudioMetaData(TransferMetaData transferMetaData) throws TransferException {
        try {
            return TransferMetaData.createInstance(
                retrieveAssociatedOrder(transferMetaData.getBasicMetaData().getLeadingItemId()),
                transferMetaData.getBasicMetaData().getDictationSystemType(),
                transferMetaData.getPacsUserName(),
                transferMetaData.getUserPersonName(),
                transferMetaData.getUserRisId(),
                transferMetaData.getPacsIdentifier(),
                transferMetaData.getCreationDate(),
                transferMetaData.isAddendum(),
                transferMetaData.isLinked(),
                ResidentWorkflowReviewersUtils.NO_OVERREAD_REVIEWERS_MAP);
        } catch (OrderNotFoundException e) {
            // A failed order lookup is the only failure converted here; the original exception is
            // kept as the cause.
            throw new TransferException("Unable to retrieve the order information", e);
        }
    }
    
    private WorklistOrder retrieveAssociatedOrder(WorkflowItemId workflowItemId) throws OrderNotFoundException
    {
        // Only the accession number selects the order; the full item id appears only in the error
        // message.
        WorklistOrder worklistOrder = WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(mWorklistDataService.getWorklistService(),
            workflowItemId.getAccessionNumber());
        if (worklistOrder == null) {
            throw new OrderNotFoundException(workflowItemId.getAccessionNumber(), "No order found for " + workflowItemId);
        } else {
            return worklistOrder;
        }
    }
}
