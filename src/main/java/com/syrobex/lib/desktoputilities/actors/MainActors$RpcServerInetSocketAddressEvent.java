package com.syrobex.lib.desktoputilities.actors;

import java.net.InetSocketAddress;

/**
 * Published after each answered status request, carrying the server's name and address.
 */
public class MainActors$RpcServerInetSocketAddressEvent {

    public final String mServerName;
    public final InetSocketAddress mInetSocketAddress;

    public MainActors$RpcServerInetSocketAddressEvent(String serverName, InetSocketAddress inetSocketAddress) {
        mServerName = serverName;
        mInetSocketAddress = inetSocketAddress;
    }
}
