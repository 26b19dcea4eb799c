/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): the audio configuration's constants; the data transfer settings are bit flags.
 */
package com.mmodal.cds.interactive;

public class AudioConfiguration {

    public enum DataTransferConfig {
        STORE_USER_SETTINGS(1),
        SUBMIT_TRAINING_INFO(2),
        UPDATE_PROFILES(4),
        UPDATE_RECOGNIZER(8),
        WRITE_DEBUG_LOG(16);

        private final int mValue;

        DataTransferConfig(int value) {
            mValue = value;
        }

        public int intValue() {
            return mValue;
        }
    }

    private AudioConfiguration() {
    }
}
