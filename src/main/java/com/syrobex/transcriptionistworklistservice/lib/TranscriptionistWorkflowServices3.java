/*
 * Adds getDictationData to the version 2 workflow calls, returning the same TranscriptionistAudio
 * type as the deprecated getAudioFile.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudio;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceTranscriptionWorkflow)
public interface TranscriptionistWorkflowServices3 extends TranscriptionistWorkflowServices2 {

    /**
     * The single method added at this level; Services4 adds none.
     */
    TranscriptionistAudio getDictationData(TranscriptionistItemId itemUid) throws ServiceException;

}
