/*
 * Turns an ObjectId into text with ObjectIdTools.toString, and readResolve rebuilds one with
 * ObjectIdTools.construct, so the round trip rests on those two agreeing.
 */
package com.syrobex.datamodels.worklistcommon.mmr.transferobject;

import com.mmodal.cds.ObjectId;
import com.mmodal.cds.ObjectIdTools;

/**
 * Transfer form of a dictation system ObjectId: its text form.
 */
public class MultiModalObjectIdTransferObject1 {

    private String mId;

    public MultiModalObjectIdTransferObject1() {
    }

    public MultiModalObjectIdTransferObject1(ObjectId source) {
        mId = ObjectIdTools.toString(source);
    }

    public ObjectId readResolve() {
        return ObjectIdTools.construct(mId);
    }
}
