package Viewer.Preferences;

import GuiUtilities.Worker.Worker;

import MelvaVo.Icons;

import com.syrobex.viewer.dicomscp.DicomScpClient;

import java.io.IOException;
import java.net.ProtocolException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * A worker which is used to restart the DICOM service in its own thread.
 */
public class ServiceRestartWorker implements Worker {
    /**
     * Upper bound, in milliseconds, on how long waitForRestart polls. It is measured with the
     * local clock, so a service that never answers still ends the wait.
     */
    private static final int restartTimeoutMillis = 20000;

    public static final String runningStatusMessage;
    public static final String stoppedStatusMessage;
    public static final String notInstalledStatusMessage;
    public static final String unknownStatusMessage;
    public static final ImageIcon redCircleIcon;
    public static final ImageIcon greenCircleIcon;
    public static final ImageIcon blackCircleIcon;

    static {
        runningStatusMessage = PreferencesLocalization.getMessage("DicomServiceRestartWorker.ServiceIsRunning.Status.Message");
        stoppedStatusMessage = PreferencesLocalization.getMessage("DicomServiceRestartWorker.ServiceIsStopped.Status.Message");
        notInstalledStatusMessage = PreferencesLocalization.getMessage("DicomServiceRestartWorker.ServiceNotInstalled.Status.Message");
        unknownStatusMessage = PreferencesLocalization.getMessage("DicomServiceRestartWorker.ServiceStatusUnknown.Status.Message");
        redCircleIcon = Icons.getScaledIcon("redcircle.gif", 16, 16);
        greenCircleIcon = Icons.getScaledIcon("greencircle.gif", 16, 16);
        blackCircleIcon = Icons.getScaledIcon("blackcircle.gif", 16, 16);
    }

    private JLabel statusLabel;
    private JButton restartButton;

    /**
     * Create a new ServiceRestartWorker.
     * @param statusLabel <tt>JLabel</tt> to use to show status.
     * @param restartButton <tt>JButton</tt> which is restarting the service.
     */
    public ServiceRestartWorker(JLabel statusLabel, JButton restartButton) {
        this.statusLabel = statusLabel;
        this.restartButton = restartButton;
    }

    /**
     * Perform the restart.
     * @return <tt>null</tt>.
     * @throws Exception If there was an error restarting the service.
     */
    @Override
    public Object call() throws Exception {
        // The service's clock value before the restart. Any later read that differs from it is
        // taken as proof that the service came back.
        long startTime = DicomScpClient.getCurrentTimeDefault();
        // A failed send is reported as a RestartTimeoutException, which handleException shows as
        // the stopped state rather than the unknown one.
        if (!DicomScpClient.restartService()) {
            throw new RestartTimeoutException("Could not send restart command");
        }
        if (!waitForRestart(startTime)) {
            throw new RestartTimeoutException("Timeout waiting for service to re-apear after restart.");
        }
        return null;
    }

    /** Pause until the DICOM service has restarted. Restart is considered to be complete when
     * <tt>DicomScpClient.getCurrentTimeDefault()</tt> returns a value different from the
     * initial one. While waiting, the thread sleeps for a short period between checks.
     * @param startTime The value reported by the service at the start of the restart sequence.
     * @returns <tt>true</tt> if the restart completed, or <tt>false</tt> if the timeout was
     * exceeded.
     */
    private boolean waitForRestart(long startTime) {
        // Local start of the wait window. The timeout is measured from here, not from the
        // service's reported time.
        long timeNow = System.currentTimeMillis();
        do {
            try {
                // An IOException while the service is down counts as not yet restarted, and
                // polling simply continues until the timeout.
                long serverTime = DicomScpClient.getCurrentTimeDefault();
                if (serverTime != startTime) {
                    return true;
                }
            } catch (IOException e) {
                // ignore
            }
            // The timeout is checked after the poll, so one read still happens at the limit. With
            // 500 ms pauses that is roughly 40 polls over 20000 ms.
            if (System.currentTimeMillis()-timeNow > restartTimeoutMillis) {
                return false;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // ignore
            }
        } while(true);
    }

    /**
     * Called if the current thread was cancelled.
     */
    @Override
    public void handleCancel() {
        statusLabel.setText(unknownStatusMessage);
        statusLabel.setIcon(greenCircleIcon);
        restartButton.setEnabled(true);
    }

    /**
     * Called if the current thread completed successfully.
     */
    @Override
    public void handleSuccess(Object arg) {
        statusLabel.setText(runningStatusMessage);
        restartButton.setEnabled(true);
    }

    /**
     * Called if the current thread failed with an exception.
     */
    @Override
    public void handleException(Exception exception) {
        // ProtocolException is an IOException subclass that maps to the unknown state. Every other
        // failure, including RestartTimeoutException, maps to stopped.
        if (exception instanceof ProtocolException) {
            statusLabel.setText(unknownStatusMessage);
            statusLabel.setIcon(blackCircleIcon);
        } else {
            statusLabel.setText(stoppedStatusMessage);
            statusLabel.setIcon(redCircleIcon);
        }
        restartButton.setEnabled(false);
    }
}
