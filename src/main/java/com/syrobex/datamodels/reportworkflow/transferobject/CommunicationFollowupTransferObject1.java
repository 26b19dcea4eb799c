/*
 * Captures the five parts of a CommunicationFollowup and rebuilds one through its constructor in
 * readResolve. The communication id and the actor are held as the objects themselves, not as names
 * or as their own transfer forms.
 */
package com.syrobex.datamodels.reportworkflow.transferobject;

import com.syrobex.datamodels.reportworkflow.CommunicationFollowup;
import com.syrobex.datamodels.reportworkflow.ResultCommunicationId;
import com.syrobex.datamodels.user.Actor;

import java.util.Date;

/**
 * Transfer form of a CommunicationFollowup.
 */
public class CommunicationFollowupTransferObject1 {

    private String mFollowupId;
    private ResultCommunicationId mCommunicationId;
    private Actor mEnteredBy;
    private Date mEnteredTime;
    private String mFollowupText;

    public CommunicationFollowupTransferObject1() {
    }

    public CommunicationFollowupTransferObject1(CommunicationFollowup source) {
        mFollowupId = source.getFollowupId();
        // The source getter is getResultCommunicationId, while the field here is named
        // mCommunicationId.
        mCommunicationId = source.getResultCommunicationId();
        mEnteredBy = source.getEnteredBy();
        mEnteredTime = source.getEnteredTime();
        mFollowupText = source.getFollowupText();
    }

    public CommunicationFollowup readResolve() {
        // Arguments follow CommunicationFollowup's constructor order: id, communication id, actor,
        // time, text. Swapping the two strings would compile and mix them up.
        return new CommunicationFollowup(mFollowupId, mCommunicationId, mEnteredBy, mEnteredTime, mFollowupText);
    }
}
