/*
 * Refreshes the owner's labels when a session event carries the series instance UID of any series
 * in the owner's study. Each event triggers at most one refresh.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventListener;

import Viewer.Event.StringSourceEvent;
import Viewer.StudyInfo.Series;

import java.util.EventObject;

class SessionEventListener implements EventListener {
    final StudyDescriptionPanel owner;

    SessionEventListener(StudyDescriptionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void eventReceived(EventObject event) {
        // The cast relies on the owner registering this listener only for StringSourceEvent; any
        // other event type would throw ClassCastException.
        StringSourceEvent changeEvent = (StringSourceEvent) event;
        for (Series series : this.owner.study.getStudies()) {
            if (series.getSeriesInstanceUid().equals(changeEvent.getText())) {
                this.owner.refresh();
                return;
            }
        }
    }
}
