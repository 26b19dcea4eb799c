/*
 * Supplies ClientConnection with the proxy client it builds at construction and the stream
 * sessions it registers once a channel connects.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.volumerendering.service.protocol.StreamSession;

import java.util.List;
import java.util.UUID;

import org.jboss.netty.channel.Channel;

public interface ClientConnectionFactory {

    public List<StreamSession> createSessions(Channel channel, UUID connectionId);

    public VrsProxyClient createVrsProxyClient(ProxyConnectionParameters connectionParams,
            ProxyConnectionListener listener);

}
