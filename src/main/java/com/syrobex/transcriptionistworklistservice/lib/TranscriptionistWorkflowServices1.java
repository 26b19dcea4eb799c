/*
 * Declares the base transcriptionist workflow calls, each keyed by a TranscriptionistItemId and
 * each able to throw ServiceException: fetching audio, and starting, cancelling or finishing a
 * transcription.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudio;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Date;

@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceTranscriptionWorkflow)
public interface TranscriptionistWorkflowServices1 {

    /**
     * Marked deprecated; Services3 declares getDictationData, which returns the same
     * TranscriptionistAudio type.
     */
    @Deprecated
    TranscriptionistAudio getAudioFile(TranscriptionistItemId itemUid) throws ServiceException;

    void startTranscription(TranscriptionistItemId itemUid) throws ServiceException;

    void cancelTranscription(TranscriptionistItemId itemUid) throws ServiceException;

    /**
     * Takes the finished Report together with a timestamp for the report version.
     */
    void finishTranscription(TranscriptionistItemId itemUid, Date reportVersionTimeStamp, Report report) throws ServiceException;

}
