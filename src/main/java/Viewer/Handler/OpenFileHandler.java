/*
 * Opens DICOM data chosen by the user as a new viewer session. The file chooser offers directories
 * and files named DICOMDIR, with an accept-all filter as well, and a cancelled choice ends the
 * action. The chosen file is passed, with the current session's user, username and control file,
 * to a SessionInitialisationPerformer, which a LoginController then starts on a new thread. An
 * exception on that thread is logged and reported once, under the code "IV_17".
 */
package Viewer.Handler;

import GuiUtilities.Util.EnhancedJFileChooser;

import MelvaVo.Messages;
import MelvaVo.ViewerDefaults;
import MelvaVo.ErrorReporter;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import DateUtilities.DateStringBuilder;

import UserXml.XmlUser;

import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.InitialisationParametersFactory;
import Viewer.Gui.Mainframe.SessionInitialisationPerformer;
import Viewer.Gui.Mainframe.LoginController;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class OpenFileHandler extends BaseActionHandler
{
    /**
     * Package-private, and read from the worker thread through OpenFileHandler.this.
     */
    Viewer.Gui.Mainframe.AbstractMainframe frame;

    public OpenFileHandler (Viewer.Gui.Mainframe.AbstractMainframe frame)
    {
        this.frame = frame;
    }

    @Override
    public void executeAction (ActionEvent e)
    {
        if (!e.getActionCommand().equals("OPEN-FILE")) {
            return;
        }
        this.openFile();
    }

    public void openFile ()
    {
        File file = this.chooseFile();
        // Null means the chooser was not approved.
        if (file == null) {
            return;
        }
        DebugManager.getDefault().printTrace("====[ Opening DICOMDIR File located at: " + file.getPath() + " ]====");
        
        // The action returns as soon as this thread starts, so session initialisation runs apart
        // from the caller.
        Thread openDicomDirFiles = new Thread()
        {
            @Override
            public void run ()
            {
                ViewerSession session = OpenFileHandler.this.frame.getSession();
                try
                {
                    XmlUser user = ViewerDefaults.toXmlUser(session.getUser());
                    // The parameters use the absolute form of the chosen path and the current
                    // session's username.
                    InitialisationParameters params = InitialisationParametersFactory.createForFile(file.getAbsoluteFile(), session.getUsername());
                    SessionInitialisationPerformer performer = new SessionInitialisationPerformer(params, user, session.getControlFile(), true);
                    LoginController controller = new LoginController(performer);
                    controller.start();
                }
                catch (Exception e)
                {
                    // Only Exceptions are caught here. The activity text is the current date and
                    // hour followed by the code "IV_17", and the report is sent with MAJOR
                    // severity.
                    DebugManager.getDefault().printException("Failed to open DICOMDIR files.", e);
                    String activity = DateStringBuilder.getCurrentDateAndHour() + " " + "IV_17";
                    ErrorReporter.getInstance().reportThrowableOnce(session, Messages.getString("OpenFileHandler.FailedToOpenDicomFiles.Error.Message"), MessageFormat.format("Failed to create DicomDir session for [{0}]", file), e, activity, NotificationSeverity.MAJOR, NotificationType.INTERNAL, "IV_17");
                }
            }
        };
        openDicomDirFiles.start();
    }

    private File chooseFile ()
    {
        final JFileChooser chooser = new EnhancedJFileChooser();
        // The accept-all filter stays available next to the DICOMDIR filter, so other files can
        // still be picked.
        chooser.setAcceptAllFileFilterUsed(true);
        FileFilter filter = new FileFilter()
        {
            @Override
            public boolean accept (File f)
            {
                // Directories always pass, so the user can browse into them. Otherwise only a file
                // named exactly "DICOMDIR" passes, with case counting.
                return f.isDirectory() || f.getName().equals("DICOMDIR");
            }
            
            @Override
            public String getDescription ()
            {
                return Messages.getString("OpenFileHandler.DicomDirFiles.FileBrowser.FileType.Label"); //$NON-NLS-1$
            }
        };
        // Setting the filter also makes it the one selected when the dialog opens.
        chooser.setFileFilter(filter);
        // A DICOMDIR, a DICOM file or a folder of DICOM files is opened.
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setDialogTitle(Messages.getString("OpenFileHandler.OpenFile.FileBrowser.Title")); //$NON-NLS-1$
        int returnValue = chooser.showOpenDialog(this.frame);
        // Cancel, closing the dialog or a dialog error all give null.
        if (returnValue != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile();
    }
}
