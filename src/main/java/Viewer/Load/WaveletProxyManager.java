/*
 * Caches, per host key, whether J2C and VRS hosts should go through a proxy and which proxy type
 * each proxy host uses. Every stored entry is written to the preferences, and entries that use a
 * proxy get a background verification task. One instance is created lazily, and
 * startVerificationTask restores saved hosts and schedules a maintenance task. The lookup methods
 * refresh a hit's timestamp, drop expired entries and store a default entry on a miss. Policies
 * come from a WaveletProxyStrategy, which create lets callers supply.
 */
package Viewer.Load;

import Viewer.Gui.Mainframe.CViewer;
import Viewer.Preferences.PreferencesManager;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.ProxyType;
import com.syrobex.tools.lib.backgroundthread.BackgroundTaskScheduler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

public class WaveletProxyManager
{
  /**
   * Delay for verifications that are not immediate: 600000 ms is 10 minutes.
   */
  private static final long VERIFY_DELAY_MS = 600000L;
  /**
   * Passed to the scheduler together with the maintenance task: 900000 ms is 15 minutes.
   */
  private static final long VERIFY_PERIOD_MS = 900000L;
  /**
   * New entries are verified with no delay; replaced and restored entries wait VERIFY_DELAY_MS.
   */
  private static final boolean SKIP_VERIFY_ON_NEW = true;
  private static final boolean VERIFY_ON_STARTUP = false;
  private static WaveletProxyManager instance;
  /**
   * Keyed by getHostKey, so a J2C host, a VRS host and a proxy with the same name occupy separate
   * entries.
   */
  private final Map<String, CachedHostEntry> hosts = new HashMap();
  private final BackgroundTaskScheduler scheduler;
  private final WaveletProxyStrategy connectionFactory;

  private WaveletProxyManager(BackgroundTaskScheduler scheduler, WaveletProxyStrategy connectionFactory)
  {
    this.scheduler = scheduler;
    this.connectionFactory = connectionFactory;
  }

  public static synchronized WaveletProxyManager getInstance()
  {
    if (instance == null)
    {
      instance = new WaveletProxyManager(CViewer.getBackgroundScheduler(), createDefaultFactory());
    }
    return instance;
  }

  private static WaveletProxyStrategy createDefaultFactory()
  {
    return new WaveletProxyStrategy()
    {
      @Override
      public AbstractProxyPolicy getPolicy(WaveletProxyManagerHostInfo.HostType hostType, boolean verifyImmediately)
      {
        // J2C hosts get SeriesLoaderFactory policies and VRS hosts VrsProxyVerifier policies;
        // proxy hosts go through getProxyPolicy, so any other type passed here throws.
        if (hostType == WaveletProxyManagerHostInfo.HostType.J2C_HOST)
          return new SeriesLoaderFactory(verifyImmediately);
        if (hostType == WaveletProxyManagerHostInfo.HostType.VRS_HOST)
          return new VrsProxyVerifier(verifyImmediately);
        throw new IllegalArgumentException("Unexpected hostType: " + hostType);
      }

      @Override
      public WaveletProxyVerifier getProxyPolicy(ProxyType proxyType)
      {
        return new WaveletProxyVerifier(proxyType);
      }
    };
  }

  public static void startVerificationTask()
  {
    WaveletProxyManager manager = getInstance();

    // Saved hosts are restored before the maintenance task is scheduled; restored entries that use
    // a proxy get delayed verification.
    manager.restoreHosts(PreferencesManager.getInstance().getWaveletProxyManagerHosts());

    HostMaintenanceTask maintenanceTask = new HostMaintenanceTask();
    manager.scheduler.schedule(maintenanceTask, VERIFY_PERIOD_MS);
  }

  public synchronized boolean checkJ2cHost(String host, int port, boolean useSsl)
  {
    return checkHost(WaveletProxyManagerHostInfo.HostType.J2C_HOST, host, port, useSsl);
  }

  public synchronized boolean checkVrsHost(String host, int port, boolean useSsl)
  {
    return checkHost(WaveletProxyManagerHostInfo.HostType.VRS_HOST, host, port, useSsl);
  }

