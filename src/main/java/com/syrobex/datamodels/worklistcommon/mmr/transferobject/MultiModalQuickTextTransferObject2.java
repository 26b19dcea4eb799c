/*
 * Keeps a quick text's name, description, content, object id and owner, and readResolve passes
 * them to the five-argument MultiModalQuickText constructor.
 */
package com.syrobex.datamodels.worklistcommon.mmr.transferobject;

import com.mmodal.cds.ObjectId;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.Owner;

/**
 * Version 2 transfer form of a MultiModalQuickText, from before the revision id.
 */
public class MultiModalQuickTextTransferObject2 {

    private String mName;
    private String mDescription;
    private String mContent;
    private ObjectId mObjectId;
    private Owner mOwner;

    public MultiModalQuickTextTransferObject2() {
    }

    /**
     * getRevisionId is not read, and readResolve uses the constructor that takes no revision id,
     * so the revision does not travel in this form.
     */
    public MultiModalQuickTextTransferObject2(MultiModalQuickText source) {
        mName = source.getName();
        mDescription = source.getDescription();
        mContent = source.getContent();
        mObjectId = source.getObjectId();
        mOwner = source.getOwner();
    }

    public MultiModalQuickText readResolve() {
        return new MultiModalQuickText(mName, mDescription, mContent, mOwner, mObjectId);
    }
}
