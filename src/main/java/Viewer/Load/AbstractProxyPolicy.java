/*
 * Decides whether a host is reached through a proxy and how long that choice stays cached. verify
 * tests a proxied host directly with the subclass's connection tester and records the result in
 * the proxy manager, so a host that answers directly stops using the proxy. Equality depends only
 * on the concrete class and the useProxy flag.
 */
package Viewer.Load;

import Viewer.Load.WaveletProxyManagerHostInfo.HostType;

import com.syrobex.lib.logging.DebugManager;

public abstract class AbstractProxyPolicy implements ProxyPolicy {
  
  /**
   * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
   */
  private final static long oneWeekMillis = 7L * 24 * 60 * 60 * 1000;
  private final static long directTtlMillis = oneWeekMillis;
  private final static long proxyTtlMillis = 4 * oneWeekMillis;
  /**
   * In milliseconds, so two seconds.
   */
  private final static int connectTimeout = 2000;
  private final boolean useProxy;
  
  public AbstractProxyPolicy(boolean useProxy) {
    super();
    this.useProxy = useProxy;
  }

  /**
   * Returns the timeout period for connection attempts. Derived classes may
   * override it to change the default value.
   */
  protected int getConnectTimeout() {
    return connectTimeout;
  }

  /**
   * Returns a tag matcher used to test the connection.
   */
  @Override
  public abstract TagMatcher getConnectionTester();
  
  public boolean isUseProxy() {
    return useProxy;
  }
  
  /* (non-Javadoc)
   * @see Viewer.Load.ProxyPolicy#getValidityPeriod()
   */
  public long getValidityPeriod() {
    // When useProxy is true the entry lasts one week (604,800,000 ms); when it is false it lasts
    // four weeks (2,419,200,000 ms).
    return isUseProxy() ? directTtlMillis : proxyTtlMillis;  //millisecond
  }
  
  /* (non-Javadoc)
   * @see Viewer.Load.ProxyPolicy#shouldUseProxy()
   */
  public boolean shouldUseProxy() {
    return isUseProxy();
  }

  /* (non-Javadoc)
   * @see Viewer.Load.ProxyPolicy#verify(Viewer.Load.CachedHostEntry, Viewer.Load.WaveletProxyManager)
   */
  public boolean verify(CachedHostEntry hostEntry, WaveletProxyManager cache) {
    // A policy that does not use the proxy reports success without testing and leaves the cache
    // unchanged.
    if (!shouldUseProxy()) {
      return true;
    }
    HostType hostType = hostEntry.getHostType();
    DebugManager.getDefault().printTrace(
        "Verifying " + hostType + ": " + hostEntry.toString());
    ProxyPolicy policy = this;
    TagMatcher connectionTester = policy.getConnectionTester();
    boolean reachable = connectionTester.accepts(hostEntry.getAddress(), hostEntry.getPort(), hostEntry.isSecure());
    if (reachable) {
      DebugManager.getDefault().printTrace(
          "Host [ " + hostEntry.toString() + "] is reachable, promoting " + hostType + " to direct");
    } else {
      DebugManager.getDefault().printTrace(
          "Host [ " + hostEntry.toString() + "] is unreachable, " + hostType + " will keep using proxy");
    }
    //Keep the host on the proxy only if it is unreachable directly.
    cache.updateHost(hostEntry.getHostInfo(), !reachable);
    return reachable;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // 1231 and 1237 are the values Boolean.hashCode uses, giving 1262 for true and 1268 for false.
    result = prime * result + (useProxy ? 1231 : 1237);
    return result;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // The classes must match exactly, so two different subclasses with the same flag are not
    // equal.
    if (getClass() != obj.getClass()) {
      return false;
    }
    AbstractProxyPolicy other = (AbstractProxyPolicy) obj;
    if (useProxy != other.useProxy) {
      return false;
    }
    return true;
  }
  
  public String toString() {
    return getClass().getSimpleName() + ": UseProxy=" + isUseProxy();
  }

}
