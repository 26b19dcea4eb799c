/*
 * Resolves each host id passed to execute through the manager and appends every non-null entry to
 * the caller's list, so ids that fail to load are skipped. getWaveletProxyManagerHosts creates one
 * per call and reads the list it filled.
 */
package Viewer.Preferences;

import Viewer.Load.CachedHostEntry;

import java.util.List;

import org.apache.commons.collections.Closure;

/**
 * Used for loading stored cached hosts
 *
 */
class HostLoadingClosure
  implements Closure
{
  final List hosts;

  final PreferencesManager manager;

  HostLoadingClosure(final PreferencesManager manager, final List hosts)
  {
    this.manager = manager;
    this.hosts = hosts;
  }

  public void execute(final Object object)
  {
    String hostId = (String) object;
    CachedHostEntry host = manager.getWaveletProxyManagerHost(hostId);
    if (host != null)
    {
      hosts.add(host);
    }
  }
}
