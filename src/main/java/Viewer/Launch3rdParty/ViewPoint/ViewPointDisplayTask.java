/*
 * Runs the configured ViewPoint executable to display one dataset's study, then reports the
 * process exit code. The executable path comes from the launcher's application path preference,
 * both for the command and for the working directory.
 */
package Viewer.Launch3rdParty.ViewPoint;

import FileUtilities.FileNaming;

import MelvaVo.ErrorReporter;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.LaunchActionBase;

import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.IOException;

class ViewPointDisplayTask extends LaunchActionBase {
    final ImageDataset dataset;
    final ViewPointLauncher owner;

    ViewPointDisplayTask(ViewPointLauncher owner, ViewingFrame mainFrame, ImageDataset dataset) {
        super(owner, mainFrame);
        this.dataset = dataset;
        this.owner = owner;
    }



    @Override
    protected String[] getCommandParameters() throws IOException {
        // With executable path vp and study uid 1.2.3, the command is vp display /suid 1.2.3.
        String uid = dataset.getSeriesHeader().getStudyInstanceUid();
        String executablePath = owner.getLaunchSession().getApplicationPath();

        return new String[]{executablePath, "display", "/suid", uid};
    }

    @Override
    protected void onExit(int exitCode) {
        // A success code is only traced; any other code goes to the status bar, the error log and
        // the session's error reporter, prefixed with the command path.
        if (VPInterfaceExitStatus.isSuccessState(exitCode)){
            DebugManager.getDefault().printTrace(VPInterfaceExitStatus.getStatusMessage(exitCode));
        }
        else {
            String statusMessage = "Error return by " + getCommandPath() + ":"+VPInterfaceExitStatus.getStatusMessage(
                    exitCode);
            showStatus(statusMessage);
            DebugManager.getDefault().printError(statusMessage);
            ErrorReporter.getInstance().reportMessage(getMainFrame().getSession(), statusMessage);
        }
    }

    /**
     * Runs ViewPoint in its own directory.
     */
    @Override
    protected File getWorkingDirectory() {
        return new File(FileNaming.dirName(owner.getLaunchSession().getApplicationPath()));
    }
}
