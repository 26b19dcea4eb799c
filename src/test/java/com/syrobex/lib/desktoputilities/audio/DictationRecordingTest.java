/*
 * Checks recording, overwriting from a position, seeked playback, restore of unsent audio and
 * push/pop on BasicStreamerState, driven through the fake Java Sound lines of TestSoundLines. Each
 * test builds a fresh state over a "raw" folder in the JUnit temp directory. The record helper
 * feeds bytes to the shared capture line, turns recording on, polls until the position has
 * advanced by the fed length, then turns recording off. The capture line is a static singleton, so
 * feed must come before setRecord(true) or the state reads whatever was left from an earlier feed.
 */
package com.syrobex.lib.desktoputilities.audio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProviderUtilities;
import com.syrobex.rwl.dictation.transfermanager.DiskStoreItem;
import com.syrobex.rwl.dictation.transfermanager.InteleDictationSoundStoreManager;
import com.syrobex.rwl.dictation.transfermanager.TransferMetaData;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DictationRecordingTest
{
    @TempDir
    Path mTemp;

    @BeforeAll
    static void useTestLines()
    {
        // install only sets system properties that AudioSystem reads when a default line is
        // requested, so it has to run before any state opens a line; @BeforeAll guarantees that
        // for the whole class.
        TestSoundLines.install();
    }

    @Test
    void aRecordedToneIsStoredAsWaveAndReadsBackUnchanged()
        throws Exception
    {
        BasicStreamerState state = newState();
        // At 16-bit mono, 8000 frames is 16000 bytes, and every position and length in these tests
        // counts bytes.
        byte[] tone = TestSoundLines.tone(8000, 16000, 440);

        record(state, tone);

        // What the send button hands on, stored as the transfer manager stores it.
        AudioBytes sent = new AudioBytes(state.getAudioFormat(), state.getCopyOfAudio(0L, state.getLength()));
        // The store writes under the temp directory, so the stored wav file can be listed through
        // getWavSoundStore below.
        InteleDictationSoundStoreManager store = new InteleDictationSoundStoreManager(null, "pacs", "user",
            mTemp.toString());
        store.storeDictation(new TransferMetaData(new WorkflowItemId("A1", "P1"), Optional.absent(), "user",
            new WorklistPersonName("Ann", "Reader"),
            "R1", false, new Date(), "pacs"), sent);
        List<DiskStoreItem> items = store.getWavSoundStore().getItems();
        assertEquals(1, items.size());

        AudioBytes read = AudioUtilities.readWavAudio(items.get(0).getFile());
        assertEquals(state.getAudioFormat().toString(), read.getAudioFormat().toString());
        // Byte equality with the fed tone shows that recording, storing as wave and reading back
        // left every sample unchanged.
        assertArrayEquals(tone, read.getAudioBytes());
    }

    @Test
    void recordingFromAPositionReplacesTheAudioFromThereOn()
        throws Exception
    {
        BasicStreamerState state = newState();
        byte[] first = TestSoundLines.tone(4000, 16000, 440);
        byte[] second = TestSoundLines.tone(3000, 16000, 880);
        record(state, first);

        // Byte offset 6000 is 3000 frames into the 8000-byte first tone. The 6000-byte second tone
        // then gives a length of 12000, not 8000 + 6000, so the first tone's bytes from 6000
        // onward are gone rather than shifted later.
        state.setPosition(6000);
        record(state, second);

        assertEquals(6000 + second.length, state.getLength());
        byte[] audio = state.getCopyOfAudio(0L, state.getLength());
        assertArrayEquals(Arrays.copyOf(first, 6000), Arrays.copyOfRange(audio, 0, 6000));
        assertArrayEquals(second, Arrays.copyOfRange(audio, 6000, audio.length));
    }

    @Test
    void playbackFromASeekedPositionPlaysTheRestAndEndsThere()
        throws Exception
    {
        BasicStreamerState state = newState();
        byte[] tone = TestSoundLines.tone(8000, 16000, 440);
        record(state, tone);

        // Half a second back from the end: 16 kHz 16-bit mono is 32000 bytes a second.
        state.setPosition(StreamerStateUtilities.getNewPositionForInterval(state,
            StreamerStateUtilities.Direction.BACKWARD, 250));
        // 16000 - 8000 = 8000: the 250 passed above, taken as milliseconds at 32000 bytes a
        // second, is 8000 bytes.
        assertEquals(tone.length - 8000, state.getPosition());
        // Clears anything the static playback line kept earlier, so the later takePlayed returns
        // only this playback.
        TestSoundLines.takePlayed();
        state.setPlay(true);
        // waitFor gives up silently after about five seconds, so a stalled playback shows up in
        // the assertions below rather than here.
        waitFor(() -> state.getPosition() == tone.length);
        state.setPlay(false);

        assertArrayEquals(Arrays.copyOfRange(tone, tone.length - 8000, tone.length), TestSoundLines.takePlayed());
        assertEquals(tone.length, state.getPosition());
    }

    @Test
    void aDictationLeftUnsentIsFoundAgainInItsRestoreDirectory()
        throws Exception
    {
        byte[] tone = TestSoundLines.tone(4000, 16000, 440);
        // This first state is dropped without sending; the next state opened over the same raw
        // folder must find its audio.
        record(newState(), tone);

        BasicStreamerState reopened = newState();

        assertEquals(tone.length, reopened.getLength());
        assertArrayEquals(tone, reopened.getCopyOfAudio(0L, reopened.getLength()));
    }

    @Test
    void aDiscardedDictationComesBackOnRestore()
        throws Exception
    {
        BasicStreamerState state = newState();
        byte[] tone = TestSoundLines.tone(4000, 16000, 440);
        record(state, tone);

        // push leaves the state empty, and pop must bring the pushed audio back whole.
        state.push();
        assertEquals(0, state.getLength());
        state.pop();

        assertEquals(tone.length, state.getLength());
        assertArrayEquals(tone, state.getCopyOfAudio(0L, state.getLength()));
    }

    private BasicStreamerState newState()
    {
        // Every call within one test uses the same raw path, which is what lets the restore test
        // reopen audio that an earlier state recorded.
        return BasicStreamerState.build(() -> {
        }, GainProviderUtilities.createDefaultGainProvider(), new File(mTemp.toFile(), "raw").getPath());
    }

    private static void record(BasicStreamerState state, byte[] audio)
        throws InterruptedException
    {
        // end is taken before recording starts. Recording writes from the current position, so it
        // stops growing at position + fed length.
        long end = state.getPosition() + audio.length;
        TestSoundLines.feed(audio);
        state.setRecord(true);
        waitFor(() -> state.getPosition() == end);
        state.setRecord(false);
    }

    private static void waitFor(BooleanSupplier condition)
        throws InterruptedException
    {
        // Polls every 10 ms for at most 500 rounds, about five seconds, and returns without
        // failing if the condition never holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }
}
