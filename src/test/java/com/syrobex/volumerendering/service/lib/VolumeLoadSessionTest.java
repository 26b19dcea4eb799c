/*
 * Connects a service session and a viewer session over an in-memory Netty channel. It checks that
 * a volume request from the service reaches the viewer's data source, and that everything the
 * source sends comes back to the service's consumer. Each side's pipeline splits frames by a
 * length field and hands volume-loading streams to that side's session, taken from a future. The
 * server session is created when its channel connects, and the viewer session is created after the
 * client connects. The service then calls loadSeries with a recording consumer, and the checks
 * compare what was recorded with what the source sent.
 */
package com.syrobex.volumerendering.service.lib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.volumerendering.service.protocol.MessageDispatcher;
import com.syrobex.volumerendering.service.protocol.StreamSession;
import com.syrobex.volumerendering.service.protocol.StreamType;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.local.DefaultLocalClientChannelFactory;
import org.jboss.netty.channel.local.DefaultLocalServerChannelFactory;
import org.jboss.netty.channel.local.LocalAddress;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The service asks the viewer for a series over a connection, and the viewer's data source answers.
 */
class VolumeLoadSessionTest {

    /**
     * The random UUID makes these parameters differ on every run, so equality after the request
     * shows they reached the viewer intact.
     */
    private static final VolumeLoadingParameters PARAMETERS = new VolumeLoadingParameters("study/series", "1.2.3",
            "CT Chest", "A", "P", -1024, 2.5, new double[] { 0, 0, 0, 1, 1, 1 }, "1", "Chest", "session-1",
            UUID.randomUUID());

    /**
     * Records what arrives on the service side; progress updates and cancel are ignored.
     */
    private static class RecordingConsumer implements VolumeDataConsumer {
        VolumeLoadingParameters mParameters;
        short[] mSize;
        double[] mSpacing;
        int mPixelOffset;
        final List<short[]> mSlices = new ArrayList<>();
        boolean mComplete;

        RecordingConsumer(VolumeLoadingParameters parameters) {
            mParameters = parameters;
        }

        @Override
        public VolumeLoadingParameters getVolumeLoadingParameters() {
            return mParameters;
        }

        @Override
        public void setProgress(float progress) {
        }

        @Override
        public void setVolumeParameters(short[] volumeSize, double[] volumeSpacing, double[] volumeOrientation,
                int pixelOffset, int relevantBits, int bitsPerPixel, int highBit) {
            mSize = volumeSize;
            mSpacing = volumeSpacing;
            mPixelOffset = pixelOffset;
        }

        /**
         * Keeps only count values starting at offset, so pixels {9,10,11} with offset 1 and count
         * 2 give {10,11}. List.add(slice, ...) needs slices in order 0, 1, ...; a later slice
         * arriving first would throw IndexOutOfBoundsException.
         */
        @Override
        public void setImageData(short[] pixels, int slice, int offset, int count) {
            short[] copy = new short[count];
            System.arraycopy(pixels, offset, copy, 0, count);
            mSlices.add(slice, copy);
        }

        @Override
        public void setComplete() {
            mComplete = true;
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Frames may be up to 1 MiB, with a 4-byte length field at byte offset 4. Only
     * IV_VOLUME_LOADING streams get a session; join blocks the I/O thread until that side's future
     * is completed.
     */
    private static ChannelPipeline pipeline(CompletableFuture<? extends StreamSession> session) {
        return Channels.pipeline(new LengthFieldBasedFrameDecoder(1 << 20, 4, 4),
                new MessageDispatcher(streamType -> streamType == StreamType.IV_VOLUME_LOADING ? session.join() : null));
    }

    @Test
    @Timeout(30)
    void serviceReceivesTheVolumeTheViewerLoadsForItsRequest() throws Exception {
        final CompletableFuture<VolumeLoadServerSession> service = new CompletableFuture<>();
        final CompletableFuture<VolumeLoadClientSession> viewer = new CompletableFuture<>();
        final CompletableFuture<VolumeLoadingParameters> requested = new CompletableFuture<>();
        // An ephemeral local address gives each run its own in-VM endpoint, so no network port is
        // involved.
        final LocalAddress address = new LocalAddress(LocalAddress.EPHEMERAL);

        final ServerBootstrap serverBootstrap = new ServerBootstrap(new DefaultLocalServerChannelFactory());
        serverBootstrap.setPipelineFactory(() -> {
            ChannelPipeline pipeline = pipeline(service);
            // Added at the head of the pipeline so the server session exists, and its future is
            // completed, before the dispatcher handles any message on this channel.
            pipeline.addFirst("session", new SimpleChannelUpstreamHandler() {
                @Override
                public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
                    service.complete(new VolumeLoadServerSession(e.getChannel()));
                    super.channelConnected(ctx, e);
                }
            });
            return pipeline;
        });
        final Channel serverChannel = serverBootstrap.bind(address);
        final ClientBootstrap clientBootstrap = new ClientBootstrap(new DefaultLocalClientChannelFactory());
        clientBootstrap.setPipelineFactory(() -> pipeline(viewer));
        // Waits for the connection, so the session below wraps a channel that is already
        // connected.
        final Channel viewerChannel = clientBootstrap.connect(address).awaitUninterruptibly().getChannel();
        final VolumeLoadClientSession viewerSession = new VolumeLoadClientSession(viewerChannel);
        // The source sends sizes, then slice 0 from an offset inside its array, a progress update,
        // slice 1 and completion, in that order. A consumer exception is rethrown unchecked
        // because this override declares no checked exception.
        viewerSession.setVolumeDataSource(new VolumeDataSource() {
            @Override
            public void loadSeries(VolumeDataConsumer consumer) {
                requested.complete(consumer.getVolumeLoadingParameters());
                try {
                    consumer.setVolumeParameters(new short[] { 2, 1, 2 }, new double[] { 0.5, 0.5, 1.25 },
                            new double[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 }, -1024, 12, 16, 11);
                    consumer.setImageData(new short[] { 9, 10, 11 }, 0, 1, 2);
                    consumer.setProgress(0.5f);
                    consumer.setImageData(new short[] { -3, 4 }, 1, 0, 2);
                    consumer.setComplete();
                } catch (VolumeDataConsumerException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void cancelLoad(String connectionKey) {
            }
        });
        // Completed only after the data source is set, so a request dispatched to the viewer
        // session, which joins this future, always finds a source.
        viewer.complete(viewerSession);

        try {
            final RecordingConsumer received = new RecordingConsumer(PARAMETERS);
            // Waits up to 10 seconds for the server side to connect, then requests the series. The
            // checks below read the consumer immediately, so they rely on loadSeries returning
            // only after completion.
            service.get(10, TimeUnit.SECONDS).loadSeries(received);

            assertEquals(PARAMETERS, requested.get(10, TimeUnit.SECONDS));
            assertArrayEquals(new short[] { 2, 1, 2 }, received.mSize);
            assertArrayEquals(new double[] { 0.5, 0.5, 1.25 }, received.mSpacing);
            assertEquals(-1024, received.mPixelOffset);
            // Slice 0 was sent as {9,10,11} with offset 1 and count 2, so only {10,11} arrives.
            assertArrayEquals(new short[] { 10, 11 }, received.mSlices.get(0));
            assertArrayEquals(new short[] { -3, 4 }, received.mSlices.get(1));
            assertTrue(received.mComplete);
        } finally {
            // Closes both channels even when a check fails, so no channel outlives the test.
            viewerChannel.close().awaitUninterruptibly();
            serverChannel.close().awaitUninterruptibly();
        }
    }
}
