/*
 * An immutable pair of a WorklistAudioInfo and its WorklistAudioData; neither part is checked for
 * null.
 */
package com.syrobex.datamodels.worklist;

/**
 * A dictation audio file: its description and its bytes.
 */
public class WorklistAudio {

    private final WorklistAudioInfo mAudioInfo;
    private final WorklistAudioData mAudioData;

    public WorklistAudio(WorklistAudioInfo audioInfo, WorklistAudioData audioData) {
        mAudioInfo = audioInfo;
        mAudioData = audioData;
    }

    public WorklistAudioInfo getAudioInfo() {
        return mAudioInfo;
    }

    public WorklistAudioData getAudioData() {
        return mAudioData;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so a subclass prints its own name; a null part prints as
        // null, e.g. WorklistAudio[null, null].
        return getClass().getSimpleName() + "[" + mAudioInfo + ", " + mAudioData + "]";
    }
}
