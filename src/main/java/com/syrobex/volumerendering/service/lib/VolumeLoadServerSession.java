/*
 * Runs each load under a new id. loadSeries registers a bounded queuing reader for the id in
 * mLoads and writes a request of the id, the request type and the serialized loading parameters.
 * It then blocks, reading typed messages from the reader and passing them to the consumer until
 * the load finishes or is cancelled. When a read or the consumer fails, a cancel for the id is
 * sent and the failure is rethrown as VolumeDataSourceException. Message types and layouts must
 * match what VolumeLoadWriter writes.
 */
package com.syrobex.volumerendering.service.lib;

import com.syrobex.volumerendering.service.protocol.BufferReader;
import com.syrobex.volumerendering.service.protocol.FoviaProtocolSerializer;
import com.syrobex.volumerendering.service.protocol.ProtocolUtils;
import com.syrobex.volumerendering.service.protocol.QueuingChannelBufferReader;
import com.syrobex.volumerendering.service.protocol.VolumeLoadSession;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;

/**
 * The service's end of the volume loading stream: it asks the viewer for a series and hands what
 * the viewer's VolumeLoadWriter sends to a consumer.
 */
public final class VolumeLoadServerSession extends VolumeLoadSession {

    static final int VOLUME_LOAD_REQUEST = 5;
    static final int VOLUME_LOAD_CANCEL = 6;
    /**
     * Messages of one load waiting to be read; the connection waits once this many are queued.
     */
    private static final int LOAD_QUEUE_CAPACITY = 256;

    /**
     * Shared by all loads of this session; getAndIncrement hands out distinct ids across threads,
     * starting at 1, and wraps to negative values after Integer.MAX_VALUE loads.
     */
    private final AtomicInteger mNextLoadId = new AtomicInteger(1);

    public VolumeLoadServerSession(Channel channel) {
        super(channel);
    }

    /**
     * Asks for the series the consumer's parameters name, and returns once it is loaded or the
     * load was cancelled.
     */
    public void loadSeries(VolumeDataConsumer consumer) throws VolumeDataSourceException {
        final int loadId = mNextLoadId.getAndIncrement();
        final QueuingChannelBufferReader reader = new QueuingChannelBufferReader(LOAD_QUEUE_CAPACITY);
        // Registered before the request goes out, so the reader exists before any answer can come
        // back.
        mLoads.put(loadId, reader);
        try {
            ChannelBuffer request = ChannelBuffers.dynamicBuffer();
            request.writeInt(loadId);
            request.writeInt(VOLUME_LOAD_REQUEST);
            ProtocolUtils.writeString(request, FoviaProtocolSerializer.serialize(consumer.getVolumeLoadingParameters()));
            getBufferWriter().write(request);
            readLoad(reader, consumer);
        } catch (IOException | VolumeDataConsumerException e) {
            // Tells the viewer to stop sending; if that write fails too, it is ignored and the
            // first failure is thrown.
            cancelLoad(loadId);
            throw new VolumeDataSourceException("Cannot load " + consumer.getVolumeLoadingParameters().getSeriesInstanceUid(), e);
        } finally {
            // Also runs on success and on unchecked exceptions, so no reader stays registered for
            // an ended load.
            mLoads.remove(loadId);
            reader.close();
        }
    }

    private void readLoad(BufferReader reader, VolumeDataConsumer consumer)
            throws IOException, VolumeDataConsumerException {
        while (true) {
            int type = read(reader, 4).getInt();
            switch (type) {
                case VolumeLoadWriter.VOLUME_PARAMETERS: {
                    // Three sizes as shorts (6 bytes), three spacings and nine orientation values
                    // as doubles (96 bytes) and four ints (16 bytes) make 118 bytes, the layout
                    // setVolumeParameters writes for arrays of 3, 3 and 9.
                    ByteBuffer data = read(reader, 3 * 2 + 12 * 8 + 4 * 4);
                    short[] size = { data.getShort(), data.getShort(), data.getShort() };
                    double[] spacing = { data.getDouble(), data.getDouble(), data.getDouble() };
                    double[] orientation = new double[9];
                    for (int i = 0; i < orientation.length; i++) {
                        orientation[i] = data.getDouble();
                    }
                    // Java evaluates arguments left to right, so the four ints are read as pixel
                    // offset, relevant bits, bits per pixel and high bit, the order they were
                    // written in.
                    consumer.setVolumeParameters(size, spacing, orientation, data.getInt(), data.getInt(), data.getInt(),
                            data.getInt());
                    break;
                }
                case VolumeLoadWriter.VOLUME_IMAGE_DATA: {
                    ByteBuffer header = read(reader, 8);
                    int slice = header.getInt();
                    int count = header.getInt();
                    short[] pixels = new short[count];
                    // Each pixel takes 2 bytes, read big-endian, the ByteBuffer default; a 512 by
                    // 512 slice gives a count of 262144 and reads 524288 bytes. A negative count
                    // throws NegativeArraySizeException when the array is allocated.
                    read(reader, count * 2).asShortBuffer().get(pixels);
                    // Offset 0, because the array holds only this message's pixels.
                    consumer.setImageData(pixels, slice, 0, count);
                    break;
                }
                case VolumeLoadWriter.VOLUME_LOAD_PROGRESS:
                    consumer.setProgress(read(reader, 4).getFloat());
                    break;
                case VolumeLoadWriter.VOLUME_LOAD_FINISHED:
                    consumer.setComplete();
                    return;
                case VolumeLoadWriter.VOLUME_LOAD_CANCELED:
                    consumer.cancel();
                    return;
                default:
                    // An unknown type ends the load; loadSeries then sends a cancel and throws
                    // VolumeDataSourceException.
                    throw new IOException("Unexpected volume load message type: " + type);
            }
        }
    }

    private void cancelLoad(int loadId) {
        // Exactly 8 bytes: the load id and the cancel type.
        ChannelBuffer cancel = ChannelBuffers.buffer(8);
        cancel.writeInt(loadId);
        cancel.writeInt(VOLUME_LOAD_CANCEL);
        try {
            getBufferWriter().write(cancel);
        } catch (IOException e) {
            // The connection is gone, and the load with it.
        }
    }

    /**
     * Reads exactly the given number of bytes, in the network order they were written in.
     */
    private static ByteBuffer read(BufferReader reader, int length) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(length);
        // A read may fill only part of the buffer, so it loops; a negative return means the stream
        // ended before the message was whole.
        while (buffer.hasRemaining()) {
            if (reader.read(buffer) < 0) {
                throw new IOException("The volume load stream was closed.");
            }
        }
        // Flipping sets the position to 0 and the limit to the bytes read, ready for the typed
        // gets.
        buffer.flip();
        return buffer;
    }
}
