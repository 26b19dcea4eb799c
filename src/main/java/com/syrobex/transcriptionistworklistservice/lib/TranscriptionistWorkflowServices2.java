/*
 * Extends the base workflow calls with reservation and release of several items at once, with and
 * without a named Transcriptionist, and with a query listing transcribing users.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceTranscriptionWorkflow)
public interface TranscriptionistWorkflowServices2 extends TranscriptionistWorkflowServices1 {

    /**
     * Takes a list of item ids, so one call covers several items.
     */
    void reserveForTranscription(List<TranscriptionistItemId> itemUids) throws ServiceException;

    void unreserveForTranscription(List<TranscriptionistItemId> itemUids) throws ServiceException;

    /**
     * Like reserveForTranscription, but with the Transcriptionist passed in.
     */
    void reserveForTranscriptionByUser(Transcriptionist queueUser, List<TranscriptionistItemId> itemUids)
        throws ServiceException;

    List<Transcriptionist> getTranscribingUsers() throws ServiceException;

}
