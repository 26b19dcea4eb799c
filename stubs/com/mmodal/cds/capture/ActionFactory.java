/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): lets the project's code compile and run without the engine. The engine is a native Windows
 * library, which is not installed here: what would create engine objects throws UnsatisfiedLinkError,
 * as a missing native library does.
 */
package com.mmodal.cds.capture;

import com.mmodal.cds.cdslib.IServerConnection;

public final class ActionFactory {

    private ActionFactory() {
    }

    public static IAction constructLocalStorageAction(String captureFile, String audioFile, String authorId, String worktype) {
        throw unavailable();
    }

    public static IEditStreamLiveUploadAction constructEditStreamLiveUploadAction(IServerConnection connection, int port, int timeout) {
        throw unavailable();
    }

    public static void convertEditStreamFile(String editStreamFile, String wavFile, boolean replace) {
        throw unavailable();
    }

    public static void convertWavFile(String wavFile, String editStreamFile, boolean replace) {
        throw unavailable();
    }

    static UnsatisfiedLinkError unavailable() {
        return new UnsatisfiedLinkError("The M*Modal engine (AnyModalCapture) is not installed");
    }
}
