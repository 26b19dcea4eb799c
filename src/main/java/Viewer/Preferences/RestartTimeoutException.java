package Viewer.Preferences;

import java.io.IOException;

/**
 * Thrown when the DICOM service restart command cannot be sent or the service
 * does not re-appear after a restart.
 */
@SuppressWarnings("serial")
class RestartTimeoutException extends IOException {
    /**
     * Create a RestartTimeoutException with the given message.
     * @param message Exception message.
     */
    public RestartTimeoutException(String message) {
        // This is an IOException but not a ProtocolException, so it reaches the stopped branch of
        // ServiceRestartWorker.handleException.
        super(message);
    }
};
