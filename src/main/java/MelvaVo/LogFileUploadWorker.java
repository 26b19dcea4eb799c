/*
 * Uploads the viewer's log files in the background under a progress meter and reports the result
 * to the user. The constructor writes out the current user preferences and builds an upload client
 * from the session's base URL, user name, session id and client id. call performs the upload. Each
 * of the cancel, success and exception handlers calls the completion listener, so the caller can
 * clear its active flag.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Worker.ProgressMeterWorker;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLogFileUtils;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JOptionPane;

public class LogFileUploadWorker extends ProgressMeterWorker
{
    private AbstractMainframe viewerWindow;
    private LogFileUploadClient uploader;
    private UploadWorkerCompletionListener completionListener;

    public LogFileUploadWorker(AbstractMainframe viewerWindow, UploadWorkerCompletionListener uploadCompleteListener)
    {
        this.viewerWindow = viewerWindow;

        // make sure the latest user prefs are written
        ViewerLogFileUtils.dumpUserPreferences(this.viewerWindow.getSession().getWindowManager());

        this.uploader = new LogFileUploadClient(this.viewerWindow.getSession().getBaseUrl(),
                                                this.viewerWindow.getSession().getUsername(),
                                                this.viewerWindow.getSession().getSessionId(),
                                                ViewerSession.clientId,
                                                "MelvaVo");
        this.completionListener = uploadCompleteListener;
    }

    @Override
    public Object call() throws Exception
    {
        return uploader.upload(getProgressMeter());
    }

    @Override
    public void handleCancel()
    {
        // The listener is notified before any dialog is shown, so the activation flag is cleared
        // even while the modal dialog is open.
        uploader.cancel();
        completionListener.onComplete();

        // Once the transfer has begun, the user gets a warning dialog; before that, a timed
        // status-bar message reports the cancellation.
        if (uploader.isUploadStarted())
        {
            MultiMonitorOptionDialog.showConfirmDialog(this.viewerWindow,
                    LogFileUploadMessages.getMessage("LogFileUploadWorker.UploadingLogfiles.ConfirmationDialog.Message"),
                    LogFileUploadMessages.getMessage("LogFileUploadWorker.UploadingLogfiles.ConfirmationDialog.Title"),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.WARNING_MESSAGE);
        }
        else
        {
            viewerWindow.getStatusbar().showTimedMessage(LogFileUploadMessages.getMessage("LogFileUploadWorker.UploadingLogFilesSuccessfullyCancelled.Message"));
        }
    }

    @Override
    public void handleSuccess(Object res)
    {
        // The server's response text is shown in both the success dialog and the failure dialog.
        String serverMessage = uploader.getResponseMessage();
        // The result of call is cast to Boolean here, so call must return a Boolean; true takes
        // the success path.
        if (((Boolean) res).booleanValue())
        {
            viewerWindow.getStatusbar().showTimedMessage(serverMessage);

            // allow the user to copy message to clipboard.
            Object options[] =
                    {LogFileUploadMessages.getMessage("LogFileUploadWorker.CopyMessage.Button.Label"), LogFileUploadMessages.getMessage("LogFileUploadWorker.Close.Button.Label")};
            int response = MultiMonitorOptionDialog.showOptionDialog(viewerWindow, serverMessage,
                    LogFileUploadMessages.getMessage("LogFileUploadWorker.LogFilesSuccessfulyUploaded.OptionDialog.Title"),
                    JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE,
                    null,
                    options,
                    null);

            // Index 0 is the first option, the copy button. The close button, or closing the
            // dialog, leaves the clipboard unchanged.
            if (response == 0)
            {
                //copy message to clipboard
                final StringSelection stringSelection = new StringSelection(serverMessage);
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
            }
        }
        else
        {
            MultiMonitorOptionDialog.showConfirmDialog(this.viewerWindow,
                    serverMessage,
                    LogFileUploadMessages.getMessage("LogFileUploadWorker.ErrorUploadingLogFiles.ConfirmationDialog.Title"),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE);
        }

        completionListener.onComplete();
    }

    @Override
    public void handleException(Exception e)
    {
        // Exceptions are only logged, with no dialog. The listener is still told, so the menu
        // action is enabled again.
        DebugManager.getDefault().printException("Unexpected Exception.", e);
        completionListener.onComplete();
    }
}
