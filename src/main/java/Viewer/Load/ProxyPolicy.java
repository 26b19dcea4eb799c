/*
 * Contract for how long a host's proxy choice lasts, whether to use the proxy, and how to verify
 * it.
 */
package Viewer.Load;

public interface ProxyPolicy {

  long getValidityPeriod();

  boolean shouldUseProxy();

  boolean verify(CachedHostEntry hostEntry, WaveletProxyManager cache);

  TagMatcher getConnectionTester();

  boolean equals(Object obj);

}
