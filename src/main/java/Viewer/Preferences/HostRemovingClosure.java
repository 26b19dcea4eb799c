/*
 * Deletes the host entry for each id passed to execute by delegating to the manager, which ignores
 * ids with no stored node.
 */
package Viewer.Preferences;

import org.apache.commons.collections.Closure;

class HostRemovingClosure implements Closure
{
  final PreferencesManager manager;

  HostRemovingClosure(final PreferencesManager manager)
  {
    this.manager = manager;
  }

  public void execute(final Object object)
  {
    String hostId = (String)object;
    manager.removeWaveletProxyManagerHost(hostId);
  }
}
