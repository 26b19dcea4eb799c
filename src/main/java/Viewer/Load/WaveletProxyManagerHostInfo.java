/*
 * Describes a host the proxy manager tracks, with immutable fields for type, name, port and SSL
 * flag. getHostKey derives the cache key from the type and name only, so entries that differ only
 * in port or SSL share a key. HostType carries the labels that toString prints and getEnum looks
 * up.
 */
package Viewer.Load;

import java.util.HashMap;
import java.util.Map;

public class WaveletProxyManagerHostInfo
{
  private final HostType hostType;
  private final String host;
  private final int port;
  private final boolean useSsl;

  public WaveletProxyManagerHostInfo(WaveletProxyManagerHostInfo other)
  {
    this.hostType = other.hostType;
    this.host = other.host;
    this.port = other.port;
    this.useSsl = other.useSsl;
  }

  public WaveletProxyManagerHostInfo(HostType hostType, String host, int port, boolean useSsl)
  {
    this.hostType = hostType;
    this.host = host;
    this.port = port;
    this.useSsl = useSsl;
  }

  public HostType getHostType()
  {
    return this.hostType;
  }

  public String getHost() {
    return this.host;
  }

  public int getPort() {
    return this.port;
  }

  public boolean isSsl() {
    return this.useSsl;
  }

  public String getHostKey()
  {
    // For a host named h the keys are proxy:h, vrs:h, or plain h for J2C hosts.
    if (getHostType() == HostType.PROXY_HOST)
      return proxyHostKey(getHost());
    if (getHostType() == HostType.VRS_HOST)
      return vrsHostKey(getHost());
    return j2cHostKey(getHost());
  }

  @Override
  public String toString()
  {
    return "hostKey=" + getHostKey() + " hostType=" + getHostType().toString() + " [" + getHost() + ":" + getPort() + "] ssl=" + isSsl();
  }

  static String proxyHostKey(String host)
  {
    return "proxy:" + host;
  }

  static String vrsHostKey(String host)
  {
    return "vrs:" + host;
  }

  static String j2cHostKey(String host)
  {
    return host;
  }

  public static enum HostType
  {
    J2C_HOST("WaveletHost"),
    VRS_HOST("VrsHost"),
    PROXY_HOST("ProxyHost");

    private static final Map<String, HostType> typesByName;
    private final String label;

    /**
     * Looks up by label such as WaveletHost, not by constant name; an unknown label gives null.
     */
    public static HostType getEnum(String name)
    {
      return typesByName.get(name);
    }

    /**
     * Filled after the constants exist, keyed by each constant's label from toString.
     */
    static
    {
      typesByName = new HashMap();

      typesByName.put(J2C_HOST.toString(), J2C_HOST);

      typesByName.put(PROXY_HOST.toString(), PROXY_HOST);

      typesByName.put(VRS_HOST.toString(), VRS_HOST);
    }

    private HostType(String label)
    {
      this.label = label;
    }

    @Override
    public String toString()
    {
      return this.label;
    }
  }
}
