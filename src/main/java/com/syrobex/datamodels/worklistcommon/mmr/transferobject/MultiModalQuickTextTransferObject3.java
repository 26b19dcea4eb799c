/*
 * Carries every quick text field read here, revision id included, and readResolve rebuilds a
 * MultiModalQuickText through the six-argument constructor.
 */
package com.syrobex.datamodels.worklistcommon.mmr.transferobject;

import com.mmodal.cds.ObjectId;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.Owner;

/**
 * Transfer form of a MultiModalQuickText; the owner and the object id travel as their own transfer objects.
 */
public class MultiModalQuickTextTransferObject3 {

    private String mName;
    private String mDescription;
    private String mContent;
    private ObjectId mObjectId;
    private Owner mOwner;
    /**
     * A primitive long, so an object built by the no-argument constructor alone holds revision 0,
     * never null.
     */
    private long mRevisionId;

    public MultiModalQuickTextTransferObject3() {
    }

    public MultiModalQuickTextTransferObject3(MultiModalQuickText source) {
        mName = source.getName();
        mDescription = source.getDescription();
        mContent = source.getContent();
        mObjectId = source.getObjectId();
        mOwner = source.getOwner();
        mRevisionId = source.getRevisionId();
    }

    /**
     * Arguments follow the constructor's order: name, description, content, owner, object id,
     * revision id.
     */
    public MultiModalQuickText readResolve() {
        return new MultiModalQuickText(mName, mDescription, mContent, mOwner, mObjectId, mRevisionId);
    }
}
