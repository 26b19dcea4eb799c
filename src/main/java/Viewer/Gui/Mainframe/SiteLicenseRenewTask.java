/*
 * Background task that reruns the DICOM site license check for the most recent session and
 * discards the result. It never reports itself expired, gives 3600000L as its retry period, and
 * execute always returns false.
 */
package Viewer.Gui.Mainframe;

import Viewer.Session.SessionManager;

import com.syrobex.tools.lib.backgroundthread.BackgroundTask;

final class SiteLicenseRenewTask implements BackgroundTask {

    SiteLicenseRenewTask() {
    }

    @Override
    public Object getId() {
        return "SiteLicenseRenewTask";
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public long getRetryPeriod() {
        return 3600000L;
    }

    @Override
    public boolean execute() throws Exception {
        ApplicationStartupPerformer.hasDicomSiteLicense(SessionManager.getInstance().getMostRecentSession());
        return false;
    }

    @Override
    public void cleanUp() {
    }
}
