/*
 * Stores the model's getContent string, and readResolve builds a new DocumentModel from it, so the
 * model survives only as far as its content text carries it.
 */
package com.syrobex.datamodels.worklistcommon.mmr.transferobject;

import com.mmodal.cds.service.context.DocumentModel;

/**
 * Transfer form of a dictation system DocumentModel: its serialized content.
 */
public class MultiModalDocumentModelTransferObject1 {

    private String mContent;

    public MultiModalDocumentModelTransferObject1() {
    }

    public MultiModalDocumentModelTransferObject1(DocumentModel source) {
        mContent = source.getContent();
    }

    public DocumentModel readResolve() {
        return new DocumentModel(mContent);
    }
}
