/*
 * Reports a finished capture: the temporary directory holding the frame files and the frames
 * recorded in order.
 */
package com.syrobex.viewer.screencapture.recorder;

import MelvaVo.FrameSequence;

public class RecordingFinishedEvent {
    public final String directory;
    public final FrameSequence frames;

    public RecordingFinishedEvent(String directory, FrameSequence frames) {
        this.directory = directory;
        this.frames = frames;
    }
}
