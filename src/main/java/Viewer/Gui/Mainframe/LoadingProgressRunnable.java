/*
 * Switches the frame's status bar to indeterminate progress with the localized loading text;
 * showLoadingStatus queues it so it runs on the AWT event thread.
 */
package Viewer.Gui.Mainframe;

import Viewer.Gui.Statusbar.StatusBarController;

class LoadingProgressRunnable
implements Runnable {
    final ViewingFrame frame;

    LoadingProgressRunnable(ViewingFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        StatusBarController statusBar = this.frame.getStatusbar();
        statusBar.setIndeterminateProgress(true);
        statusBar.setProgressText(MainframeMessages.getMessage("ViewingFrame.Loading.Progress.Text"));
    }
}
