/*
 * Checks how InteleDictationSpeechMikeMessageHandler turns SpeechMike button messages into moves
 * of the dictation position or into sends to transcription. Two handlers share one PositionedState
 * and one list that collects every state sent; they differ only in the send-on-end-of-letter
 * option. Each message goes through the handler's runner, which here calls the action at once with
 * the shared state, and the boolean result says whether the handler took the message.
 */
package com.syrobex.rwl.dictation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.lib.desktoputilities.audio.NullStreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.speechmike.SpeechMikeMessage;
import com.syrobex.rwl.integration.speechmike.SpeechMikeOptions;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class MicrophoneButtonsTest
{
    @Test
    void speechMikeButtonsMoveTheDictationOrSendItAsTheOptionsSay()
    {
        // Position 4000 within a length of 10000, so both a move to the end (10000) and a move to
        // the start (0) can be seen.
        PositionedState state = new PositionedState(4000, 10000);
        List<StreamerState> sent = new ArrayList<>();
        // The runner passes the same PositionedState to every action, and sent::add records each
        // state the handler sends to transcription.
        InteleDictationSpeechMikeMessageHandler keepOnEol = new InteleDictationSpeechMikeMessageHandler(
            runnable -> runnable.run(state), options(false, false), sent::add);
        InteleDictationSpeechMikeMessageHandler sendOnEol = new InteleDictationSpeechMikeMessageHandler(
            runnable -> runnable.run(state), options(true, false), sent::add);

        assertTrue(keepOnEol.handleSpeechMikeMessage(SpeechMikeMessage.MCICTRL_CMD_INSERT_PRESSED));
        // Insert moved the position to the end: 10000, the length.
        assertEquals(10000, state.getPosition());
        assertTrue(keepOnEol.handleSpeechMikeMessage(SpeechMikeMessage.MCICTRL_CMD_LETTEREND_PRESSED));
        assertEquals(0, state.getPosition());
        assertTrue(keepOnEol.handleSpeechMikeMessage(SpeechMikeMessage.MCICTRL_CMD_CCBUTTON_PRESSED));
        // With both send options off, neither end of letter nor the CC button sent anything.
        assertEquals(List.of(), sent);

        sendOnEol.handleSpeechMikeMessage(SpeechMikeMessage.MCICTRL_CMD_LETTEREND_PRESSED);
        // With send-on-end-of-letter on, the same button sends the shared state exactly once.
        assertEquals(List.of(state), sent);
        // A record press is not handled here: the handler returns false for it.
        assertFalse(sendOnEol.handleSpeechMikeMessage(SpeechMikeMessage.MCICTRL_CMD_RECORD_PRESSED));
    }

    /**
     * Builds options in which click-to-record is off and every button command is the empty string;
     * only the two send flags vary.
     */
    private static SpeechMikeOptions options(boolean sendOnEol, boolean sendOnCommand)
    {
        return new SpeechMikeOptions() {
            @Override
            public boolean allowClickToRecord()
            {
                return false;
            }

            @Override
            public boolean sendToTransciptionOnEol()
            {
                return sendOnEol;
            }

            @Override
            public boolean sendToTranscriptionOnCommand()
            {
                return sendOnCommand;
            }

            @Override
            public String getCommand(int buttonNumber)
            {
                return "";
            }
        };
    }

    /**
     * A NullStreamerState that keeps a position and a fixed length, so the tests can see where the
     * handler moved the dictation.
     */
    private static class PositionedState
        extends NullStreamerState
    {
        private long mPosition;
        private final long mLength;

        PositionedState(long position, long length)
        {
            mPosition = position;
            mLength = length;
        }

        @Override
        public long getPosition()
        {
            return mPosition;
        }

        @Override
        public void setPosition(long position)
        {
            mPosition = position;
        }

        @Override
        public long getLength()
        {
            return mLength;
        }
    }
}
