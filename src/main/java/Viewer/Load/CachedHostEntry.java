/*
 * Cached record of a host, the proxy policy chosen for it and when that choice was made. Its
 * validity period, proxy use and verification all come from that policy.
 */
package Viewer.Load;

import Viewer.Load.WaveletProxyManagerHostInfo.HostType;

import java.util.Date;

public class CachedHostEntry {

  private final WaveletProxyManagerHostInfo hostInfo;
  private final ProxyPolicy policy;
  private final Date timestamp;

  public CachedHostEntry(WaveletProxyManagerHostInfo hostInfo, ProxyPolicy policy, Date timestamp) {
    this.hostInfo = hostInfo;
    this.policy = policy;
    this.timestamp = timestamp;
  }

  public String getHostName() {
    return hostInfo.getHostKey();
  }

  public String getAddress() {
    return hostInfo.getHost();
  }

  public int getPort() {
    return hostInfo.getPort();
  }

  public Date getTimestamp() {
    return timestamp;
  }

  public boolean isSecure() {
    return hostInfo.isSsl();
  }

  public HostType getHostType() {
    return hostInfo.getHostType();
  }

  public long getValidityPeriod() {
    return policy.getValidityPeriod();
  }

  public boolean shouldUseProxy() {
    return policy.shouldUseProxy();
  }

  public boolean verify(WaveletProxyManager cache) {
    return policy.verify(this, cache);
  }

  public ProxyPolicy getPolicy() {
    return policy;
  }

  public WaveletProxyManagerHostInfo getHostInfo() {
    return hostInfo;
  }

  public boolean isExpired() {
    // Under a one-week policy, an entry stamped at T expires once the current time passes T +
    // 604,800,000 ms; exactly T + 604,800,000 ms is not yet expired.
    long expiryTime = getTimestamp().getTime() + getValidityPeriod();
    return getCurrentTime() > expiryTime;
  }

  /**
   * isExpired reads the clock only through this method.
   */
  long getCurrentTime() {
    return System.currentTimeMillis();
  }

  public String toString() {
    return getAddress() + ":" + getPort() + " " + getPolicy().toString() + " " + getTimestamp().toString();
  }

}
