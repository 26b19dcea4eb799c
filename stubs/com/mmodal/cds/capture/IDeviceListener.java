/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): lets the project's code compile and run without the engine. The engine is a native Windows
 * library, which is not installed here: what would create engine objects throws UnsatisfiedLinkError,
 * as a missing native library does.
 */
package com.mmodal.cds.capture;

public interface IDeviceListener {

    public enum Buttons {
        RECORD(0),
        STOP(1),
        PLAY(2),
        PLAYSTOPTOGGLE(3),
        FWDSTART(4),
        FWDSTOP(5),
        RWDSTART(6),
        RWDSTOP(7),
        EOL(8),
        INSERT(9),
        OVERWRITE(10),
        MODE(11),
        F1(12),
        F2(13),
        F3(14),
        F4(15);

        private final int mValue;

        Buttons(int value) {
            mValue = value;
        }

        public int intValue() {
            return mValue;
        }
    }

    void deviceConnectionChange(boolean disconnected);

    /** A button (Buttons.intValue) was pressed or released; true when handled. */
    boolean keyPressed(int button, boolean released);

    void codeScanned(String code);
}
