/*
 * Holds values shared by the screen capture classes: one event recorder built from the default
 * debug manager, which RecordButtonController passes to its actor base, and three state-name
 * strings.
 */
package com.syrobex.viewer.screencapture;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.logging.DebugEventRecorder;
import com.syrobex.lib.logging.DebugManager;

public class ScreenCaptureConstants {

    public static final EventRecorder recorder = DebugEventRecorder.create(DebugManager.getDefault());

    public static final String topState = "top";
    public static final String idleState = "idle";
    public static final String recordingState = "recording";
}
