/*
 * A proxy client that opens its socket to the destination host and port and sets the link up with
 * a plain connection request, with no proxy in between.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.waveletclient.ProxyConnectionParameters;

import java.net.InetSocketAddress;

/**
 * Connects straight to the destination.
 */
public class DirectVrsProxyClient extends VrsProxyClient {

    public DirectVrsProxyClient(ProxyConnectionParameters connectionParameters, ProxyConnectionListener listener) {
        super(connectionParameters, listener);
    }

    @Override
    protected ProxyConnectionHandler createConnectionHandler(ConnectionListener connectionListener) {
        // The handler reads the same parameters that getAddress reads, so the request goes to the
        // host the socket connects to.
        return new ConnectionRequestHandler(getConnectionParameters(), connectionListener);
    }

    @Override
    protected InetSocketAddress getAddress() {
        return new InetSocketAddress(getConnectionParameters().getDestinationHost(),
                getConnectionParameters().getDestinationPort());
    }
}
