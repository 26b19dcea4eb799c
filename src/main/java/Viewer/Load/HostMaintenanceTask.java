/*
 * Keeps the stored wavelet host preferences in step with the cache by calling
 * WaveletProxyManager.syncPreferences on each execute; the task has a fixed id, never expires and
 * has nothing to clean up.
 */
package Viewer.Load;

import com.syrobex.tools.lib.backgroundthread.BackgroundTask;

/**
 * Every fifteen minutes writes the cached wavelet hosts to the preferences and drops stored hosts
 * that are no longer cached. It never finishes.
 */
class HostMaintenanceTask implements BackgroundTask {
    /**
     * 900000 ms is fifteen minutes: 15 × 60 × 1000.
     */
    private static final long MAINTENANCE_PERIOD_MS = 900000L;

    @Override
    public Object getId() {
        return "WaveletProxyManager maintenance";
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public long getRetryPeriod() {
        return MAINTENANCE_PERIOD_MS;
    }

    @Override
    public boolean execute() throws Exception {
        WaveletProxyManager.getInstance().syncPreferences();
        return false;
    }

    @Override
    public void cleanUp() {
        // never done, so there is nothing to release
    }
}
