/*
 * ActionEvent subclass that carries a SpeechMike button and whether it went down or up, so Swing
 * actions can be triggered by the device and still tell a press from a release.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.mmodal.cds.capture.IDeviceListener.Buttons;

import java.awt.event.ActionEvent;
import java.util.Objects;

/**
 * A SpeechMike button press or release, handed to the mapped Swing action as its event. Two events
 * are equal when they are for the same button and both presses or both releases.
 */
public class SpeechMikeButtonEvent extends ActionEvent {

    private static final long serialVersionUID = 1L;

    private final Buttons mButton;
    private final boolean mPressed;

    public SpeechMikeButtonEvent(Buttons button, boolean pressed) {
        // The button enum serves as the event source and, through its name, as the action command.
        super(button, ACTION_PERFORMED, button.name());
        mButton = button;
        mPressed = pressed;
    }

    /**
     * A SpeechMike event is pressed or released; any other event (a click, a key) counts as pressed.
     */
    public static boolean isPressed(ActionEvent event) {
        if (event instanceof SpeechMikeButtonEvent) {
            return ((SpeechMikeButtonEvent) event).mPressed;
        }
        // Treating events that are not from a SpeechMike as presses lets one action also serve
        // mouse and keyboard triggers.
        return true;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SpeechMikeButtonEvent)) {
            return false;
        }
        SpeechMikeButtonEvent event = (SpeechMikeButtonEvent) other;
        // Compares the enum by identity and ignores the inherited source, id, time and modifiers.
        // For example, two presses of the same button at different times are equal.
        return mButton == event.mButton && mPressed == event.mPressed;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps the two methods consistent.
        return Objects.hash(mButton, mPressed);
    }

    @Override
    public String toString() {
        return "SpeechMikeButtonEvent[" + mButton + (mPressed ? " pressed" : " released") + "]";
    }
}
