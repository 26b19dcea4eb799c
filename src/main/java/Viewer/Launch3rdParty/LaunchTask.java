/*
 * Unit of work a handler runs in the background: shouldRun is checked before scheduling, execute
 * runs on the worker thread, and showStatus posts to the frame's status bar on the event thread.
 */
package Viewer.Launch3rdParty;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.annotations.VisibleForTesting;

public abstract class LaunchTask {

    public static final String NOT_AT_QUALITY_MESSAGE = "Images not at requested quality";

    private final ViewingFrame mainFrame;

    public LaunchTask(ViewingFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    protected boolean shouldRun() {
        return true;
    }

    @VisibleForTesting
    public abstract void execute() throws Exception;

    protected final void showStatus(String statusString) {
        Launch3rdPartyHandler.postStatus(mainFrame, statusString);
    }

    public final ViewingFrame getMainFrame() {
        return mainFrame;
    }
}
