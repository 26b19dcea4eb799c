/*
 * Stores a peer review notification event as plain values, keeping its type as a string code, and
 * rebuilds a new PeerReviewNotificationEvent on read. The copying constructor reads the id, owner,
 * user, type code, times and retry count. readResolve sets them back and turns the code into a
 * NotificationEventType with NotificationEventType.parse.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.syrobex.datamodels.workflowquality.NotificationEventType;
import com.syrobex.datamodels.workflowquality.PeerReviewNotificationEvent;

import java.util.Date;

public class PeerReviewNotificationEventTransferObject1 {

    // Unreferenced warning justification: Java Deserialization use

    private Long   mId;
    /**
     * Holds the event type's code, not the type itself, so getCode and NotificationEventType.parse
     * must map to each other for the type to survive a round trip.
     */
    private String mType;
    private Long   mOwnerId;
    private Long   mUserId;
    private Date   mInsertTime;
    private Date   mLastAttemptTime;
    private Integer mRetries;

    public PeerReviewNotificationEventTransferObject1() { }

    public PeerReviewNotificationEventTransferObject1(final PeerReviewNotificationEvent peerReviewNotificationEvent) {
        mId              = peerReviewNotificationEvent.getId();
        mOwnerId         = peerReviewNotificationEvent.getOwnerId();
        // The source event must have a non-null type, as its code is read directly.
        mType            = peerReviewNotificationEvent.getType().getCode();
        mUserId          = peerReviewNotificationEvent.getUserId();
        mInsertTime      = peerReviewNotificationEvent.getInsertTime();
        mLastAttemptTime = peerReviewNotificationEvent.getLastAttemptTime();
        mRetries         = peerReviewNotificationEvent.getRetries();
    }

    public PeerReviewNotificationEvent readResolve() {
        final PeerReviewNotificationEvent peerReviewNotificationEvent = new PeerReviewNotificationEvent();
        peerReviewNotificationEvent.setId(mId);
        peerReviewNotificationEvent.setOwnerId(mOwnerId);
        peerReviewNotificationEvent.setUserId(mUserId);
        peerReviewNotificationEvent.setType(NotificationEventType.parse(mType));
        peerReviewNotificationEvent.setRetries(mRetries);
        peerReviewNotificationEvent.setInsertTime(mInsertTime);
        peerReviewNotificationEvent.setLastAttemptTime(mLastAttemptTime);
        return peerReviewNotificationEvent;
    }
}
