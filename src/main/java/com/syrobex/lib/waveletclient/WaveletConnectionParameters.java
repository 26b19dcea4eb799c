/*
 * Adds no state or behaviour to ProxyConnectionParameters; both constructors pass straight
 * through, so the copy constructor also resets the proxy-type change flag as the parent's does.
 */
package com.syrobex.lib.waveletclient;

/**
 * The connection parameters of a wavelet server.
 */
public class WaveletConnectionParameters extends ProxyConnectionParameters
{
    public WaveletConnectionParameters(String clientId, boolean useSsl, String proxyHost, int httpProxyPort,
                                       int waveletProxyPort, ProxyType proxyType, String username, String sessionId)
    {
        super(clientId, useSsl, proxyHost, httpProxyPort, waveletProxyPort, proxyType, username, sessionId);
    }

    public WaveletConnectionParameters(ProxyConnectionParameters other)
    {
        super(other);
    }
}
