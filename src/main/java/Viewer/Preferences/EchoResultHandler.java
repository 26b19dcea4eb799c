package Viewer.Preferences;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import javax.swing.Timer;

/**
 * This <code>CallListener</code> shows the result of a ping in the status line and stops the animation timer
 * when the ping is done.
 */
class EchoResultHandler extends CallAdapter {
    /**
     * Responsible for animating "Connecting..." while a ping is in progress.
     */
    Timer timer;

    /**
     * Used to set information about the ping progress on.
     */
    final DicomPreferencePane pane;

    /**
     * Constructor instantiates an instance with the Preference Pane that will be updated with the result of the
     * ping and the currently running timer instance whose responsibility is to "animate" the string "connecting" in
     * the status line.
     *
     * @param preferencePane Used to update the status line with the result of the ping when complete.
     * @param pingStatusTimer This animates the status line telling the user that a ping is in progress.
     */
    public EchoResultHandler(final DicomPreferencePane preferencePane, final Timer pingStatusTimer) {
        super();
        pane = preferencePane;
        timer = pingStatusTimer;
    }

    /**
     * {@inheritDoc}
     */
    public void handleSuccess(final Object result) {
        // The task returns a String for the status line, or null.
        final String message = (String)result;
        // A blank result means the echo succeeded.
        if (StringCheck.isStringBlank(message)) {
            pane.setStatusMessage(PreferencesLocalization.getMessage("DicomPreferencePane.SuccessfulDicomEcho.Status.Message"));
        }
        else {
            pane.setStatusMessage(message);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void handleException(final Exception exception) {
        // Unexpected errors are logged, and the user sees only a generic message.
        DebugManager.getDefault().printException("Unexpected error occurred!", exception);
        pane.setStatusMessage(PreferencesLocalization.getMessage("DicomPreferencePane.UnexpectedError.Error.Message"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleFinally() {
        // Runs after success and failure alike, so the "Connecting" animation stops replacing the
        // final message.
        timer.stop();
    }
}
