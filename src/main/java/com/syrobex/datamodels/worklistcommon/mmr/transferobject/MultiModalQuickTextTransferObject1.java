/*
 * Keeps a quick text's name, description, content and object id; readResolve rebuilds it through
 * the five-argument constructor with null in the owner position.
 */
package com.syrobex.datamodels.worklistcommon.mmr.transferobject;

import com.mmodal.cds.ObjectId;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;

/**
 * Version 1 transfer form of a MultiModalQuickText, from before quick texts had owners.
 */
public class MultiModalQuickTextTransferObject1 {

    private String mName;
    private String mDescription;
    private String mContent;
    private ObjectId mObjectId;

    public MultiModalQuickTextTransferObject1() {
    }

    /**
     * getOwner is not called, so an owner on the source does not survive a round trip through this
     * form.
     */
    public MultiModalQuickTextTransferObject1(MultiModalQuickText source) {
        mName = source.getName();
        mDescription = source.getDescription();
        mContent = source.getContent();
        mObjectId = source.getObjectId();
    }

    public MultiModalQuickText readResolve() {
        // Version 1 carries no owner, so the text comes back shared.
        return new MultiModalQuickText(mName, mDescription, mContent, null, mObjectId);
    }
}
