package com.syrobex.twl.workflow.mediator;

/**
 * Identifies one opened transcription in a TranscriptionControl, from open until close.
 */
public interface UniversalTranscriptionItemId
{
}
