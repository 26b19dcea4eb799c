/*
 * Keeps all four template fields, owner included, and readResolve passes them to the
 * MultiModalTemplate constructor in the same order, so isPublic gives the same answer after the
 * round trip as before.
 */
package com.syrobex.datamodels.worklistcommon.mmr.transferobject;

import com.mmodal.cds.service.context.DocumentModel;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.Owner;

/**
 * Transfer form of a MultiModalTemplate; the document model and the owner travel as their own transfer objects.
 */
public class MultiModalTemplateTransferObject2 {

    private String mWorktype;
    private String mDisplayName;
    private DocumentModel mDocumentModel;
    /**
     * May be null, which MultiModalTemplate treats as public.
     */
    private Owner mOwner;

    public MultiModalTemplateTransferObject2() {
    }

    public MultiModalTemplateTransferObject2(MultiModalTemplate source) {
        mWorktype = source.getWorktype();
        mDisplayName = source.getDisplayName();
        mDocumentModel = source.getDocumentModel();
        mOwner = source.getOwner();
    }

    public MultiModalTemplate readResolve() {
        return new MultiModalTemplate(mWorktype, mDisplayName, mDocumentModel, mOwner);
    }
}
