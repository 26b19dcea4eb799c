/*
 * Keeps a template's worktype, display name and document model; readResolve rebuilds the template
 * with a null owner.
 */
package com.syrobex.datamodels.worklistcommon.mmr.transferobject;

import com.mmodal.cds.service.context.DocumentModel;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalTemplate;

/**
 * Version 1 transfer form of a MultiModalTemplate, from before templates had owners.
 */
public class MultiModalTemplateTransferObject1 {

    private String mWorktype;
    private String mDisplayName;
    private DocumentModel mDocumentModel;

    public MultiModalTemplateTransferObject1() {
    }

    /**
     * getOwner is not called, so a template an author keeps private turns public, by isPublic,
     * after a round trip through this form.
     */
    public MultiModalTemplateTransferObject1(MultiModalTemplate source) {
        mWorktype = source.getWorktype();
        mDisplayName = source.getDisplayName();
        mDocumentModel = source.getDocumentModel();
    }

    public MultiModalTemplate readResolve() {
        // Version 1 carries no owner, so the template comes back public.
        return new MultiModalTemplate(mWorktype, mDisplayName, mDocumentModel, null);
    }
}
