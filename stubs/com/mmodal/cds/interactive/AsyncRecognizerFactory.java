/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): lets the project's code compile and run without the engine. The engine is a native Windows
 * library, which is not installed here: what would create engine objects throws UnsatisfiedLinkError,
 * as a missing native library does.
 */
package com.mmodal.cds.interactive;

import com.mmodal.cds.cdslib.IServerConnection;

public final class AsyncRecognizerFactory {

    private AsyncRecognizerFactory() {
    }

    public static IAmeSpeechControl constructAmeSpeechControl() {
        throw unavailable();
    }

    public static IAsyncRecognizer constructLocalRecognizer(int capturePreferred, IServerConnection connection,
        LocalRecognizerConfiguration configuration, IUserManager userManager, String authorId) {
        throw unavailable();
    }

    public static IStorageManager constructStorageManager(String name, String directory) {
        throw unavailable();
    }

    public static IUserManager constructUserManager(IStorageManager storageManager, IServerConnection connection) {
        throw unavailable();
    }

    public static IUserSettings constructUserSettings(String authorId) {
        throw unavailable();
    }

    public static UnsatisfiedLinkError unavailable() {
        return new UnsatisfiedLinkError("The M*Modal engine (AnyModalCapture) is not installed");
    }
}
