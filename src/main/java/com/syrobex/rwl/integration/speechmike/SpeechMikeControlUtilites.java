/*
 * Holds the numeric codes sent to SpeechMike devices: device ids, where ALL is 0, and display
 * states, where STOP is 0 and RECORD_OVERWRITE is 1. Each constant keeps its code in mValue and
 * exposes it through getValue, which stays stable even if constants are reordered.
 */
package com.syrobex.rwl.integration.speechmike;

/**
 * The device ids and display (LED) states that are sent to SpeechMike devices.
 */
public final class SpeechMikeControlUtilites {

    /**
     * Private so that this holder of nested enums is never instantiated.
     */
    private SpeechMikeControlUtilites() {
    }

    public enum SpeechMikeDeviceId {
        ALL(0);

        /**
         * The device code, which can differ from the ordinal.
         */
        private final int mValue;

        SpeechMikeDeviceId(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        @Override
        public String toString() {
            // Renders as, for example, "ALL [0]".
            return name() + " [" + mValue + "]";
        }
    }

    /**
     * The state shown by the device's lights: off when stopped, red while recording.
     */
    public enum SpeechMikeDisplayState {
        STOP(0),
        RECORD_OVERWRITE(1);

        private final int mValue;

        SpeechMikeDisplayState(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }
}
