/*
 * Gives stored transcription data as a content type plus content of type T.
 */
package com.syrobex.datamodels.transcriptionistworklist;

public interface TranscriptionistStoreData<T> {

    public String getContentType();

    public T getContent();

}
