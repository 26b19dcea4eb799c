/*
 * Receives events from the capture library's device listener and turns raw button ids into Buttons
 * values. It builds a SpeechMikeButtonEvent from each value and passes it to the button mapping,
 * returning that mapping's boolean answer to the device. Stop buttons become the release of the
 * matching start button, so the mapping sees press/release pairs. Connection changes and scanned
 * codes are only logged.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.SpeechMikeButtonMapping;
import com.syrobex.rwl.integration.multimethodreporting.external.SpeechMikeButtonEvent;
import com.mmodal.cds.capture.IDeviceListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MultiModalSpeechMikeListener implements IDeviceListener {
    /**
     * Id 115 is resolved to F1 through the additional table rather than by matching enum raw
     * values.
     */
    private static final int SPEECHMIKE_AIR_F1_BUTTON_ID = 115;
    private static final Map<Integer, IDeviceListener.Buttons> SPEECHMIKE_ADDITIONAL_MAPPING = createAdditionalMapping();
    /**
     * These buttons may arrive only as presses; a release of any of them makes
     * createSpeechMikeButtonEvent throw.
     */
    private static final Set<IDeviceListener.Buttons> NON_RELEASABLE_BUTTONS = new HashSet<>(Arrays.asList(
            IDeviceListener.Buttons.RWDSTOP, IDeviceListener.Buttons.RWDSTART,
            IDeviceListener.Buttons.FWDSTOP, IDeviceListener.Buttons.FWDSTART));
    private final SpeechMikeButtonMapping mSpeechMikeButtonMapping;

    public MultiModalSpeechMikeListener(final SpeechMikeButtonMapping speechMikeButtonMapping) {
        mSpeechMikeButtonMapping = speechMikeButtonMapping;
    }

    @Override
    public void deviceConnectionChange(boolean disconnected) {
        DebugUtilities.printTrace("SpeechMike is now " + (disconnected ? "disconnected" : "connected"));
    }

    /**
     * The device reports released, which is inverted to pressed here. An unknown id returns false,
     * so the event is not handled by this listener.
     */
    @Override
    public boolean keyPressed(int i, boolean released) {
        final Buttons mmodalDeviceButton = convertIdToButton(i);
        if (mmodalDeviceButton == null) {
            DebugUtilities.printTrace("MultiModalSpeechMikeListener: Button " + i + " that is " +
                    (released ? "released" : "pressed") + " is unknown and will not be handled by MelvaVo, unless M*Modal does!");
            return false;
        }
        final SpeechMikeButtonEvent speechMikeButtonEvent = createSpeechMikeButtonEvent(mmodalDeviceButton, !released);
        DebugUtilities.printTrace("MultiModalSpeechMikeListener: Button " + i + " translates to " + speechMikeButtonEvent + " will be handled by MelvaVo.");
        return mSpeechMikeButtonMapping.handle(speechMikeButtonEvent);
    }

    /**
     * Example: RWDSTOP pressed becomes (RWDSTART, false) and FWDSTOP pressed becomes (FWDSTART,
     * false). RWDSTART released throws IllegalArgumentException, while F1 released stays (F1,
     * false).
     */
    static SpeechMikeButtonEvent createSpeechMikeButtonEvent(final Buttons buttonFromKeyPressedListener,
                                                             final boolean pressed) {
        if (!pressed && NON_RELEASABLE_BUTTONS.contains(buttonFromKeyPressedListener)) {
            throw new IllegalArgumentException("Not supposed to receive a released event for: " + buttonFromKeyPressedListener);
        }
        // Stop buttons are reported as a release of the matching start button.
        Buttons button = buttonFromKeyPressedListener;
        boolean buttonPressed = pressed;
        if (button == Buttons.RWDSTOP) {
            button = Buttons.RWDSTART;
            buttonPressed = false;
        }
        else if (button == Buttons.FWDSTOP) {
            button = Buttons.FWDSTART;
            buttonPressed = false;
        }
        return new SpeechMikeButtonEvent(button, buttonPressed);
    }

    /**
     * The additional table is checked first, so it takes precedence over an enum value with the
     * same raw int. Otherwise it scans all enum values and returns null when none matches.
     */
    private Buttons convertIdToButton(final int i) {
        if (SPEECHMIKE_ADDITIONAL_MAPPING.containsKey(i)) {
            return SPEECHMIKE_ADDITIONAL_MAPPING.get(i);
        }
        // Look the button up by its raw value
        for (final Buttons button : Buttons.values()) {
            if (button.intValue() == i) {
                return button;
            }
        }
        return null;
    }

    @Override
    public void codeScanned(String scannedCode) {
        DebugUtilities.printDebug("Received scanned code from SpeechMike: " + scannedCode);
    }

    /**
     * Wrapped as unmodifiable because the map is a shared static constant.
     */
    private static Map<Integer, IDeviceListener.Buttons> createAdditionalMapping() {
        final Map<Integer, IDeviceListener.Buttons> additionalMapping = new HashMap<>();
        additionalMapping.put(SPEECHMIKE_AIR_F1_BUTTON_ID, IDeviceListener.Buttons.F1);
        return Collections.unmodifiableMap(additionalMapping);
    }
}
