/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): lets the project's code compile and run without the engine. The engine is a native Windows
 * library, which is not installed here: what would create engine objects throws UnsatisfiedLinkError,
 * as a missing native library does.
 */
package com.mmodal.cds.capture;

public final class DeviceHandlerFactory {

    private DeviceHandlerFactory() {
    }

    /** The handler of a Philips SpeechMike driving the recorder (an ISpeechMikeHandler). */
    public static Object constructPhilipsSpeechMikeController(ICaptureRecorder recorder, int mikeMode) {
        throw ActionFactory.unavailable();
    }
}
