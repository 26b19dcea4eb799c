/*
 * Background task, keyed by host key, that re-verifies one cached host and lapses once that host
 * leaves the cache.
 */
package Viewer.Load;

import Viewer.Preferences.PreferencesManager;

import com.syrobex.tools.lib.backgroundthread.BackgroundTask;

class HostCheckTask implements BackgroundTask {
  
  final WaveletProxyManager cache;
  private final String hostKey;

  HostCheckTask(WaveletProxyManager cache, String hostKey) {
    this.cache = cache;
    this.hostKey = hostKey;
  }

  public Object getId() {
    return hostKey;
  }

  public boolean isExpired() {
    CachedHostEntry entry = cache.findHost(hostKey);
    return entry == null;
  }

  public long getRetryPeriod() {
    // Ten minutes, 600,000 ms.
    return 1000 * 60 * 10;
  }

  public boolean execute() throws Exception {
    PreferencesManager manager = PreferencesManager.getInstance();
    CachedHostEntry entry = cache.findHost(hostKey);
    if (entry == null) {
      //host must have just been removed
      manager.removeWaveletProxyManagerHost(hostKey);

      // The stored preference for the host is dropped as well, and the task returns true.
      return true;
    }

    return cache.verifyHost(entry);
  }

  public void cleanUp() {
    // Removing the host also makes isExpired true for this key.
    cache.removeHost(hostKey);
  }

}
