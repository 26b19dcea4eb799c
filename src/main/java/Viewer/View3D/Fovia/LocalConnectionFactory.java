/*
 * Builds the client-side stream sessions for a connection to the local rendering server: a
 * mapped-byte-buffer session keyed by the connection UUID, plus a volume-loading session on the
 * network channel. Proxy clients are plain direct clients.
 */
package Viewer.View3D.Fovia;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.volumerendering.lib.client.ClientConnectionFactory;
import com.syrobex.volumerendering.lib.client.DirectVrsProxyClient;
import com.syrobex.volumerendering.lib.client.ProxyConnectionListener;
import com.syrobex.volumerendering.lib.client.VrsProxyClient;
import com.syrobex.volumerendering.lib.client.fovia.FoviaClientSession;
import com.syrobex.volumerendering.service.lib.VolumeLoadClientSession;
import com.syrobex.volumerendering.service.protocol.MappedByteBufferCommunicationChannelProvider;
import com.syrobex.volumerendering.service.protocol.StreamSession;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.jboss.netty.channel.Channel;

class LocalConnectionFactory implements ClientConnectionFactory {

    @Override
    public List<StreamSession> createSessions(Channel channel, UUID uuid) {
        List<StreamSession> streams = Lists.newArrayList();

        try {
            // The mapped buffer channel is named after the UUID string, and both buffer sizes are
            // 8192.
            streams.add(new FoviaClientSession(uuid, new MappedByteBufferCommunicationChannelProvider(
                    uuid.toString(), false), 8192, 8192));
        } catch (IOException e) {
            // When the channel cannot be created the error is only logged, and the returned list
            // then holds just the volume-loading session.
            DebugUtilities.printException("Unable to create a local client fovia stream.", e);
        }
        streams.add(new VolumeLoadClientSession(channel));

        // An immutable copy is returned, so callers cannot add or remove sessions.
        return ImmutableList.copyOf(streams);
    }

    @Override
    public VrsProxyClient createVrsProxyClient(ProxyConnectionParameters p, ProxyConnectionListener listener) {
        // Creates a new direct client on every call; the factory itself holds no state.
        return new DirectVrsProxyClient(p, listener);
    }
}
