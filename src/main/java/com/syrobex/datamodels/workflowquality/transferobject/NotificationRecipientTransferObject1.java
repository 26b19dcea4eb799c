/*
 * Holds a notification recipient as its unwrapped recipient type and event list, read through the
 * getUnwrapped accessors. On read it rebuilds the recipient by passing both values to the
 * NotificationRecipient constructor.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.syrobex.datamodels.workflowquality.CustomUserField.NotificationRecipient;
import com.syrobex.datamodels.workflowquality.NotificationEventType;
import com.syrobex.datamodels.workflowquality.NotificationRecipientType;

import java.util.List;

public class NotificationRecipientTransferObject1 {

    // Unreferenced warning justification: Java Deserialization use

    private NotificationRecipientType mType;
    private List<NotificationEventType>     mEvents;

    public NotificationRecipientTransferObject1() { }

    public NotificationRecipientTransferObject1(final NotificationRecipient notificationRecipient) {
        mType   = notificationRecipient.getUnwrappedType();
        mEvents = notificationRecipient.getUnwrappedEvents();
    }

    public NotificationRecipient readResolve() {
        // Builds a new recipient on each call; both values go in exactly as stored, null included.
        return new NotificationRecipient(mType, mEvents);
    }
}
