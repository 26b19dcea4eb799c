/*
 * Turns raw microphone callbacks into streamer commands and order actions. The constructor fills a
 * synchronized table that maps each OlympusMicMessage to a StreamerStateRunnable, with NO_OP
 * entries for messages that should do nothing. handleEvent decodes each callback into a message
 * and, on connect or disconnect, updates a count of connected devices and re-reads the connected
 * model. It then looks up the message and runs the matching runnable through the provider.
 * Whenever the model is re-read, the three programmable buttons are remapped, because Fx-button
 * and AB-button models swap two of the actions.
 */
package com.syrobex.audio.olympusmic;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.syrobex.audio.integration.MicrophoneCommandConverterUtilities;
import com.syrobex.lib.desktoputilities.audio.AudioCommandConverterUtilities;
import com.syrobex.lib.desktoputilities.audio.ScrubState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateProvider;
import com.syrobex.lib.desktoputilities.audio.StreamerStateRunnable;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.olympusmic.OlympusMicCommunicator;
import com.syrobex.lib.olympusmic.OlympusMicListener;
import com.syrobex.lib.olympusmic.OlympusMicMessage;
import com.syrobex.lib.olympusmic.OlympusMicModel;

import ezjcom.JComException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Listens for Olympus microphone button actions and translates them to streamer commands.
 */
public class OlympusMicCommandConverter implements OlympusMicListener {

    /**
     * Read by every callback and rewritten whenever the buttons are remapped; the synchronized
     * wrapper makes each single put or get atomic.
     */
    private final Map<OlympusMicMessage, StreamerStateRunnable> mCommandMap = Collections.synchronizedMap(new HashMap<OlympusMicMessage, StreamerStateRunnable>());

    private final StreamerStateProvider mProvider;

    private final ClassLoader mContextClassLoader;

    /**
     * Starts at the device count reported at construction, or 0 if that query fails, and moves by
     * one on each connect or disconnect message; it can reach zero or go below.
     */
    private int mConnectedDeviceCounter;

    /**
     * True only while a disconnect dialog call is in progress; it keeps a second dialog from
     * stacking on the first.
     */
    private boolean mIsDialogShowing;

    /**
     * The counter is set before initCommands runs, and initCommands queries the connected model to
     * lay out the buttons.
     */
    public OlympusMicCommandConverter(StreamerStateProvider pProvider) {
        super();
        mProvider = pProvider;
        initializeConnectedDeviceCounter();
        mIsDialogShowing = false;

        // Save the current context class loader. If a callback arrives on a thread
        // with a null context class loader, then initialize it with this saved loader.
        mContextClassLoader = Thread.currentThread().getContextClassLoader();

        initCommands();
    }