  private boolean checkHost(WaveletProxyManagerHostInfo.HostType hostType, String host, int port, boolean useSsl)
  {
    // On a miss, an entry whose policy is built with true is stored and true is returned; on a
    // hit, the cached policy's isUseProxy gives the answer.
    CachedHostEntry entry = refreshHost(new WaveletProxyManagerHostInfo(hostType, host, port, useSsl));
    if (entry == null)
    {
      boolean skipVerify = true;
      updateHost(new WaveletProxyManagerHostInfo(hostType, host, port, useSsl), skipVerify);
      return skipVerify;
    }
    return ((AbstractProxyPolicy)entry.getPolicy()).isUseProxy();
  }

  public synchronized ProxyType getProxyType(String host, int port, boolean useSsl)
  {
    // An unknown proxy host defaults to WAVELET_PROXY, and that default is stored as its entry.
    CachedHostEntry entry = refreshHost(new WaveletProxyManagerHostInfo(WaveletProxyManagerHostInfo.HostType.PROXY_HOST, host, port, useSsl));
    if (entry == null)
    {
      ProxyType proxyType = ProxyType.WAVELET_PROXY;
      updateProxyHost(host, port, useSsl, proxyType);
      return proxyType;
    }

    return ((WaveletProxyVerifier)entry.getPolicy()).getProxyType();
  }

  public synchronized void updateJ2cHost(String host, int port, boolean useSsl, boolean skipVerify)
  {
    updateHost(new WaveletProxyManagerHostInfo(WaveletProxyManagerHostInfo.HostType.J2C_HOST, host, port, useSsl), skipVerify);
  }

  public synchronized void updateVrsHost(String host, int port, boolean useSsl, boolean skipVerify)
  {
    updateHost(new WaveletProxyManagerHostInfo(WaveletProxyManagerHostInfo.HostType.VRS_HOST, host, port, useSsl), skipVerify);
  }

  void updateHost(WaveletProxyManagerHostInfo hostInfo, boolean skipVerify)
  {
    // Not synchronized itself; the public callers shown hold the manager's lock when they call it.
    updateHostEntry(hostInfo, connectionFactory.getPolicy(hostInfo.getHostType(), skipVerify), findHost(hostInfo.getHostKey()));
  }

  public synchronized void updateProxyHost(String host, int port, boolean useSsl, ProxyType proxyType)
  {
    WaveletProxyManagerHostInfo hostInfo = new WaveletProxyManagerHostInfo(WaveletProxyManagerHostInfo.HostType.PROXY_HOST, host, port, useSsl);

    updateHostEntry(hostInfo, connectionFactory.getProxyPolicy(proxyType), findHost(hostInfo.getHostKey()));
  }

  // Stores a new entry, or replaces an existing one only when its policy changed.
  private void updateHostEntry(WaveletProxyManagerHostInfo hostInfo, ProxyPolicy policy, CachedHostEntry hostEntry)
  {
    // A new entry gets the current time and immediate verification. A changed policy keeps the old
    // timestamp and waits VERIFY_DELAY_MS. An equal policy leaves the cache, the preferences and
    // the schedule untouched.
    if (hostEntry == null)
    {
      storeAndSchedule(createHostEntry(hostInfo, policy, new Date()), SKIP_VERIFY_ON_NEW);
    }
    else if (!hostEntry.getPolicy().equals(policy))
    {
      storeAndSchedule(createHostEntry(hostInfo, policy, hostEntry.getTimestamp()), !SKIP_VERIFY_ON_NEW);
    }
  }

  static WaveletProxyManager create(BackgroundTaskScheduler scheduler, WaveletProxyStrategy connectionFactory)
  {
    return new WaveletProxyManager(scheduler, connectionFactory);
  }

  synchronized void restoreHosts(List<CachedHostEntry> hosts)
  {
    for (CachedHostEntry host : hosts)
    {
      storeAndSchedule(host, !SKIP_VERIFY_ON_NEW);
    }
  }

