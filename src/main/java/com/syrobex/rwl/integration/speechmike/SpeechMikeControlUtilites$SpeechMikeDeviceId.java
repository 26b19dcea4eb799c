package com.syrobex.rwl.integration.speechmike;

public enum SpeechMikeControlUtilites$SpeechMikeDeviceId {
    ALL(0);

    private final int mValue;

    SpeechMikeControlUtilites$SpeechMikeDeviceId(int value) {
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