    /**
     * Play, record and reverse are mapped as press/release pairs that start and stop a state,
     * while fast-forward, rewind and stop act on press only.
     */
    private void initCommands() {
        mCommandMap.put(OlympusMicMessage.OLYMPUS_FUNCTION_PLAY_PRESSED, AudioCommandConverterUtilities.createChangePlayState(true));
        mCommandMap.put(OlympusMicMessage.OLYMPUS_FUNCTION_PLAY_RELEASED, AudioCommandConverterUtilities.createChangePlayState(false));
        mCommandMap.put(OlympusMicMessage.OLYMPUS_FUNCTION_RECORD_PRESSED, AudioCommandConverterUtilities.createChangeRecordState(true));
        mCommandMap.put(OlympusMicMessage.OLYMPUS_FUNCTION_RECORD_RELEASED, AudioCommandConverterUtilities.createChangeRecordState(false));
        mCommandMap.put(OlympusMicMessage.OLYMPUS_FUNCTION_REVERSE_PRESSED, AudioCommandConverterUtilities.createChangeScrubState(ScrubState.REWIND));
        mCommandMap.put(OlympusMicMessage.OLYMPUS_FUNCTION_REVERSE_RELEASED, AudioCommandConverterUtilities.createChangeScrubState(ScrubState.OFF));
        mCommandMap.put(OlympusMicMessage.OLYMPUS_FUNCTION_FFORWARD_PRESSED, AudioCommandConverterUtilities.createSeekToEnd());
        mCommandMap.put(OlympusMicMessage.OLYMPUS_FUNCTION_REWIND_PRESSED, AudioCommandConverterUtilities.createSeekToStart());
        mCommandMap.put(OlympusMicMessage.OLYMPUS_FUNCTION_STOP_PRESSED, AudioCommandConverterUtilities.createStop());

        // The model-dependent A, B and NEW press actions are set here; none of the ignore-list
        // keys below overlaps them.
        initializeButtonBehavior();

        // NO_OP entries let these messages, connect and disconnect included, reach handleCommand
        // without the null-runnable warning.
        ignoreCommand(OlympusMicMessage.OLYMPUS_FUNCTION_A_F1_RELEASED);
        ignoreCommand(OlympusMicMessage.OLYMPUS_FUNCTION_B_F1_RELEASED);
        ignoreCommand(OlympusMicMessage.OLYMPUS_FUNCTION_C_F3_PRESSED);
        ignoreCommand(OlympusMicMessage.OLYMPUS_FUNCTION_C_F3_RELEASED);
        ignoreCommand(OlympusMicMessage.OLYMPUS_FUNCTION_F4_PRESSED);
        ignoreCommand(OlympusMicMessage.OLYMPUS_FUNCTION_F4_RELEASED);
        ignoreCommand(OlympusMicMessage.OLYMPUS_FUNCTION_NEW_RELEASED);
        ignoreCommand(OlympusMicMessage.OLYMPUS_FUNCTION_FFORWARD_RELEASED);
        ignoreCommand(OlympusMicMessage.OLYMPUS_FUNCTION_REWIND_RELEASED);
        ignoreCommand(OlympusMicMessage.OLYMPUS_FUNCTION_STOP_RELEASED);
        ignoreCommand(OlympusMicMessage.OLYMPUS_MIC_DRIVER_CONNECTION);
        ignoreCommand(OlympusMicMessage.OLYMPUS_MIC_DRIVER_DISCONNECTION);
        ignoreCommand(OlympusMicMessage.OLYMPUS_MIC_DISCONNECT);
        ignoreCommand(OlympusMicMessage.OLYMPUS_MIC_CONNECT);
    }

    /**
     * The three longs are narrowed to int before lookup, so any value outside int range wraps.
     */
    @Override
    public void handleEvent(long pMessage, long pCode1, long pCode2) {

        if (Thread.currentThread().getContextClassLoader() == null) {
            DebugManager.getDefault().printTrace("OlympusMicCommandConverter: Setting the context class loader on the callback");
            Thread.currentThread().setContextClassLoader(mContextClassLoader);
        }

        // A null result means the triple matches no known message; it is logged and dropped before
        // any counter change.
        OlympusMicMessage message = OlympusMicMessage.getOlympusMicMessage((int) pMessage, (int) pCode1, (int) pCode2);
        if (message == null) {
            DebugManager.getDefault().printWarning("Unknown command [" + pMessage + ", " + pCode1 + ", " + pCode2 + "] received from the Olympus Mic. Doing nothing with it.");
            return;
        } else if (message.isMicrophoneConnectedMessage()) {
            // Each connect adds one device and re-derives the button layout from whichever model
            // is now reported.
            mConnectedDeviceCounter++;
            initializeButtonBehavior();
        }

        if (message.isMicrophoneDisconnectedMessage()) {
            // Example: with one device the count goes from 1 to 0 and the disconnect dialog is
            // shown; with two it goes from 2 to 1 and the buttons are remapped for the model still
            // reported.
            if (--mConnectedDeviceCounter <= 0) {
                handleNoMicrophoneConnected();
            } else {
                initializeButtonBehavior();
            }
        }

        // Also runs for connect and disconnect messages, which resolve to NO_OP.
        handleCommand(message);
    }

