package com.syrobex.rwl.multimethodreporting;

import com.syrobex.lib.desktoputilities.audio.AudioBuffer;
import com.syrobex.lib.desktoputilities.audio.StreamerState;

/**
 * Creates the streamer state that records and plays a dictation's audio.
 */
public interface StreamerStateFactory {

    /**
     * A streamer state with no audio yet.
     */
    StreamerState createStreamerState();

    /**
     * A streamer state holding the given audio.
     */
    StreamerState createStreamerState(AudioBuffer audio);
}
