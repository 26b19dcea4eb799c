/*
 * A mutable holder of connection settings with plain getters and setters; only the proxy type has
 * logic beyond storing a value. setProxyType records that the type changed, getProxyPort picks the
 * port that matches the type, and useProxy and toString are derived from it. The copy constructor
 * copies every setting but resets that change flag.
 */
package com.syrobex.lib.waveletclient;

/**
 * How to reach a server, directly or through a proxy: the destination, the proxy host with its
 * HTTP and wavelet proxy ports, whether SSL is used, the connect timeout, and the client's identity
 * (client id, user name and session id) sent when connecting.
 */
public class ProxyConnectionParameters
{
    /**
     * Connect timeout in milliseconds, used until setTimeout is called.
     */
    public static final int DEFAULT_TIMEOUT_MS = 30000;

    private String mClientId;
    private boolean mUseSsl;
    private String mProxyHost;
    private int mHttpProxyPort;
    private int mWaveletProxyPort;
    private ProxyType mProxyType;
    /**
     * Set only by setProxyType when the type actually changes; it is never cleared and is not
     * carried over by the copy constructor.
     */
    private boolean mProxyTypeModified;
    private String mUsername;
    private String mSessionId;
    /**
     * Neither the default nor the eight-argument constructor sets the destination: the host stays
     * null and the port 0 until the setters run.
     */
    private String mDestinationHost;
    private int mDestinationPort;
    private int mTimeout = DEFAULT_TIMEOUT_MS;

    public ProxyConnectionParameters()
    {
        // Defaults: empty client id, proxy host, user name and session id, no SSL, both proxy
        // ports 0 and no proxy.
        this("", false, "", 0, 0, ProxyType.NO_PROXY, "", "");
    }

    public ProxyConnectionParameters(String clientId, boolean useSsl, String proxyHost, int httpProxyPort,
                                     int waveletProxyPort, ProxyType proxyType, String username, String sessionId)
    {
        mClientId = clientId;
        mUseSsl = useSsl;
        mProxyHost = proxyHost;
        mHttpProxyPort = httpProxyPort;
        mWaveletProxyPort = waveletProxyPort;
        mProxyType = proxyType;
        mUsername = username;
        mSessionId = sessionId;
    }

    /**
     * A copy whose proxy type counts as not modified.
     */
    public ProxyConnectionParameters(ProxyConnectionParameters other)
    {
        // Chaining through the eight-argument constructor leaves mProxyTypeModified false,
        // whatever the original held.
        this(other.mClientId, other.mUseSsl, other.mProxyHost, other.mHttpProxyPort, other.mWaveletProxyPort,
             other.mProxyType, other.mUsername, other.mSessionId);
        // Destination and timeout are not constructor arguments, so they are copied field by field
        // after the chained call.
        mDestinationHost = other.mDestinationHost;
        mDestinationPort = other.mDestinationPort;
        mTimeout = other.mTimeout;
    }

    public String getClientId()
    {
        return mClientId;
    }

    public void setClientId(String clientId)
    {
        mClientId = clientId;
    }

    public boolean useSsl()
    {
        return mUseSsl;
    }

    public String getProxyHost()
    {
        return mProxyHost;
    }

    public int getHttpProxyPort()
    {
        return mHttpProxyPort;
    }

    public int getWaveletProxyPort()
    {
        return mWaveletProxyPort;
    }

    /**
     * The port of the proxy in use: the HTTP proxy port for an HTTP proxy, else the wavelet proxy
     * port.
     */
    public int getProxyPort()
    {
        // Example: with HTTP_PROXY, HTTP port 8080 and wavelet port 9000 the result is 8080; with
        // any other type, NO_PROXY included, it is 9000.
        return mProxyType == ProxyType.HTTP_PROXY ? mHttpProxyPort : mWaveletProxyPort;
    }

    public ProxyType getProxyType()
    {
        return mProxyType;
    }

    /**
     * A different proxy type marks the parameters as modified.
     */
    public void setProxyType(ProxyType proxyType)
    {
        // Setting the same type leaves the flag as it was; a null type counts as a change from a
        // non-null one.
        if (proxyType != mProxyType)
        {
            mProxyType = proxyType;
            mProxyTypeModified = true;
        }
    }

    /**
     * True once setProxyType has changed the proxy type of these parameters.
     */
    public boolean proxyTypeModified()
    {
        return mProxyTypeModified;
    }

    public boolean useProxy()
    {
        // A null type is treated like NO_PROXY.
        return mProxyType != null && mProxyType != ProxyType.NO_PROXY;
    }

    public String getUsername()
    {
        return mUsername;
    }

    public void setUsername(String username)
    {
        mUsername = username;
    }

    public String getSessionId()
    {
        return mSessionId;
    }

    public void setSessionId(String sessionId)
    {
        mSessionId = sessionId;
    }

    public String getDestinationHost()
    {
        return mDestinationHost;
    }

    public void setDestinationHost(String destinationHost)
    {
        mDestinationHost = destinationHost;
    }

    public int getDestinationPort()
    {
        return mDestinationPort;
    }

    public void setDestinationPort(int destinationPort)
    {
        mDestinationPort = destinationPort;
    }

    /**
     * The connect timeout in milliseconds.
     */
    public int getTimeout()
    {
        return mTimeout;
    }

    public void setTimeout(int timeout)
    {
        mTimeout = timeout;
    }

    @Override
    public String toString()
    {
        // Example: host h, port 104, SSL and an HTTP proxy p on 8080 give "h:104 (SSL) via ", then
        // the proxy type, then " p:8080"; without a proxy the via part is left out.
        return mDestinationHost + ":" + mDestinationPort + (mUseSsl ? " (SSL)" : "")
            + (useProxy() ? " via " + mProxyType + " " + mProxyHost + ":" + getProxyPort() : "");
    }
}
