/*
 * Exposes playback, recording and position control over a wrapped capture recorder, where each
 * operation becomes a small task object run by a shared task executor. Each public method builds
 * its task through a factory method and passes it to the private execute helper, which hands the
 * task and the wrapped recorder to the executor and turns its communication failure into
 * CaptureRecorderException. Most tasks act on the recorder they are given. The input-level task
 * instead reads the audio event source that was fetched once during construction.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal.audio;

import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalTaskExecutor;
import com.mmodal.cds.capture.ICaptureRecorder;
import com.mmodal.cds.capture.ICaptureRecorder.RecordingType;
import com.mmodal.cds.interactive.IAudioEventSource;

public class MultiModalCaptureRecorder implements CaptureRecorder {
    private final MultiModalTaskExecutor mMultiModalTaskExecutor;
    private final ICaptureRecorder mCaptureRecorder;
    /**
     * Fetched once in the constructor and left package-private and non-final. It may be null, and
     * the input-level task handles that case.
     */
    IAudioEventSource mAudioEventSource;

    public MultiModalCaptureRecorder(ICaptureRecorder captureRecorder,
                                     MultiModalTaskExecutor multiModalTaskExecutor) {
        mMultiModalTaskExecutor = multiModalTaskExecutor;
        mCaptureRecorder = captureRecorder;
        // Called directly on the constructing thread rather than through the executor, unlike
        // every other recorder access in this class.
        mAudioEventSource = mCaptureRecorder.getAudioEventSource();

    }

    @Override
    public void startPlayback(float playbackSpeedFactor) throws CaptureRecorderException {
        execute(createStartPlaybackTask(playbackSpeedFactor));
    }

    @Override
    public void stopPlayback() throws CaptureRecorderException {
        execute(createStopPlaybackTask());
    }

    @Override
    public void startRecording(ICaptureRecorder.RecordingType type) throws CaptureRecorderException {
        execute(createStartRecordingTask(type));
    }

    @Override
    public void stopRecording() throws CaptureRecorderException {
        execute(createStopRecordingTask());
    }

    @Override
    public Float getInputLevel() throws CaptureRecorderException {
        // Returns null when the recorder supplied no audio event source, so callers must allow for
        // a missing level.
        return execute(createRetrieveInputLevelTask());
    }

    @Override
    public void setCurrentPosition(long positionByte) throws CaptureRecorderException {
        execute(createSetCurrentPositionTask(positionByte));
    }

    @Override
    public boolean isRecording() throws CaptureRecorderException {
        return execute(createIsRecordingTask());
    }

    @Override
    public boolean isPlaying() throws CaptureRecorderException {
        return execute(createIsPlayingTask());
    }

    @Override
    public long getPosition() throws CaptureRecorderException {
        return execute(createGetPositionTask());
    }

    @Override
    public Long getLength() throws CaptureRecorderException {
        return execute(createGetLengthTask());
    }

    @Override
    public void wipeAllAudio() throws CaptureRecorderException {
        execute(createWipeAllAudioFromCaptureRecorder());
    }

    private static CaptureRecorderTask<Long> createGetLengthTask() {
        return new CaptureRecorderTask<Long>() {
            @Override
            public Long execute(ICaptureRecorder recorder) {
                // The recorder's maximum position is reported as the length, boxed into a Long.
                return new Long(recorder.getMaxPos());
            }
        };
    }

    private static CaptureRecorderTask<Object> createStopRecordingTask() {
        return new CaptureRecorderTask<Object>() {
            @Override
            public Object execute(ICaptureRecorder recorder) {
                recorder.stopRecording();
                return null;
            }
        };
    }

    private CaptureRecorderTask<Float> createRetrieveInputLevelTask() {
        return new CaptureRecorderTask<Float>() {
            @Override
            public Float execute(ICaptureRecorder recorder) {
                // A missing event source yields a null level instead of an exception.
                if (mAudioEventSource == null) {
                    return null;
                }
                return mAudioEventSource.getInputLevel();
            }
        };
    }

    private static CaptureRecorderTask<Object> createStartRecordingTask(final RecordingType type) {
        return new CaptureRecorderTask<Object>() {
            @Override
            public Object execute(ICaptureRecorder recorder) {
                // The recorder takes the recording type as its integer code.
                recorder.startRecording(type.intValue());
                return null;
            }
        };
    }

    private static CaptureRecorderTask<Object> createSetCurrentPositionTask(final long positionByte) {
        return new CaptureRecorderTask<Object>() {
            @Override
            public Object execute(ICaptureRecorder recorder) {
                // The cast keeps only the low 32 bits, so a position must fit in an int;
                // 2147483648 would arrive as -2147483648.
                recorder.setCurrentPos((int) positionByte);
                return null;
            }
        };
    }

    private static CaptureRecorderTask<Object> createStopPlaybackTask() {
        return new CaptureRecorderTask<Object>() {
            @Override
            public Object execute(ICaptureRecorder recorder) {
                recorder.stopPlayback();
                return null;
            }
        };
    }

    private static CaptureRecorderTask<Object> createStartPlaybackTask(final float playbackSpeedFactor) {
        return new CaptureRecorderTask<Object>() {
            @Override
            public Object execute(ICaptureRecorder recorder) {
                recorder.startPlayback(playbackSpeedFactor);
                return null;
            }
        };
    }

    private static CaptureRecorderTask<Boolean> createIsRecordingTask() {
        return new CaptureRecorderTask<Boolean>() {
            @Override
            public Boolean execute(ICaptureRecorder recorder) {
                // Compares the recorder's integer state with the code for RECORDING, so every
                // other state reads as not recording.
                return recorder.getState() == ICaptureRecorder.RecorderState.RECORDING.intValue();
            }
        };
    }

    private static CaptureRecorderTask<Boolean> createIsPlayingTask() {
        return new CaptureRecorderTask<Boolean>() {
            @Override
            public Boolean execute(ICaptureRecorder recorder) {
                // Same check as the recording task, but against the PLAYING code.
                return recorder.getState() == ICaptureRecorder.RecorderState.PLAYING.intValue();
            }
        };
    }

    private static CaptureRecorderTask<Long> createGetPositionTask() {
        return new CaptureRecorderTask<Long>() {
            @Override
            public Long execute(ICaptureRecorder recorder) {
                // The recorder's current position is boxed into a Long for the caller.
                return new Long(recorder.getCurrentPos());
            }
        };
    }

    /**
     * Clears the recording by rewinding, then starting and immediately stopping a TRUNCATE-type
     * recording. The task always returns null.
     */
    private static CaptureRecorderTask<Long> createWipeAllAudioFromCaptureRecorder() {
        return new CaptureRecorderTask<Long>() {
            @Override
            public Long execute(ICaptureRecorder recorder) {
                // The rewind must come first so the truncating recording starts at position zero
                // rather than wherever the cursor was.
                recorder.setCurrentPos(0);
                recorder.startRecording(RecordingType.TRUNCATE.intValue());
                // Stopping at once means no audio is captured between the start and the stop.
                recorder.stopRecording();
                return null;
            }
        };
    }

    /**
     * The single route from every public method to the executor. Its generic result lets each
     * method return its task's typed value.
     */
    private <T> T execute(CaptureRecorderTask<T> task) throws CaptureRecorderException {
        try {
            return mMultiModalTaskExecutor.execute(task, mCaptureRecorder);
        } catch (MultiModalCommunicationException e) {
            // The original communication exception is kept as the cause.
            throw new CaptureRecorderException(e);
        }
    }

    /**
     * Fixes the executor's task target type to ICaptureRecorder, so each factory names only the
     * result type. Its execute may throw any Exception.
     */
    interface CaptureRecorderTask<R> extends MultiModalTaskExecutor.MultiModalTask<R, ICaptureRecorder> {
        @Override
        R execute(ICaptureRecorder r) throws Exception;
    }
}