  synchronized List<CachedHostEntry> getAllHosts()
  {
    // Returns a copy, so callers can iterate without holding the lock.
    return new ArrayList(this.hosts.values());
  }

  Date getLastChecked(String host)
  {
    // findHost returns null for an unknown or expired host, and calling getTimestamp on it then
    // throws NullPointerException.
    CachedHostEntry hostEntry = findHost(host);

    return hostEntry.getTimestamp();
  }

  List getIds()
  {
    Transformer cachedHostEntryIdTransformer = new Transformer()
    {
      @Override
      public Object transform(Object input)
      {
        HostCheckTask checkTask = (HostCheckTask)input;
        return checkTask.getId();
      }
    };
    // Ids are read from every item the scheduler holds, each cast to HostCheckTask.
    List scheduled = this.scheduler.getAllItems();

    return new ArrayList(CollectionUtils.collect(scheduled, cachedHostEntryIdTransformer));
  }

  private CachedHostEntry createHostEntry(WaveletProxyManagerHostInfo hostInfo, ProxyPolicy policy, Date date)
  {
    return new CachedHostEntry(hostInfo, policy, date);
  }

  // Returns the cached entry for the key, dropping it first if it has expired.
  synchronized CachedHostEntry findHost(String host)
  {
    CachedHostEntry hostEntry = this.hosts.get(host);

    // Expiry is checked on every lookup, so an expired entry is removed from the cache the first
    // time it is found.
    if ((hostEntry != null) && (hostEntry.isExpired()))
    {
      removeHost(hostEntry.getHostName());
      hostEntry = null;
    }
    return hostEntry;
  }

  private synchronized CachedHostEntry refreshHost(WaveletProxyManagerHostInfo host)
  {
    CachedHostEntry cachedEntry = findHost(host.getHostKey());

    if (cachedEntry != null)
    {
      // The refreshed entry keeps the cached type, address and policy but takes the caller's port,
      // SSL flag and a new timestamp. It replaces the old entry in the cache only; it is not
      // written to the preferences or rescheduled.
      cachedEntry = createHostEntry(new WaveletProxyManagerHostInfo(cachedEntry.getHostType(), cachedEntry.getAddress(), host.getPort(), host.isSsl()), cachedEntry.getPolicy(), new Date());

      storeHost(cachedEntry);
    }
    else
    {
      DebugManager.getDefault().printTrace(host.getHost() + ":" + host.getPort() + " is a new host, will use " + host.getHostType().toString() + " for the first connection");
    }

    return cachedEntry;
  }

  private synchronized void storeHost(CachedHostEntry host)
  {
    this.hosts.put(host.getHostName(), host);
  }

  private synchronized void storeAndSchedule(CachedHostEntry host, boolean skip)
  {
    storeHost(host);
    PreferencesManager.getInstance().putWaveletProxyManagerHost(host);

    // Only entries that use a proxy get a verification task.
    if (host.shouldUseProxy())
    {
      DebugManager.getDefault().printTrace("Scheduling verification for " + host.toString());

      // With skip the check runs at once; otherwise it waits 10 minutes.
      long delay = skip ? 0L : VERIFY_DELAY_MS;
      this.scheduler.schedule(new HostCheckTask(this, host.getHostName()), delay);
    }
  }

  final boolean verifyHost(CachedHostEntry host)
  {
    return host.verify(this);
  }

  final synchronized void removeHost(String host)
  {
    this.hosts.remove(host);
  }

  // Writes all cached hosts to the preferences and removes stored hosts that are no longer cached.
  void syncPreferences()
  {
    PreferencesManager prefs = PreferencesManager.getInstance();

    // Ids left in the set after the loop belong to stored hosts that are no longer cached, and
    // those are removed from the preferences.
    Set<String> ids = new HashSet(prefs.listWaveletProxyManagerHostIds());
    for (CachedHostEntry host : getAllHosts())
    {
      prefs.putWaveletProxyManagerHost(host);

      ids.remove(host.getHostName());
    }

    prefs.removeWaveletProxyManagerHosts(ids);
  }
}
