/*
 * Announces that capture has begun; the processor passes its deadline as startTime.
 */
package com.syrobex.viewer.screencapture.recorder;

public class RecordingStartEvent {

    public final long startTime;

    public RecordingStartEvent(long start) {
        startTime = start;
    }
}
