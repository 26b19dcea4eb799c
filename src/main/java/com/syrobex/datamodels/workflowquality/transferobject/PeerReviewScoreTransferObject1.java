/*
 * Stores a peer review score as its value, comment, initiator, adding date and adding user. On
 * read it rebuilds a new PeerReviewScore with one setter call per stored value.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.syrobex.datamodels.workflowquality.PeerReviewActionInitiator;
import com.syrobex.datamodels.workflowquality.PeerReviewScore;

import java.util.Date;

public class PeerReviewScoreTransferObject1 {

    // Unreferenced warning justification: Java Deserialization use

    private String                    mValue;
    private String                    mComment;
    private PeerReviewActionInitiator mInitiator;
    private Date                      mAddedOn;
    /**
     * Boxed, so a score with no recorded adder keeps null; the initiator is held as the object
     * itself, not by name.
     */
    private Integer                   mAddedBy;

    public PeerReviewScoreTransferObject1() { }

    public PeerReviewScoreTransferObject1(final PeerReviewScore peerReviewScore) {
        mValue     = peerReviewScore.getValue();
        mComment   = peerReviewScore.getComment();
        mInitiator = peerReviewScore.getInitiator();
        mAddedOn   = peerReviewScore.getAddedOn();
        mAddedBy   = peerReviewScore.getAddedBy();
    }

    /**
     * Nothing is validated or converted on the way back; each value, null included, goes straight
     * to its setter.
     */
    public PeerReviewScore readResolve() {
        final PeerReviewScore peerReviewScore = new PeerReviewScore();
        peerReviewScore.setValue(mValue);
        peerReviewScore.setComment(mComment);
        peerReviewScore.setInitiator(mInitiator);
        peerReviewScore.setAddedOn(mAddedOn);
        peerReviewScore.setAddedBy(mAddedBy);
        return peerReviewScore;
    }
}
