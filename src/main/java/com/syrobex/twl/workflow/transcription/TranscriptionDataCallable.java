/*
 * Background task that loads the dictation data for one item through the transcriptionist data
 * service, choosing which workflow service to call based on what the data service provides.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.twl.dataservice.TranscriptionistDataService;

import java.util.concurrent.Callable;

final class TranscriptionDataCallable implements Callable<TranscriptionData> {

	final TranscriptionistDataService service;
	final TranscriptionistItemId transcriptionistItemId;

	TranscriptionDataCallable(TranscriptionistDataService service,
			TranscriptionistItemId transcriptionistItemId) {
		this.service = service;
		this.transcriptionistItemId = transcriptionistItemId;
	}

	@Override
	public TranscriptionDictationData call() throws Exception {
		// When getTranscriptionistWorkflowService3 returns non-null, dictation data is fetched
		// through it; otherwise audio data is fetched through getTranscriptionistWorkflowService.
		// The getter is called twice, once for the check and once for the call.
		if (service.getTranscriptionistWorkflowService3() != null) {
			return DictationDataFetcher.getTranscriptionPanelDicationData(service.getTranscriptionistWorkflowService3(), transcriptionistItemId);
		}
		return DictationDataFetcher.getTranscriptionPanelAudioData(service.getTranscriptionistWorkflowService(), transcriptionistItemId);
	}
}
