/*
 * Checks that pressing Play on a TranscriptionAudioPanel streams the whole dictation buffer to the
 * sound output. A generated tone is written into an in-memory audio buffer. Through the streamer
 * module, the transcription is flagged as opened and marked current before the panel receives the
 * audio. The bytes that TestSoundLines recorded must then equal the tone exactly. The one
 * StreamerStateManager connects the module and the panel through the shared id.
 */
package com.syrobex.twl.workflow.transcription;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.syrobex.lib.desktoputilities.audio.AudioBuffer;
import com.syrobex.lib.desktoputilities.audio.AudioBufferImpl;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.TestSoundLines;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControl;
import com.syrobex.lib.desktoputilities.audio.ui.SpeedFactorModel;
import com.syrobex.twl.workflow.factories.TranscriptionistWorklistFactory;
import com.syrobex.twl.workflow.mediator.UniversalTranscriptionItemId;

import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TranscriptionAudioPanelTest {

    /** The transcription is made current before its audio comes; Play then plays the dictation. */
    @Test
    void playPlaysTheDictationOfTheCurrentTranscription() throws Exception {
        TestSoundLines.install();
        byte[] tone = TestSoundLines.tone(4000, 16000, 440);
        StreamerStateManager manager = new StreamerStateManager.DefaultStateManager();
        UniversalTranscriptionItemId id = new UniversalTranscriptionItemId() { };
        TranscriptionAudioPanel panel = new TranscriptionAudioPanel(id, manager, 20, new SpeedFactorModel(), 1);
        // PCM at 16000 samples per second, 16 bits, one channel, signed, little-endian.
        AudioBuffer audio = new AudioBufferImpl(new AudioFormat(16000, 16, 1, true, false));
        try (OutputStream out = audio.getOutputStream()) {
            out.write(tone);
        }
        // Rewound after writing so that playback starts from the first byte.
        audio.setPosition(0);

        SwingUtilities.invokeAndWait(() -> {
            TranscriptionistWorklistFactory.createStreamerTranscriptionModule(manager).flagAsOpened(id, null, false)
                    .markedAsCurrent();
            panel.setAudio(audio);
        });
        // Output recorded before Play is taken and thrown away, so the final comparison covers
        // only what Play produces.
        TestSoundLines.takePlayed();
        // The control's first button plays.
        AbstractButton play = (AbstractButton) ((AudioControl) panel.getComponent().getComponent(0)).getComponent(0);
        SwingUtilities.invokeAndWait(play::doClick);
        // Polls up to 500 times at 10 ms, about five seconds, until the streamer position reaches
        // the tone's length.
        for (int i = 0; i < 500 && manager.getStreamerState(id).getPosition() < tone.length; i++) {
            Thread.sleep(10);
        }

        assertArrayEquals(tone, TestSoundLines.takePlayed());
    }
}
