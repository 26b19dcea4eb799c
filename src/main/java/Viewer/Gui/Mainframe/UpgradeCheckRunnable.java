/*
 * Carries the upgrade URL, the check-only flag, the latch and the parent frame from
 * checkForUpgrade onto the event thread. It hands them to UpgradePanel.runUpgradeCheck, which
 * receives the same latch that the performer blocks on. checkOnly is the performer's quiet
 * argument.
 */
package Viewer.Gui.Mainframe;

import Viewer.Gui.Upgrade.UpgradePanel;

import java.awt.Frame;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

class UpgradeCheckRunnable implements Runnable {

    final URL url;
    final boolean checkOnly;
    final CountDownLatch completionLatch;
    final Frame parentFrame;

    final ApplicationStartupPerformer owner;

    UpgradeCheckRunnable(ApplicationStartupPerformer owner, URL url, boolean checkOnly, CountDownLatch completionLatch, Frame parentFrame) {
        this.owner = owner;
        this.url = url;
        this.checkOnly = checkOnly;
        this.completionLatch = completionLatch;
        this.parentFrame = parentFrame;
    }

    @Override
    public void run() {
        UpgradePanel.runUpgradeCheck(url, checkOnly, completionLatch, parentFrame);
    }
}
