/*
 * Checks dictation playback as the panel builder sets it up. The first test writes a tone as a WAV
 * file, serves its bytes through a proxy data service, builds the audio panels on the Swing
 * thread, clicks the play button and collects the bytes that TestSoundLines reports as played,
 * then checks that the panel's toggle button makes its streamer the active one again. The second
 * test decodes a short silent MP3 and checks the format, length and start position of the buffer.
 * The helpers build the proxies and find the buttons inside the panel tree.
 */
package com.syrobex.rwl.dictationplayback;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.datamodels.worklist.WorklistAudio;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioId;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.lib.desktoputilities.audio.AudioBuffer;
import com.syrobex.lib.desktoputilities.audio.AudioUtilities;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.TestSoundLines;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.worklistservice.lib.WorkflowServices1;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import javax.sound.sampled.AudioFormat;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DictationPlaybackTest
{
    @TempDir
    Path mTemp;

    @Test
    void aDownloadedDictationPlaysFromItsStartAndItsControlTakesThePlayerBack()
        throws Exception
    {
        // install has to run before any panel is built, so that playback goes to the lines whose
        // played bytes takePlayed returns.
        TestSoundLines.install();
        byte[] tone = TestSoundLines.tone(4000, 16000, 440);
        File wav = mTemp.resolve("dictation.wav").toFile();
        // 16000 Hz, 16-bit, mono, signed, little-endian: the same tone bytes are later expected
        // back unchanged.
        AudioUtilities.writeAsWav(wav, new AudioFormat(16000, 16, 1, true, false), tone);
        StreamerStateManager manager = new StreamerStateManager.DefaultStateManager();
        WorklistDataService service = serving(new WorklistAudioData("audio/wav", Files.readAllBytes(wav.toPath())));
        WorklistAudioInfo info = new WorklistAudioInfo();
        // An empty anonymous WorklistAudioId is enough, because the proxy service answers
        // getAudioFile with the same data whatever id it is asked for.
        info.setProperty(WorklistAudioInfo.AudioId, new WorklistAudioId() {
        });
        JPanel panel = new JPanel();
        SwingUtilities.invokeAndWait(() -> DictationPlaybackPanelBuilder.addAudioPanels(panel, service, manager,
            Collections.singletonList(info), null, null));
        // Discards whatever was recorded while the panel was being built, so the bytes compared
        // below all come from the click.
        TestSoundLines.takePlayed();

        SwingUtilities.invokeAndWait(() -> find(panel, JButton.class).doClick());
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // Polls every 10 ms, for at most 500 rounds (about five seconds), until as many bytes have
        // been played as the tone holds.
        for (int i = 0; i < 500 && played.size() < tone.length; i++) {
            Thread.sleep(10);
            played.write(TestSoundLines.takePlayed());
        }
        // An exact byte match shows that playback began at the first sample and played the whole
        // tone.
        assertArrayEquals(tone, played.toByteArray());

        // Another audio took the player meanwhile; the control's own button takes it back.
        SwingUtilities.invokeAndWait(() -> manager.makeActive(null, false));
        SwingUtilities.invokeAndWait(() -> find(panel, JToggleButton.class).doClick());
        // One click on the control's toggle makes this dictation's streamer the active one again,
        // and it is playing.
        assertTrue(manager.getActiveStreamerState().isPlaying());
        // A second click puts the toggle back to unselected, as JToggleButton.doClick switches its
        // selection each time.
        SwingUtilities.invokeAndWait(() -> find(panel, JToggleButton.class).doClick());
    }

    @Test
    void aDownloadedMp3IsDecodedWholeAndPlaysFromItsStart()
        throws Exception
    {
        // Five silent MPEG-1 layer III frames, 128 kbit/s, 44.1 kHz, mono: 1152 samples each.
        byte[] mp3 = new byte[5 * 417];
        // Only the first four bytes of each 417-byte frame are written; the rest of every frame
        // stays zero.
        for (int frame = 0; frame < 5; frame++) {
            System.arraycopy(new byte[] {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC0}, 0, mp3, frame * 417, 4);
        }

        AudioBuffer buffer = DictationPlaybackPanelBuilder.readMp3Audio(new ByteArrayInputStream(mp3));

        // AudioFormat has no value equality, so the expected and actual formats are compared
        // through toString.
        assertEquals(new AudioFormat(44100, 16, 1, true, true).toString(), buffer.getAudioFormat().toString());
        // 5 frames × 1152 samples × 2 bytes per 16-bit mono sample = 11520 bytes, so every frame
        // has been decoded into the buffer.
        assertEquals(5 * 1152 * 2, buffer.getLength());
        assertEquals(0, buffer.getPosition());
    }

    /**
     * Builds a WorklistDataService that answers only getWorkflowServices, with a WorkflowServices1
     * that answers only getAudioFile with the given data; any other call throws
     * UnsupportedOperationException naming the method, so an unexpected call fails the test.
     */
    private static WorklistDataService serving(WorklistAudioData data)
    {
        WorkflowServices1 services = (WorkflowServices1) Proxy.newProxyInstance(loaderOf(WorkflowServices1.class),
            new Class<?>[] {WorkflowServices1.class}, (proxy, method, args) -> {
                if ("getAudioFile".equals(method.getName())) {
                    return new WorklistAudio(new WorklistAudioInfo(), data);
                }
                throw new UnsupportedOperationException(method.getName());
            });
        return (WorklistDataService) Proxy.newProxyInstance(loaderOf(WorklistDataService.class),
            new Class<?>[] {WorklistDataService.class}, (proxy, method, args) -> {
                if ("getWorkflowServices".equals(method.getName())) {
                    return services;
                }
                throw new UnsupportedOperationException(method.getName());
            });
    }

    private static ClassLoader loaderOf(Class<?> type)
    {
        return type.getClassLoader();
    }

    /**
     * Searches depth first in component order and returns the first button of the type; it returns
     * null if there is none, and the doClick calls above would then throw a NullPointerException.
     */
    private static <T extends AbstractButton> T find(Container container, Class<T> type)
    {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
