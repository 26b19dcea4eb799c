/*
 * Keeps one server per JVM in static fields. startServer stores the data source, memory limit and
 * transfer share for later loads, then binds a Netty NIO server whose per-channel pipeline splits
 * the stream into frames for a new ConnectionHandler. On each channel, the first frame must be a
 * connection request: the handler creates a ServerConnection with a random UUID, appends a
 * MessageDispatcher and answers with the id. Every later frame goes on to the dispatcher.
 * stopServer closes the listening channel, then all connections, then the thread pools, so
 * startServer may run again.
 */
package com.syrobex.volumerendering.service.lib;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.volumerendering.service.protocol.MessageDispatcher;
import com.syrobex.volumerendering.service.protocol.ProtocolUtils;
import com.syrobex.volumerendering.service.protocol.StreamType;
import com.syrobex.volumerendering.service.protocol.VolumeRenderingMessage;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

/**
 * The server of a volume rendering service. Each client first asks for a connection, naming
 * itself; it gets an id, and its streams are set up from the session factory. The volume data
 * source and the loading options are kept for the renderer's volume loads.
 */
public final class VolumeRenderingService {

    /**
     * The system property naming the file the connections log to; no file when it is not set.
     */
    static final String LOG_FILE_PROPERTY = "volumerendering.logFile";

    /**
     * 64 MiB, or 67108864 bytes; a longer frame makes the decoder raise an exception, which
     * reaches exceptionCaught.
     */
    private static final int MAX_FRAME_LENGTH = 64 * 1024 * 1024;

    private static ServerBootstrap sBootstrap;
    private static Channel sServerChannel;
    /**
     * Written only under the class lock in startServer; the getters read them without it, and
     * stopServer leaves them set until the next start.
     */
    private static VolumeDataSource sVolumeDataSource;
    private static long sMemoryLimitBytes;
    private static float sDataTransferShare;

    private VolumeRenderingService() {
    }

    /**
     * @param memoryLimitBytes the memory the renderer may use for volumes, 0 for no limit
     * @param dataTransferShare the share of a load's progress taken by the transfer of its data
     */
    public static synchronized void startServer(VolumeDataSource volumeDataSource, int port,
            final StreamSessionFactory sessionFactory, long memoryLimitBytes, float dataTransferShare) {
        // A non-null server channel means the server has started, so a second start fails until
        // stopServer clears it.
        if (sServerChannel != null) {
            throw new IllegalStateException("The volume rendering service is already started.");
        }
        sVolumeDataSource = volumeDataSource;
        sMemoryLimitBytes = memoryLimitBytes;
        sDataTransferShare = dataTransferShare;
        // Cached pools for the boss and worker threads; releaseExternalResources in stopServer
        // ends them.
        sBootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(Executors.newCachedThreadPool(),
                Executors.newCachedThreadPool()));
        // The child prefix applies the option to accepted channels, so small replies go out
        // without Nagle delay.
        sBootstrap.setOption("child.tcpNoDelay", true);
        sBootstrap.setPipelineFactory(new ChannelPipelineFactory() {
            @Override
            public ChannelPipeline getPipeline() {
                // The length field sits at offset 4 and is 4 bytes long, with no adjustment or
                // stripping. A frame is therefore a 4-byte stream type, a 4-byte content length
                // and the content, passed on whole; a length of 10 gives an 18-byte frame. Each
                // pipeline gets a new handler because each handler keeps its own channel's
                // connection.
                return Channels.pipeline(new LengthFieldBasedFrameDecoder(MAX_FRAME_LENGTH, 4, 4),
                        new ConnectionHandler(sessionFactory));
            }
        });
        sServerChannel = sBootstrap.bind(new InetSocketAddress(port));
    }

    public static synchronized void stopServer() {
        if (sServerChannel == null) {
            return;
        }
        // Stops accepting before the connections are closed, so no new connection appears during
        // closeAll.
        sServerChannel.close().awaitUninterruptibly();
        ServerConnection.closeAll();
        sBootstrap.releaseExternalResources();
        sServerChannel = null;
        sBootstrap = null;
    }

    public static VolumeDataSource getVolumeDataSource() {
        return sVolumeDataSource;
    }

    public static long getMemoryLimitBytes() {
        return sMemoryLimitBytes;
    }

    public static float getDataTransferShare() {
        return sDataTransferShare;
    }

    /**
     * Null when the connections do not log to a file.
     */
    public static String getLogFilePath() {
        // Read on each call, so a property set after start applies from then on.
        return System.getProperty(LOG_FILE_PROPERTY);
    }

    /**
     * Answers a client's connection request, then hands the channel's messages to the connection's
     * streams.
     */
    private static final class ConnectionHandler extends SimpleChannelUpstreamHandler {
        private final StreamSessionFactory mSessionFactory;
        /**
         * Null until the channel's first frame is handled.
         */
        private ServerConnection mConnection;

        ConnectionHandler(StreamSessionFactory sessionFactory) {
            mSessionFactory = sessionFactory;
        }

        @Override
        public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws IOException {
            ChannelBuffer frame = (ChannelBuffer) e.getMessage();
            // After the request, frames go on to the MessageDispatcher added below.
            if (mConnection != null) {
                ctx.sendUpstream(e);
                return;
            }
            VolumeRenderingMessage request = ProtocolUtils.readVolumeRenderingMessage(frame);
            // A thrown IOException reaches exceptionCaught, which, with no connection yet, logs it
            // and closes the channel.
            if (request.getStreamType() != StreamType.CONNECTION_MANAGEMENT_STREAM) {
                throw new IOException("Expected a connection request, got: " + request.getStreamType());
            }
            String clientId = ProtocolUtils.readString(request.getContent());
            Channel channel = e.getChannel();
            mConnection = new ServerConnection(UUID.randomUUID(), clientId, channel, mSessionFactory);
            // Added last, behind this handler, so sendUpstream from here reaches it; mConnection
            // is already set, so this branch runs once per channel.
            ctx.getPipeline().addLast("messageDispatcher", new MessageDispatcher(mConnection.getMessageConsummers()));
            mConnection.establishedConnection();

            ChannelBuffer content = ChannelBuffers.dynamicBuffer();
            ProtocolUtils.writeString(content, mConnection.getConnectionId().toString());
            // The same framing the decoder expects: the stream type id, then the content length.
            ChannelBuffer header = ChannelBuffers.buffer(8);
            header.writeInt(StreamType.CONNECTION_MANAGEMENT_STREAM.getStreamTypeId());
            header.writeInt(content.readableBytes());
            // The header and content are joined into one composite buffer for a single write.
            channel.write(ChannelBuffers.wrappedBuffer(header, content));
        }

        @Override
        public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
            // A channel closed before its request was handled has no connection to close.
            if (mConnection != null) {
                mConnection.close();
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
            // Once a connection exists, it handles its own errors; before that, the error is only
            // logged and the channel closed.
            if (mConnection != null) {
                mConnection.exception(e.getCause());
            } else {
                DebugManager.getDefault().printException("Volume rendering connection failed.", e.getCause());
                e.getChannel().close();
            }
        }
    }
}
