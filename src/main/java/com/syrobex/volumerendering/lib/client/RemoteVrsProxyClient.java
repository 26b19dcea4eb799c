/*
 * Chooses the route to a remote service from the parameters. When a proxy is set, the socket goes
 * to the proxy host's wavelet port and a wavelet proxy handler sets up the link. Otherwise it
 * connects straight to the destination with a plain connection request, as the direct client does.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.waveletclient.ProxyConnectionParameters;

import java.net.InetSocketAddress;

/**
 * Connects to a remote service through the wavelet proxy when a proxy is set, else straight to
 * the destination.
 */
public class RemoteVrsProxyClient extends VrsProxyClient {

    public RemoteVrsProxyClient(ProxyConnectionParameters connectionParameters, ProxyConnectionListener listener) {
        super(connectionParameters, listener);
    }

    @Override
    protected ProxyConnectionHandler createConnectionHandler(ConnectionListener connectionListener) {
        // useProxy decides both the handler here and the address in getAddress, so the two always
        // agree on whether a proxy is in between.
        if (getConnectionParameters().useProxy()) {
            return new WaveletProxyConnectionHandler(getConnectionParameters(), connectionListener);
        }
        return new ConnectionRequestHandler(getConnectionParameters(), connectionListener);
    }

    @Override
    protected InetSocketAddress getAddress() {
        ProxyConnectionParameters params = getConnectionParameters();
        if (params.useProxy()) {
            return new InetSocketAddress(params.getProxyHost(), params.getWaveletProxyPort());
        }
        return new InetSocketAddress(params.getDestinationHost(), params.getDestinationPort());
    }
}
