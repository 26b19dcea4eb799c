/*
 * Builds the dictation audio panel for one order on the event-dispatch thread, using a streamer
 * state registered with a state manager and test sound lines fed with a generated tone. Each test
 * clicks controls the way a user would and records until the state holds the tone. It then checks
 * the calls the listener logged, or the length of the stored audio. The three scenarios are
 * sending an addendum, sending a dictation when no next order is available, and discarding and
 * restoring the audio of an order that was parked.
 */
package com.syrobex.audio.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.BasicStreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.TestSoundLines;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProviderUtilities;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControl;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.dictation.DictationSystemFactory.HasNextOrder;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.sound.sampled.AudioFormat;
import javax.swing.AbstractButton;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DictationAudioPanelBuilderTest
{
    /**
     * The raw audio file for each streamer state is placed under this folder.
     */
    @TempDir
    Path mTemp;

    /**
     * The listener logs "start", "addendum N" or "dictation N", where N is the number of audio
     * bytes, so each test can compare the exact sequence of calls.
     */
    private final List<String> mCalls = new ArrayList<>();
    private final DictationAudioPanelListener mListener = new DictationAudioPanelListener() {
        @Override
        public void startAddendum()
        {
            mCalls.add("start");
        }

        @Override
        public void dictationCompleted(AudioFormat format, byte[] audioData, boolean autoNextOrder,
            boolean isAddendum, ClosingIntention closingIntention)
        {
            mCalls.add((isAddendum ? "addendum " : "dictation ") + audioData.length);
        }
    };
    /**
     * The panel is assigned on the event-dispatch thread and then read by the helpers on the test
     * thread.
     */
    private BasicAudioPanel mPanel;

    @Test
    void startAddendumShowsTheRecordingControlsAndTheRecordedAddendumIsSentAsAnAddendum()
        throws Exception
    {
        TestSoundLines.install();
        UniversalWorkflowItemId id = new UniversalWorkflowItemId("ACC1001", "PID001");
        // The state is built with a callback that does nothing, the default gain provider and a
        // raw file under the temporary folder.
        BasicStreamerState state = BasicStreamerState.build(() -> {
        }, GainProviderUtilities.createDefaultGainProvider(), new File(mTemp.toFile(), "raw").getPath());
        StreamerStateManager manager = new StreamerStateManager.DefaultStateManager();
        // The state is added to the manager before the panel is built, and both steps run on the
        // event-dispatch thread.
        SwingUtilities.invokeAndWait(() -> {
            manager.add(id, state);
            mPanel = (BasicAudioPanel) DictationAudioPanelBuilder.buildInteleDictationAudioPanel(id, state, manager,
                mListener, AudioPanelMode.ADDENDUM, new NullPreferenceNodeInterface(), HasNextOrder.AVAILABLE);
        });

        SwingUtilities.invokeAndWait(() -> find(mPanel, AbstractButton.class, this::isStart).doClick());

        AbstractButton send = find(mPanel, AbstractButton.class, b -> "Send Addendum".equals(b.getText()));
        AudioControl control = find(mPanel, AudioControl.class, c -> true);
        assertEquals(List.of("start"), mCalls);
        assertEquals(AudioPanelMode.ADDENDUM, mPanel.getAudioPanelMode());
        assertTrue(shown(send) && shown(control));
        // After the start button is clicked, it is no longer found anywhere in the panel.
        assertEquals(null, find(mPanel, AbstractButton.class, this::isStart));
        // Nothing recorded yet: the addendum cannot be sent.
        assertFalse(send.isEnabled());

        // The tone is fed to the test input line before recording starts, so the first record
        // click captures it.
        byte[] tone = TestSoundLines.tone(4000, 16000, 440);
        TestSoundLines.feed(tone);
        // The control's second button records.
        JToggleButton record = (JToggleButton) control.getComponent(1);
        SwingUtilities.invokeAndWait(record::doClick);
        // The test polls up to 500 times with a 10 ms sleep, about five seconds in all, until the
        // state holds at least the whole tone.
        for (int i = 0; i < 500 && state.getLength() < tone.length; i++) {
            Thread.sleep(10);
        }
        SwingUtilities.invokeAndWait(record::doClick);
        SwingUtilities.invokeAndWait(send::doClick);

        // The audio sent must match the tone's length exactly, following the earlier start call.
        assertEquals(List.of("start", "addendum " + tone.length), mCalls);
    }

    /** Without a next order to open, the send button still sends the recorded dictation. */
    @Test
    void theDictationIsSentWhenNoNextOrderIsAvailable()
        throws Exception
    {
        TestSoundLines.install();
        UniversalWorkflowItemId id = new UniversalWorkflowItemId("ACC3003", "PID003");
        BasicStreamerState state = BasicStreamerState.build(() -> {
        }, GainProviderUtilities.createDefaultGainProvider(), new File(mTemp.toFile(), "raw").getPath());
        StreamerStateManager manager = new StreamerStateManager.DefaultStateManager();
        SwingUtilities.invokeAndWait(() -> {
            manager.add(id, state);
            mPanel = (BasicAudioPanel) DictationAudioPanelBuilder.buildInteleDictationAudioPanel(id, state, manager,
                mListener, AudioPanelMode.DICTATION, new NullPreferenceNodeInterface(), HasNextOrder.UNAVAILABLE);
        });
        byte[] tone = TestSoundLines.tone(4000, 16000, 440);
        TestSoundLines.feed(tone);
        JToggleButton record = (JToggleButton) find(mPanel, AudioControl.class, c -> true).getComponent(1);
        SwingUtilities.invokeAndWait(record::doClick);
        for (int i = 0; i < 500 && state.getLength() < tone.length; i++) {
            Thread.sleep(10);
        }
        SwingUtilities.invokeAndWait(record::doClick);
        // The match accepts any button whose text begins with "Send". Null text is checked first
        // because some buttons carry none.
        AbstractButton send = find(mPanel, AbstractButton.class, b -> b.getText() != null && b.getText().startsWith("Send"));

        SwingUtilities.invokeAndWait(send::doClick);

        // No addendum was started, so a single dictation call is the only entry.
        assertEquals(List.of("dictation " + tone.length), mCalls);
    }

    /** InteleDictation parks an order's audio while another order is open; back on it, Discard and Restore work. */
    @Test
    void discardAndRestoreTheDictationOfAnOrderBroughtBack()
        throws Exception
    {
        TestSoundLines.install();
        UniversalWorkflowItemId id = new UniversalWorkflowItemId("ACC2002", "PID002");
        BasicStreamerState state = BasicStreamerState.build(() -> {
        }, GainProviderUtilities.createDefaultGainProvider(), new File(mTemp.toFile(), "raw").getPath());
        StreamerStateManager manager = new StreamerStateManager.DefaultStateManager();
        SwingUtilities.invokeAndWait(() -> {
            manager.add(id, state);
            mPanel = (BasicAudioPanel) DictationAudioPanelBuilder.buildInteleDictationAudioPanel(id, state, manager,
                mListener, AudioPanelMode.DICTATION, new NullPreferenceNodeInterface(), HasNextOrder.AVAILABLE);
        });
        byte[] tone = TestSoundLines.tone(4000, 16000, 440);
        TestSoundLines.feed(tone);
        JToggleButton record = (JToggleButton) find(mPanel, AudioControl.class, c -> true).getComponent(1);
        SwingUtilities.invokeAndWait(record::doClick);
        for (int i = 0; i < 500 && state.getLength() < tone.length; i++) {
            Thread.sleep(10);
        }
        SwingUtilities.invokeAndWait(record::doClick);
        // The order is parked after recording has stopped, and parking is what the Discard button
        // acts on here.
        SwingUtilities.invokeAndWait(() -> manager.parkOrder(id));
        AbstractButton discard = find(mPanel, AbstractButton.class, b -> DictationAudioPanelBuilder.DISCARD.equals(b.getText()));

        SwingUtilities.invokeAndWait(discard::doClick);
        // Discard empties the stored audio to zero bytes and turns the same button into Restore.
        assertEquals(0, state.getLength());
        assertEquals(DictationAudioPanelBuilder.RESTORE, discard.getText());
        SwingUtilities.invokeAndWait(discard::doClick);
        // A second click on the button restores the full tone length.
        assertEquals(tone.length, state.getLength());
    }

    private boolean isStart(AbstractButton button)
    {
        return "Start Addendum".equals(button.getText());
    }

    private boolean shown(Component component)
    {
        // The walk climbs the parent chain from the component up to the panel. A hidden ancestor,
        // or reaching null before the panel, makes the result false; a button inside a hidden
        // sub-panel, for example, is not shown. The panel's own visibility is not checked.
        for (Component c = component; c != mPanel; c = c.getParent()) {
            if (c == null || !c.isVisible()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The search is depth first, and a matching container is returned before its children are
     * searched. Null comes back when nothing matches.
     */
    private static <T> T find(Container container, Class<T> type, Predicate<T> test)
    {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
