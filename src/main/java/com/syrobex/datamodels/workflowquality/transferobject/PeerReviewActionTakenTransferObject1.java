/*
 * Reduces a taken peer review action to its note and the name of its custom user field. On read it
 * rebuilds the action around a new CustomUserField that carries only that name, so the field's
 * other properties do not survive the round trip.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.PeerReviewActionTaken;

public class PeerReviewActionTakenTransferObject1 {

    // Unreferenced warning justification: Java Deserialization use

    private String mUserFieldName;
    private String mNote;

    public PeerReviewActionTakenTransferObject1() { }

    public PeerReviewActionTakenTransferObject1(final PeerReviewActionTaken peerReviewActionTaken) {
        final CustomUserField customUserField = peerReviewActionTaken.getCustomUserField();
        mUserFieldName = customUserField != null ? customUserField.getName() : null;
        mNote          = peerReviewActionTaken.getNote();
    }

    public PeerReviewActionTaken readResolve() {
        final CustomUserField customUserField = new CustomUserField();
        customUserField.setName(mUserFieldName);
        final PeerReviewActionTaken peerReviewActionTaken = new PeerReviewActionTaken();
        // A null name means the action had no field, so null is set rather than a CustomUserField
        // whose name is null.
        peerReviewActionTaken.setCustomUserField(mUserFieldName != null ? customUserField : null);
        peerReviewActionTaken.setNote(mNote);
        return peerReviewActionTaken;
    }
}
