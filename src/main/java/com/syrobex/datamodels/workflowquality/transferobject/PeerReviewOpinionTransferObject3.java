/*
 * Holds a peer review opinion's score, custom user field, note, initiator, comment, adding date
 * and adding user, and rebuilds a new PeerReviewOpinion from them.
 * PeerReviewOpinionTransferObject1 keeps the field by name only, but this class keeps the
 * CustomUserField and initiator as whole objects. The rebuilt opinion therefore gets whatever
 * field properties that object carries.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.PeerReviewActionInitiator;
import com.syrobex.datamodels.workflowquality.PeerReviewOpinion;

import java.util.Date;

public class PeerReviewOpinionTransferObject3 {

    // Unreferenced warning justification: Java Deserialization use

    private String                    mScore;
    private CustomUserField           mCustomUserField;
    private String                    mNote;
    private PeerReviewActionInitiator mInitiator;
    private String                    mComment;
    private Date                      mAddedOn;
    private Integer                   mAddedBy;

    public PeerReviewOpinionTransferObject3() { }

    public PeerReviewOpinionTransferObject3(final PeerReviewOpinion peerReviewOpinion) {
        mScore           = peerReviewOpinion.getScore();
        mCustomUserField = peerReviewOpinion.getCustomUserField();
        mNote            = peerReviewOpinion.getNote();
        mInitiator       = peerReviewOpinion.getInitiator();
        mComment         = peerReviewOpinion.getComment();
        mAddedOn         = peerReviewOpinion.getAddedOn();
        mAddedBy         = peerReviewOpinion.getAddedBy();
    }

    /**
     * Each of the seven values is set on a fresh opinion, with null passed through unchanged.
     */
    public PeerReviewOpinion readResolve() {
        final PeerReviewOpinion peerReviewOpinion = new PeerReviewOpinion();
        peerReviewOpinion.setScore(mScore);
        peerReviewOpinion.setCustomUserField(mCustomUserField);
        peerReviewOpinion.setNote(mNote);
        peerReviewOpinion.setInitiator(mInitiator);
        peerReviewOpinion.setComment(mComment);
        peerReviewOpinion.setAddedOn(mAddedOn);
        peerReviewOpinion.setAddedBy(mAddedBy);
        return peerReviewOpinion;
    }
}
