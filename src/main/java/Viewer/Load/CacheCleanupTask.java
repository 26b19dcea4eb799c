/*
 * Background task that never expires and resyncs the proxy manager's preferences; its id is the
 * instance itself.
 */
package Viewer.Load;

import com.syrobex.tools.lib.backgroundthread.BackgroundTask;

class CacheCleanupTask implements BackgroundTask {

  public Object getId() {
    return this;
  }

  public boolean isExpired() {
    return false;
  }

  public long getRetryPeriod() {
    // 15 minutes, 900,000 ms.
    return 1000 * 60 * 15;
  }

  public boolean execute() throws Exception {
    WaveletProxyManager.getInstance().syncPreferences();
    return false;
  }

  public void cleanUp() {
    //cleanup is no-op
  }

}
