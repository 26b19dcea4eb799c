/*
 * Passes the content type and bytes straight to WorklistByteArrayData and adds no state of its
 * own.
 */
package com.syrobex.datamodels.worklist;

/**
 * The stored bytes of a dictation draft, usually a zip archive (see WorklistDraftDataUtils).
 */
public class WorklistDraftData extends WorklistByteArrayData {

    public WorklistDraftData(String contentType, byte[] content) {
        super(contentType, content);
    }
}
