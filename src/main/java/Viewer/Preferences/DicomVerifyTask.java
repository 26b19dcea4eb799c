package Viewer.Preferences;

import ZentaLia.Services.VerifyScu;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

/**
 * This class is used to verify whether one remote machine can communicate with another.  An instance of this class
 * uses the {@link DicomConnectionParameters} interface as input to a new {@link VerifyScu} instance which pings
 * the "called" (server) machine from the "calling" (client) machine.
 */
class DicomVerifyTask implements CancellableCallable<Object> {
    /**
     * The connection parameters passed to this object from the preference pane via the constructor.  They are
     * used to initialize the underlying <code>VerifyScu</code> instance.
     */
    private DicomConnectionParameters connectionParameters;

    /**
     * Tracks whether this task was initiated but cancelled before anything could really happen.
     */
    private boolean cancelled;

    /**
     * Used to do the actual ping.
     */
    private VerifyScu verifier;

    /**
     * Constructor instantiates a new task that can be used to ping two DICOM machines.
     *
     * @param parameters This provides the Calling (local) and Called (remote) AE information required to build up a
     *                   relationship that will enable messages to travel between the two machines.
     */
    public DicomVerifyTask(final DicomConnectionParameters parameters) {
        connectionParameters = parameters;
    }

    /**
     * {@inheritDoc}
     */
    public Object call() throws Exception {
        // Make sure we are not trying to ping with a blank hostname or ae title.
        if (StringCheck.isStringBlank(connectionParameters.getCalledAe())) {
            // No AETitle to verify
            return PreferencesLocalization.getMessage("DicomPreferencePane.AeTitleCannotBeBlank.Error.Message");
        }
        // A blank called AE or host returns a message for the status line instead of pinging, and
        // no VerifyScu is created.
        if (StringCheck.isStringBlank(connectionParameters.getHost())) {
            // No hostname to check
            return PreferencesLocalization.getMessage("DicomPreferencePane.HostnameCannotBeBlank.Error.Message");
        }

        // Only creation is locked. The ping runs outside the lock, so cancel() can acquire it and
        // close the verifier while the ping is blocked.
        synchronized (this) {
            // The verifier is created under the lock so that cancel() either closes it or prevents its creation.
            if (cancelled) {
                // Cancelled before the verifier existed, so null is the result.
                return null;
            }
            verifier = new VerifyScu(connectionParameters);
        }

        // The returned message is shown to the user; a blank one means the ping was successful.
        return verifier.pingWithMessage();
    }

    /**
     * Cancels the ping task if still running.  This closes the verifier if one was created.
     */
    public synchronized final void cancel() {
        // Set under the same lock as creation, so a later call() never creates a verifier.
        cancelled = true;
        if (verifier != null) {
            // Closing is the only way this task interrupts a ping already in progress.
            verifier.close();
        }
    }
}
