package com.syrobex.datamodels.transcriptionistworklist;

/**
 * Identifies a dictation on the transcriptionist worklist. Implementations compare by value.
 */
public interface TranscriptionistItemId {
}
