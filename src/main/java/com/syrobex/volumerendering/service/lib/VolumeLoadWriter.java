/*
 * Implements the consumer by writing each call as one message through the BufferWriter: the load
 * id, a type code, then the call's fields in Netty's big-endian order. Two one-shot flags order
 * the end of a load. After cancel, every later send throws VolumeDataConsumerException and
 * setComplete sends nothing; after setComplete, cancel sends nothing. Each flag is set before the
 * other is checked, so at most one of the finished and cancelled messages is ever sent.
 */
package com.syrobex.volumerendering.service.lib;

import com.syrobex.volumerendering.service.protocol.BufferWriter;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * Sends the data of one volume load to the service that asked for it. Each message is the load id,
 * the message type, then its data.
 */
final class VolumeLoadWriter implements VolumeDataConsumer {

    /**
     * Type codes read by the switch in VolumeLoadServerSession.readLoad; changing one here needs
     * the same change there.
     */
    static final int VOLUME_PARAMETERS = 1;
    static final int VOLUME_IMAGE_DATA = 2;
    static final int VOLUME_LOAD_PROGRESS = 3;
    static final int VOLUME_LOAD_FINISHED = 4;
    static final int VOLUME_LOAD_CANCELED = 6;

    private final int mLoadId;
    private final VolumeLoadingParameters mParameters;
    private final BufferWriter mBufferWriter;
    private final AtomicBoolean mIsCanceled = new AtomicBoolean(false);
    private final AtomicBoolean mIsComplete = new AtomicBoolean(false);

    VolumeLoadWriter(int loadId, VolumeLoadingParameters parameters, BufferWriter bufferWriter) {
        mLoadId = loadId;
        mParameters = parameters;
        mBufferWriter = bufferWriter;
    }

    @Override
    public VolumeLoadingParameters getVolumeLoadingParameters() {
        return mParameters;
    }

    @Override
    public void setProgress(float progress) throws VolumeDataConsumerException {
        ChannelBuffer message = startMessage(VOLUME_LOAD_PROGRESS);
        message.writeFloat(progress);
        send(message);
    }

    @Override
    public void setVolumeParameters(short[] volumeSize, double[] volumeSpacing, double[] volumeOrientation,
            int pixelOffset, int relevantBits, int bitsPerPixel, int highBit) throws VolumeDataConsumerException {
        // Writes whatever lengths it is given, while the reader expects exactly 3 sizes, 3
        // spacings and 9 orientation values.
        ChannelBuffer message = startMessage(VOLUME_PARAMETERS);
        for (short size : volumeSize) {
            message.writeShort(size);
        }
        for (double spacing : volumeSpacing) {
            message.writeDouble(spacing);
        }
        for (double orientation : volumeOrientation) {
            message.writeDouble(orientation);
        }
        message.writeInt(pixelOffset);
        message.writeInt(relevantBits);
        message.writeInt(bitsPerPixel);
        message.writeInt(highBit);
        send(message);
    }

    @Override
    public void setImageData(short[] pixels, int slice, int offset, int count) throws VolumeDataConsumerException {
        ChannelBuffer message = startMessage(VOLUME_IMAGE_DATA);
        message.writeInt(slice);
        // The count, not the array length, is sent, since only the pixels from offset to offset +
        // count - 1 go out; a range past the end of the array throws
        // ArrayIndexOutOfBoundsException.
        message.writeInt(count);
        for (int i = offset; i < offset + count; i++) {
            message.writeShort(pixels[i]);
        }
        send(message);
    }

    @Override
    public void setComplete() throws VolumeDataConsumerException {
        // Skipped after a cancel; the compareAndSet makes a second call send nothing.
        if (!mIsCanceled.get() && mIsComplete.compareAndSet(false, true)) {
            send(startMessage(VOLUME_LOAD_FINISHED));
        }
    }

    /**
     * The service hears of it, and later data is refused.
     */
    @Override
    public void cancel() {
        if (mIsCanceled.compareAndSet(false, true) && !mIsComplete.get()) {
            try {
                // Writes directly rather than through send, because send refuses every message
                // once the cancelled flag is set.
                mBufferWriter.write(startMessage(VOLUME_LOAD_CANCELED));
            } catch (IOException e) {
                // The connection is gone, so the service no longer waits for this load.
            }
        }
    }

    private ChannelBuffer startMessage(int type) {
        ChannelBuffer message = ChannelBuffers.dynamicBuffer();
        message.writeInt(mLoadId);
        message.writeInt(type);
        return message;
    }

    private void send(ChannelBuffer message) throws VolumeDataConsumerException {
        // Data calls after a cancel throw here, with a null cause, which stops the source's load.
        if (mIsCanceled.get()) {
            throw new VolumeDataConsumerException("The load of " + mParameters.getSeriesInstanceUid() + " was cancelled.", null);
        }
        try {
            mBufferWriter.write(message);
        } catch (IOException e) {
            throw new VolumeDataConsumerException("Cannot send the volume data of " + mParameters.getSeriesInstanceUid(), e);
        }
    }
}
