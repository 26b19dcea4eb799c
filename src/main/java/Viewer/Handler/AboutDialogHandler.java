package Viewer.Handler;

import MelvaVo.AboutDialog;
import MelvaVo.ReleaseNotesDialog;

import Viewer.Gui.Mainframe.AbstractMainframe;

import com.syrobex.tools.lib.PlatformUtilities;

import java.awt.event.ActionEvent;

/**
 * Action handler for opening the About dialog.
 */
public class AboutDialogHandler extends BaseActionHandler {

    private AbstractMainframe mMainFrame;

    /**
     * Registers with the macOS application menu at construction. about() is looked up by
     * reflection, so it must keep its name and take no arguments.
     */
    public AboutDialogHandler(AbstractMainframe pMainFrame) {
        mMainFrame = pMainFrame;
        registerForMacOSXEvents();
    }

    public void executeAction(ActionEvent e) {
        if (e.getActionCommand().equals("ABOUT")) {
            about();
        } else if (e.getActionCommand().equals("RELEASE-NOTES")) {
            new ReleaseNotesDialog(mMainFrame);
        }
    }

    /**
     * Opens the About dialog for the current session.
     */
    public void about() {
        new AboutDialog(mMainFrame, mMainFrame.getSession());
    }

    public void registerForMacOSXEvents() {
        // Only on macOS. A registration failure is printed to standard error and otherwise
        // ignored, so the handler still works through normal actions.
        if (PlatformUtilities.isMacOSX()) {
            try {
                // Register about() as the handler for the macOS application menu's About item
                OSXAdapter.setAboutHandler(this, getClass().getDeclaredMethod("about", (Class[]) null));
            } catch (Exception e) {
                System.err.println("Error while loading the OSXAdapter:");
                e.printStackTrace();
            }
        }
    }

}
