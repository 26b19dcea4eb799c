package com.syrobex.lib.desktoputilities.audio;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicLong;

import javax.sound.sampled.AudioFormat;

/**
 * This class keeps track of two relevant pieces of information.
 * 
 * <dl>
 * <dt>Playback Position</dt>
 * <dd>When someone reads from the Audio Buffer (via it's {@link InputStream}, then it will read from this position in
 * the buffer and increment the position.
 * <dt>The length of saved data</dt>
 * <dd>The data in the buffer is considered valid from position 0..length, where length is the value returned by the
 * method getLength().</dd>
 * </dl>
 * 
 * Extending classes must handle writeImpl and readImpl correctly.
 * 
 * <ul>
 * <li>writeImpl must add and overwrite values at {@link #getPositionAndIncrement()}</li>
 * <li>readImpl must handle reading from {@link #getPositionAndIncrement()}</li>
 * </ul>
 */

public abstract class AbstractAudioBuffer
    implements AudioBuffer
{
    private final InputStreamImpl mInputStream;
    private final OutputStreamImpl mOutputStream;
    private final AudioFormat mFormat;
    private AtomicLong mPosition = new AtomicLong(0);
    private AtomicLong mDataLength = new AtomicLong(0);

    public AbstractAudioBuffer(AudioFormat format) {
        // Both streams only delegate to readImpl and writeImpl, so end-of-data and growth
        // behaviour are entirely the subclass's.
        mInputStream = new InputStreamImpl(this);
        mOutputStream = new OutputStreamImpl(this);
        mFormat = format;
    }

    @Override
    public final AudioFormat getAudioFormat() {
        return mFormat;
    }

    /**
     * {@inheritDoc}
     * 
     * This method is guaranteed to set a valid byte frame alignment position. This position is always valid for the
     * audio format for this buffer.
     */
    @Override
    public synchronized void setPosition(long position) {
        // Synchronized on this, the same lock AudioBufferImpl holds in its read, write and copy,
        // so the position cannot move in the middle of one of those calls.
        mPosition.set(validatePosition(position));
    }

    @Override
    public final long getPosition() {
        return mPosition.get();
    }

    @Override
    public final long getLength() {
        return mDataLength.get();
    }

    @Override
    public final InputStream getInputStream() {
        return mInputStream;
    }

    @Override
    public final OutputStream getOutputStream() {
        return mOutputStream;
    }

    @Override
    public synchronized void clear() {
        // Only the counters are reset here; subclasses that hold data must drop it themselves.
        mPosition.set(0);
        mDataLength.set(0);
    }

    protected abstract int readImpl()
        throws IOException;

    protected abstract void writeImpl(int value)
        throws IOException;

    /**
     * Adjusts the valid data length of this buffer. The length never shrinks.
     * 
     * @param length
     *            the new length of valid data
     */
    protected final void setLength(long length) {
        long currentLength = mDataLength.get();
        // Keeps the length from shrinking: an overwrite behind the end leaves the valid length
        // unchanged, and only clear sets it back to zero.
        mDataLength.set(Math.max(length, currentLength));
    }

    /**
     * Increments and returns the value of an atomic counter which describes the read position in this buffer.
     * 
     * @return The current position, before incrementing. (Same behaviour as post-increment)
     */
    protected final long getPositionAndIncrement() {
        // Post-increment: with the position at 5 this returns 5 and leaves 6, so a caller indexes
        // with the returned value.
        return mPosition.getAndIncrement();
    }

    /**
     * Checks whether the get length and offset is not greater than the data available.
     * 
     * @param offset
     *            from which offset to start copying data from the buffer
     * @param length
     *            how much total data is requested to copy
     */
    protected final void checkCopyLength(int offset, int length) {
        // Fails with IllegalArgumentException when the requested range runs past getLength; an
        // offset of 10 with a length of 5 needs a length of at least 15.
        Preconditions.checkArgument(offset + length <= getLength(), "Trying to copy more audio data than is available.");
    }

    /**
     * Checks the validity of {@code position} and return a valid byte frame alignment position using configuration
     * provided during the constructor of this class which is valid per the receiving audio format.
     * 
     * @param position
     *            the position to start validating at
     * @return a valid position
     */
    private long validatePosition(long position) {
        long validPosition;

        long positionTemp = position;
        // Rounds down to a whole frame, so with a frame size of 4 a position of 10 becomes 8.
        positionTemp = positionTemp - (positionTemp % mFormat.getFrameSize());
        long size = mDataLength.get();

        // A position equal to the length is accepted, so the next write lands just after the valid
        // data.
        if (positionTemp < 0 || positionTemp > size) {
            throw new ArrayIndexOutOfBoundsException("positionTemp value (" + positionTemp + ") exceeds the size"
                + " of the buffer (" + size + ").");
        }

        validPosition = positionTemp;
        return validPosition;
    }

    /**
     * {@link InputStream} interface that a user can get their mitts on.
     * 
     */
    class InputStreamImpl
        extends InputStream
    {
        final AbstractAudioBuffer buffer;

        InputStreamImpl(AbstractAudioBuffer buffer) {
            this.buffer = buffer;
        }

        @Override
        public int read()
            throws IOException
        {
            // InputStream callers treat -1 as end of stream, so readImpl must return -1 there and
            // 0..255 otherwise.
            return buffer.readImpl();
        }
    }

    /**
     * {@link OutputStream} interface for adding data to the buffer
     * 
     */
    class OutputStreamImpl
        extends OutputStream
    {
        final AbstractAudioBuffer buffer;

        OutputStreamImpl(AbstractAudioBuffer buffer) {
            this.buffer = buffer;
        }

        @Override
        public void write(int value)
            throws IOException
        {
            buffer.writeImpl(value);
        }
    }

}
