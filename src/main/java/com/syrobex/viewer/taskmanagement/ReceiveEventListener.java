/*
 * Routes image-received events from the dispatcher to the receive task manager. Other event types
 * are ignored.
 */
package com.syrobex.viewer.taskmanagement;

import GuiUtilities.Event.EventListener;

import com.syrobex.viewer.dicomstorage.event.ImageReceivedEvent;

import java.util.EventObject;

class ReceiveEventListener implements EventListener {

    final ReceiveTaskManager owner;

    ReceiveEventListener(ReceiveTaskManager receivetaskmanager) {
        owner = receivetaskmanager;
    }

    public void eventReceived(EventObject event) {
        if (!(event instanceof ImageReceivedEvent)) {
            return;
        }
        
        ImageReceivedEvent imageReceivedEvent = (ImageReceivedEvent) event;
        String studyInstanceUid = imageReceivedEvent.getStudyUid();
        // getTask creates a tracker for the study UID when none exists yet, so every image event
        // reaches a tracker.
        StudyTaskTracker task = owner.getTask(studyInstanceUid);
        task.onImageReceived(imageReceivedEvent);
    }
}
