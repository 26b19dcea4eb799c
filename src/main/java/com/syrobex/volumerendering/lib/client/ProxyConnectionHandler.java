/*
 * The base of the Netty 3 upstream handlers that set up a connection to a volume rendering
 * service. A subclass sends its request in sendConnectRequest and reads replies in handleMessage.
 * This class calls sendConnectRequest from channelConnected or init, and handleMessage for each
 * message. It turns an IOException or a pipeline exception into a logged failure and a closed
 * channel.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;

import java.io.IOException;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

/**
 * A handler that sets a connection up: it sends its request once the channel is connected, or when
 * it takes over from the handler before it, and handles the replies until it hands over. Any
 * failure closes the channel.
 */
public abstract class ProxyConnectionHandler extends SimpleChannelUpstreamHandler {

    /**
     * Also supplies the destination host and port named in the failure log.
     */
    private final ProxyConnectionParameters mProxyConnectionParameters;
    private final ConnectionListener mConnectionListener;
    /**
     * Returned by getPipelineKey; subclasses pass it on when they add their own handlers, as the
     * request handler does for its frame decoder.
     */
    private final String mPipelineKey;

    protected ProxyConnectionHandler(ProxyConnectionParameters proxyConnectionParameters,
            ConnectionListener connectionListener, String pipelineKey) {
        mProxyConnectionParameters = proxyConnectionParameters;
        mConnectionListener = connectionListener;
        mPipelineKey = pipelineKey;
    }

    /**
     * Whether the connection to the next hop is to be encrypted.
     */
    public abstract boolean useSsl();

    public abstract void sendConnectRequest(Channel channel) throws IOException;

    public abstract void handleMessage(Object message, Channel channel) throws IOException;

    public ProxyConnectionParameters getProxyConnectionParameters() {
        return mProxyConnectionParameters;
    }

    public ConnectionListener getConnectionListener() {
        return mConnectionListener;
    }

    /**
     * The name this handler has in the pipeline.
     */
    public String getPipelineKey() {
        return mPipelineKey;
    }

    /**
     * Starts this handler on a channel that is already connected.
     */
    public void init(Channel channel) {
        // Starts the request on a channel that is already connected, whose connected event this
        // handler therefore won't see.
        try {
            sendConnectRequest(channel);
        } catch (IOException e) {
            fail(channel, e);
        }
    }

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
        // On a new channel, the request goes out as soon as the connection is up.
        init(e.getChannel());
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
        // Only IOException is caught here; other exceptions thrown by handleMessage are left to
        // Netty, which reports them through exceptionCaught.
        try {
            handleMessage(e.getMessage(), e.getChannel());
        } catch (IOException ex) {
            fail(e.getChannel(), ex);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
        // The exception event is not passed further up the pipeline; the channel is closed
        // instead.
        fail(e.getChannel(), e.getCause());
    }

    private void fail(Channel channel, Throwable cause) {
        // Logs the destination host and port, so a failure at a proxy hop still names the service
        // being reached.
        DebugManager.getDefault().printException("Cannot set up the connection to "
                + mProxyConnectionParameters.getDestinationHost() + ":" + mProxyConnectionParameters.getDestinationPort(),
                cause);
        channel.close();
    }
}
