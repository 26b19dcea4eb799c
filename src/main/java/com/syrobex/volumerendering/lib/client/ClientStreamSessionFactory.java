/*
 * Default factory for ClientConnection: each connected channel gets exactly one
 * FoviaClientSession, and the proxy client is a RemoteVrsProxyClient built from the given
 * parameters and listener.
 */
package com.syrobex.volumerendering.lib.client;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.volumerendering.lib.client.fovia.FoviaClientSession;
import com.syrobex.volumerendering.service.protocol.DefaultCommunicationChannelProvider;
import com.syrobex.volumerendering.service.protocol.StreamSession;

import java.util.List;
import java.util.UUID;

import org.jboss.netty.channel.Channel;

public class ClientStreamSessionFactory implements ClientConnectionFactory {

    /**
     * 1024 * 512 = 524,288-byte read buffer and an 8,192-byte write buffer, passed to every
     * session this factory creates.
     */
    private static final int READ_BUFFER_SIZE = 1024 * 512;
    private static final int WRITE_BUFFER_SIZE = 8192;

    @Override
    public List<StreamSession> createSessions(Channel channel, UUID connectionId) {
        // Returns an immutable one-element list whose session reaches the channel through a
        // DefaultCommunicationChannelProvider; the cast fixes the list's element type as
        // StreamSession.
        return ImmutableList.of((StreamSession) new FoviaClientSession(connectionId, new DefaultCommunicationChannelProvider(
                channel), READ_BUFFER_SIZE, WRITE_BUFFER_SIZE));
    }

    @Override
    public VrsProxyClient createVrsProxyClient(ProxyConnectionParameters connectionParams,
            ProxyConnectionListener listener) {
        return new RemoteVrsProxyClient(connectionParams, listener);
    }
}
