/*
 * Names the tracker type for transcriptionist items, so callers need not repeat its two type
 * arguments.
 */
package com.syrobex.twl.localstate;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.desktoputilities.localstate.LocalStateTracker;

public interface LocalTranscriptionStateTracker extends LocalStateTracker<TranscriptionistItemId, LocalTranscriptionState> {

}