    /**
     * The flag stays set until the dialog call returns, so disconnects arriving in the meantime
     * show nothing.
     */
    private void handleNoMicrophoneConnected() {
        if (mIsDialogShowing) {
            // A dialog is already showing, so do not show a second one.
            return;
        }

        mIsDialogShowing = true;
        MultiMonitorOptionDialog.showMessageDialog(null, "The Olympus microphone has been disconnected.", "Disconnected Olympus Microphone", JOptionPane.WARNING_MESSAGE);
        mIsDialogShowing = false;
    }

    /**
     * Logs every message. Returns false, after a warning, when the message has no entry; otherwise
     * it hands the runnable to the provider's invokeWithLock and returns true.
     */
    private boolean handleCommand(OlympusMicMessage pOlympusMicMessage) {
        StreamerStateRunnable onPress = mCommandMap.get(pOlympusMicMessage);
        DebugManager.getDefault().printDebug("Got this message from Olympus Mic: " + pOlympusMicMessage);
        if (onPress == null) {
            DebugManager.getDefault().printWarning("null runnable for " + pOlympusMicMessage);
            return false;
        }

        mProvider.invokeWithLock(onPress);
        return true;
    }

    private void ignoreCommand(OlympusMicMessage pToIgnore) {
        mCommandMap.put(pToIgnore, AudioCommandConverterUtilities.NO_OP);
    }

    /**
     * A JComException while counting devices is treated as no devices connected.
     */
    private void initializeConnectedDeviceCounter() {
        try {
            mConnectedDeviceCounter = OlympusMicCommunicator.getDeviceCount();
        } catch (JComException e) {
            mConnectedDeviceCounter = 0;
        }
    }

    /**
     * If the model query fails, the error is logged and NONE is used, so NONE's hasFxButtons
     * answer picks the layout.
     */
    private void initializeButtonBehavior() {
        OlympusMicModel model = OlympusMicModel.NONE;
        try {
            model = OlympusMicCommunicator.getConnectedModel();
        } catch (JComException e) {
            DebugManager.getDefault().printException("Cannot determine the connected Olympus Mic model.", e);
        }

        if (model.hasFxButtons()) {
            initializeFxButtonBehavior(model);
        } else {
            initializeABButtonBehavior(model);
        }
    }

    /**
     * AB layout: A gets the promote action, NEW gets send-and-open-next, and B gets
     * send-and-return-to-worklist.
     */
    private void initializeABButtonBehavior(OlympusMicModel pModel) {
        DebugManager.getDefault().printTrace("Initialize AB button behavior for Olympus Mic: " + pModel);
        mCommandMap.put(OlympusMicMessage.OLYMPUS_FUNCTION_A_F1_PRESSED, MicrophoneCommandConverterUtilities.sendActionCommand("Promote the priority of the current order"));
        mCommandMap.put(OlympusMicMessage.OLYMPUS_FUNCTION_NEW_PRESSED, MicrophoneCommandConverterUtilities.sendActionCommand("Send to transcriptionist from microphone and automatically open next order"));
        mCommandMap.put(OlympusMicMessage.OLYMPUS_FUNCTION_B_F1_PRESSED, MicrophoneCommandConverterUtilities.sendActionCommand("Send to transcriptionist from microphone and return to worklist"));
    }

    /**
     * Fx layout keeps A the same but swaps the B and NEW actions relative to the AB layout; both
     * layouts overwrite the same three keys, so switching models leaves no stale mapping.
     */
    private void initializeFxButtonBehavior(OlympusMicModel pModel) {
        DebugManager.getDefault().printTrace("Initialize Fx button behavior for Olympus Mic: " + pModel);
        mCommandMap.put(OlympusMicMessage.OLYMPUS_FUNCTION_A_F1_PRESSED, MicrophoneCommandConverterUtilities.sendActionCommand("Promote the priority of the current order"));
        mCommandMap.put(OlympusMicMessage.OLYMPUS_FUNCTION_B_F1_PRESSED, MicrophoneCommandConverterUtilities.sendActionCommand("Send to transcriptionist from microphone and automatically open next order"));
        mCommandMap.put(OlympusMicMessage.OLYMPUS_FUNCTION_NEW_PRESSED, MicrophoneCommandConverterUtilities.sendActionCommand("Send to transcriptionist from microphone and return to worklist"));
    }
}
