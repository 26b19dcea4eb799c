/*
 * Wraps a FileChannel for pixel data output: it positions the channel at the pixel data offset
 * once, lets callers move the position, and reports every completed write to the metrics. The
 * channel is shared with the caller and is never closed here.
 */
package com.syrobex.lib.dicomtools;

import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Positioned writes to a file channel that holds pixel data, counting the bytes written.
 */
class FileChannelIO {

    private final FileChannel mChannel;
    private final long mPixelDataOffset;
    private final PixelFileMetrics mMetrics;

    /** Starts at the pixel data offset. */
    FileChannelIO(FileChannel channel, long pixelDataOffset, PixelFileMetrics metrics) throws IOException {
        mChannel = channel;
        mPixelDataOffset = pixelDataOffset;
        mMetrics = metrics;
        // Every later write lands from here onwards until setPosition moves the channel.
        mChannel.position(pixelDataOffset);
    }

    long getPixelDataOffset() {
        return mPixelDataOffset;
    }

    void setPosition(long position) throws IOException {
        mChannel.position(position);
    }

    long getPosition() throws IOException {
        return mChannel.position();
    }

    long size() throws IOException {
        return mChannel.size();
    }

    /** Writes all remaining bytes of the buffer at the current position. */
    void write(ByteBuffer buffer) throws IOException {
        int written = 0;
        // FileChannel.write may write fewer bytes than remain, so the loop repeats until the
        // buffer is empty. The metrics get one total per call, which is 0 for an empty buffer.
        while (buffer.hasRemaining()) {
            written += mChannel.write(buffer);
        }
        mMetrics.dataWritten(written);
    }
}
