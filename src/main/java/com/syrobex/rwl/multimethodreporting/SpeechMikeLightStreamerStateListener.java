/*
 * Mirrors the audio streamer's recording state on the SpeechMike display for the device id ALL.
 * Recording sets the display to record-overwrite; any other record state sets it to stop. Play,
 * position and buffer events are ignored.
 */
package com.syrobex.rwl.multimethodreporting;

import com.syrobex.lib.desktoputilities.audio.StreamerEvent;
import com.syrobex.lib.desktoputilities.audio.StreamerStateListener;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlCommunicator;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlUtilites.SpeechMikeDeviceId;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlUtilites.SpeechMikeDisplayState;

public class SpeechMikeLightStreamerStateListener implements StreamerStateListener
{

    @Override
    public void playStateChanged(StreamerEvent event)
    {
    }

    @Override
    public void positionChanged(StreamerEvent event)
    {
    }

    @Override
    public void recordStateChanged(StreamerEvent event)
    {
        // Each record-state event sets the display even if the state did not change, because no
        // previous state is kept.
        SpeechMikeDisplayState displaystate = event.isRecording() ? SpeechMikeDisplayState.RECORD_OVERWRITE :
                SpeechMikeDisplayState.STOP;
        DebugUtilities.printTrace("Setting display state " + displaystate);
        SpeechMikeControlCommunicator.displayState(SpeechMikeDeviceId.ALL.getValue(), displaystate);
    }

    @Override
    public void streamBufferChanged(StreamerEvent event)
    {
    }
}
