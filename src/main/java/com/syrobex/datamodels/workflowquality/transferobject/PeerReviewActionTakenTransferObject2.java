/*
 * Stores a taken peer review action as its note, initiator, adding date, adding user and whole
 * CustomUserField, and rebuilds a new PeerReviewActionTaken from them.
 * PeerReviewActionTakenTransferObject1 keeps only the field's name, but this class holds the
 * CustomUserField object itself. As a result, the action's field comes back with whatever
 * properties that object carries.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.PeerReviewActionInitiator;
import com.syrobex.datamodels.workflowquality.PeerReviewActionTaken;

import java.util.Date;

public class PeerReviewActionTakenTransferObject2 {

    // Unreferenced warning justification: Java Deserialization use

    private CustomUserField          mCustomUserField;
    private String                   mNote;
    private PeerReviewActionInitiator mInitiator;
    private Date                     mAddedOn;
    /**
     * Boxed, so an action with no recorded adder keeps null.
     */
    private Integer                  mAddedBy;

    public PeerReviewActionTakenTransferObject2() { }

    public PeerReviewActionTakenTransferObject2(final PeerReviewActionTaken peerReviewActionTaken) {
        mCustomUserField = peerReviewActionTaken.getCustomUserField();
        mNote            = peerReviewActionTaken.getNote();
        mInitiator       = peerReviewActionTaken.getInitiator();
        mAddedBy         = peerReviewActionTaken.getAddedBy();
        mAddedOn         = peerReviewActionTaken.getAddedOn();
    }

    /**
     * Every stored value, null included, is set on the new action, and the CustomUserField and
     * initiator are passed as held rather than looked up again.
     */
    public PeerReviewActionTaken readResolve() {
        final PeerReviewActionTaken peerReviewActionTaken = new PeerReviewActionTaken();
        peerReviewActionTaken.setCustomUserField(mCustomUserField);
        peerReviewActionTaken.setNote(mNote);
        peerReviewActionTaken.setInitiator(mInitiator);
        peerReviewActionTaken.setAddedBy(mAddedBy);
        peerReviewActionTaken.setAddedOn(mAddedOn);
        return peerReviewActionTaken;
    }
}
