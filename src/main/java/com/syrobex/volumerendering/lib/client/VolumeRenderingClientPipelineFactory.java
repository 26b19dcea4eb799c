/*
 * Builds one pipeline per channel: an optional client-mode SSL handler, then a fresh connection
 * handler from the proxy client, then a message dispatcher. The proxy client's wrapped listener is
 * made once and given to every handler, so each completed setup ends the client's wait.
 * addFrameDecoder and frame share one message layout: a 4-byte stream type, a 4-byte content
 * length, then the content.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.volumerendering.service.protocol.MessageDispatcher;
import com.syrobex.volumerendering.service.protocol.StreamType;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import java.security.NoSuchAlgorithmException;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.jboss.netty.handler.ssl.SslHandler;

/**
 * The pipeline of a connection to a volume rendering service: the proxy client's connection
 * handler, which sets the connection up and then leaves, in front of the dispatcher that hands
 * each message to the session of its stream.
 */
public class VolumeRenderingClientPipelineFactory implements ChannelPipelineFactory {

    static final String SSL_KEY = "ssl";
    static final String FRAME_DECODER_KEY = "frameDecoder";
    static final String DISPATCHER_KEY = "messageDispatcher";
    /**
     * Big enough for a slice of a volume.
     */
    private static final int MAX_FRAME_LENGTH = 64 * 1024 * 1024;

    private final VrsProxyClient mProxyClient;
    private final ConnectionListener mConnectionListener;
    private final MessageDispatcher.ConsumerProvider mConsumerProvider;

    public VolumeRenderingClientPipelineFactory(VrsProxyClient proxyClient, ConnectionListener connectionListener,
            MessageDispatcher.ConsumerProvider consumerProvider) {
        mProxyClient = proxyClient;
        mConnectionListener = proxyClient.wrapConnectionListener(connectionListener);
        mConsumerProvider = consumerProvider;
    }

    @Override
    public ChannelPipeline getPipeline() throws NoSuchAlgorithmException {
        ChannelPipeline pipeline = Channels.pipeline();
        // getPipeline runs once per channel, so each connection gets its own handler.
        ProxyConnectionHandler handler = mProxyClient.createConnectionHandler(mConnectionListener);
        // SSL goes first so it decrypts bytes before the handler reads them; it uses client mode
        // because this side opens the connection.
        if (handler.useSsl()) {
            SSLEngine engine = SSLContext.getDefault().createSSLEngine();
            engine.setUseClientMode(true);
            pipeline.addLast(SSL_KEY, new SslHandler(engine));
        }
        // Added under the key the handler chooses, which can be passed to addFrameDecoder as
        // beforeKey.
        pipeline.addLast(handler.getPipelineKey(), handler);
        pipeline.addLast(DISPATCHER_KEY, new MessageDispatcher(mConsumerProvider));
        return pipeline;
    }

    /**
     * Splits what arrives into whole messages, ahead of the handler with the given key.
     */
    static void addFrameDecoder(ChannelPipeline pipeline, String beforeKey) {
        // Checking first means a second call adds nothing.
        if (pipeline.get(FRAME_DECODER_KEY) == null) {
            // The 4-byte length follows the 4-byte stream type and counts the content only.
            pipeline.addBefore(beforeKey, FRAME_DECODER_KEY, new LengthFieldBasedFrameDecoder(MAX_FRAME_LENGTH, 4, 4));
        }
    }

    /**
     * A message as ProtocolUtils.readVolumeRenderingMessage reads it.
     */
    static ChannelBuffer frame(StreamType streamType, ChannelBuffer content) {
        // For example, 100 content bytes give a header holding the stream type id and 100, and a
        // 108-byte frame that the decoder measures as 100 + 8.
        ChannelBuffer header = ChannelBuffers.buffer(8);
        header.writeInt(streamType.getStreamTypeId());
        header.writeInt(content.readableBytes());
        return ChannelBuffers.wrappedBuffer(header, content);
    }
}
