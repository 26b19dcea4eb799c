/*
 * Marks byte data as dictation audio by passing the content type and bytes straight to
 * TranscriptionistByteArrayData, adding no state or behaviour.
 */
package com.syrobex.datamodels.transcriptionistworklist;

/**
 * The bytes of a dictation's audio and their content type.
 */
public class TranscriptionistAudioData extends TranscriptionistByteArrayData {

    public TranscriptionistAudioData(String contentType, byte[] content) {
        super(contentType, content);
    }
}
