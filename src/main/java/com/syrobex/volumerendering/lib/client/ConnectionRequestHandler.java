/*
 * The first handler in setting up a Netty 3 connection to a service. When the channel connects, or
 * when the handler is given a connected channel, it adds a frame decoder keyed by its own name. It
 * then writes one framed request on the connection management stream and waits for the single
 * reply. A valid reply yields the connection id, after which the handler removes itself and passes
 * a CONNECTED event to the connection listener. Any IOException thrown here reaches the base
 * class, which logs it and closes the channel.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.volumerendering.service.protocol.ProtocolUtils;
import com.syrobex.volumerendering.service.protocol.StreamType;
import com.syrobex.volumerendering.service.protocol.VolumeRenderingMessage;

import java.io.IOException;
import java.util.UUID;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelState;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.UpstreamChannelStateEvent;

/**
 * Asks the volume rendering service for a connection: the request carries the client id, the user
 * name and the session id, and the reply the id of the new connection. The connection listener is
 * then told, and the handler leaves the pipeline to the message dispatcher behind it.
 */
public class ConnectionRequestHandler extends ProxyConnectionHandler {

    /**
     * The handler's name in the pipeline, also passed on when the frame decoder is added.
     */
    static final String PIPELINE_KEY = "connectionRequestHandler";

    public ConnectionRequestHandler(ProxyConnectionParameters proxyConnectionParameters,
            ConnectionListener connectionListener) {
        super(proxyConnectionParameters, connectionListener, PIPELINE_KEY);
    }

    @Override
    public boolean useSsl() {
        return getProxyConnectionParameters().useSsl();
    }

    @Override
    public void sendConnectRequest(Channel channel) throws IOException {
        // The decoder is added before the request goes out, so it is in place when the reply comes
        // back; handleMessage casts that reply to a ChannelBuffer.
        VolumeRenderingClientPipelineFactory.addFrameDecoder(channel.getPipeline(), PIPELINE_KEY);
        ProxyConnectionParameters params = getProxyConnectionParameters();
        ChannelBuffer content = ChannelBuffers.dynamicBuffer();
        // Missing values are sent as empty strings, so the request always carries three strings in
        // the same order.
        ProtocolUtils.writeString(content, nullToEmpty(params.getClientId()));
        ProtocolUtils.writeString(content, nullToEmpty(params.getUsername()));
        ProtocolUtils.writeString(content, nullToEmpty(params.getSessionId()));
        channel.write(VolumeRenderingClientPipelineFactory.frame(StreamType.CONNECTION_MANAGEMENT_STREAM, content));
    }

    @Override
    public void handleMessage(Object message, Channel channel) throws IOException {
        VolumeRenderingMessage reply = ProtocolUtils.readVolumeRenderingMessage((ChannelBuffer) message);
        // Only a reply on the connection management stream is accepted; any other stream fails the
        // connection.
        if (reply.getStreamType() != StreamType.CONNECTION_MANAGEMENT_STREAM) {
            throw new IOException("Unexpected reply to a connection request: " + reply.getStreamType());
        }
        UUID connectionId;
        try {
            // The reply text must parse as a UUID; a malformed one becomes an IOException, so the
            // base class closes the channel.
            connectionId = UUID.fromString(ProtocolUtils.readString(reply.getContent()));
        } catch (IllegalArgumentException e) {
            throw new IOException("Invalid connection id", e);
        }
        // A CONNECTED event is built here for the listener, carrying this channel and its remote
        // address.
        ChannelStateEvent connected = new UpstreamChannelStateEvent(channel, ChannelState.CONNECTED,
                channel.getRemoteAddress());
        // Removed first, so that the messages the listener's sessions are sent reach the dispatcher.
        channel.getPipeline().remove(this);
        getConnectionListener().channelConnected(connected, connectionId);
    }

    private static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
