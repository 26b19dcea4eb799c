/*
 * Starts fetching the data for one transcriptionist item and returns a handle that can cancel that
 * fetch.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.tools.lib.concurrent.Cancellable;

public interface DataFetcher {

	public Cancellable fetchData(TranscriptionistItemId itemId);

}
