/*
 * Builds streamer states through BasicStreamerState.build, giving each one a new record action and
 * the shared gain provider. It then attaches a SpeechMike light listener before handing the state
 * out.
 */
package com.syrobex.rwl.multimethodreporting;

import com.syrobex.lib.desktoputilities.audio.AudioBuffer;
import com.syrobex.lib.desktoputilities.audio.BasicStreamerState;
import com.syrobex.lib.desktoputilities.audio.Recorder;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProvider;

import java.awt.Toolkit;

/**
 * Streamer states that record with the given gain, beep before each recording if asked to, and
 * light the SpeechMike while recording.
 */
public class StreamerStateFactoryImpl implements StreamerStateFactory {

    private final GainProvider mGainProvider;
    /**
     * Captured once here and read in the record action each time a recording is about to start.
     */
    private final boolean mBeepBeforeRecording;

    public StreamerStateFactoryImpl(GainProvider gainProvider, boolean beepBeforeRecording) {
        mGainProvider = gainProvider;
        mBeepBeforeRecording = beepBeforeRecording;
    }

    @Override
    public StreamerState createStreamerState() {
        return addSpeechMikeLights(BasicStreamerState.build(createRecordAction(), mGainProvider, ""));
    }

    @Override
    public StreamerState createStreamerState(AudioBuffer audio) {
        return addSpeechMikeLights(BasicStreamerState.build(createRecordAction(), mGainProvider, audio));
    }

    private static StreamerState addSpeechMikeLights(BasicStreamerState streamerState) {
        // Every state built here, whether empty or holding audio, gets its own light listener.
        streamerState.addListener(new SpeechMikeLightStreamerStateListener(), true);
        return streamerState;
    }

    /**
     * Each state gets a new record action whose pre-activate hook can only beep.
     */
    private Recorder.RecordAction createRecordAction() {
        return new Recorder.RecordAction() {
            @Override
            public void doPreActivateAction() {
                // With beeping off the hook does nothing, so recording starts silently.
                if (mBeepBeforeRecording) {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        };
    }
}
