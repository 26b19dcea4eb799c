/*
 * Reduces a peer review opinion to its note and the name of its custom user field. On read it
 * rebuilds the opinion around a new CustomUserField holding just that name, and no other property
 * of the field is kept.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.PeerReviewOpinion;

public class PeerReviewOpinionTransferObject1 {

    // Unreferenced warning justification: Java Deserialization use

    private String mUserFieldName;
    private String mNote;

    public PeerReviewOpinionTransferObject1() { }

    public PeerReviewOpinionTransferObject1(final PeerReviewOpinion peerReviewOpinion) {
        mUserFieldName = peerReviewOpinion.getCustomUserField() != null
                       ? peerReviewOpinion.getCustomUserField().getName()
                       : null;
        mNote          = peerReviewOpinion.getNote();
    }

    public PeerReviewOpinion readResolve() {
        final CustomUserField customUserField = new CustomUserField();
        customUserField.setName(mUserFieldName);
        final PeerReviewOpinion peerReviewOpinion = new PeerReviewOpinion();
        // With a null name the opinion gets no field at all, rather than a CustomUserField whose
        // name is null.
        peerReviewOpinion.setCustomUserField(mUserFieldName != null ? customUserField : null);
        peerReviewOpinion.setNote(mNote);
        return peerReviewOpinion;
    }
}
