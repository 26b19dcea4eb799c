/*
 * Turns microphone action commands into streamer callbacks that relay the command through
 * SpeechMikeButtonRelayManager.
 */
package com.syrobex.audio.integration;

import com.syrobex.lib.desktoputilities.audio.StreamerStateRunnable;
import com.syrobex.rwl.dictation.SpeechMikeButtonRelayManager;

import javax.swing.SwingUtilities;

/**
 * Streamer commands of dictation microphones that act on the open dictation rather than on the
 * audio.
 */
public class MicrophoneCommandConverterUtilities {

    /**
     * Fires the action command to the listeners of the open dictation item, on the event thread
     * and after the streamer locks are released.
     */
    public static StreamerStateRunnable sendActionCommand(final String actionCommand) {
        // The returned runnable only schedules work: invokeLater defers fireEvent to a later turn
        // of the event thread, with the streamer state the runnable was given and the captured
        // command.
        return state -> SwingUtilities.invokeLater(
                () -> SpeechMikeButtonRelayManager.getInstance().fireEvent(state, actionCommand));
    }
}
