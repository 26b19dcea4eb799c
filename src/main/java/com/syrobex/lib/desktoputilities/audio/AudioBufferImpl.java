package com.syrobex.lib.desktoputilities.audio;

import java.util.Arrays;

import javax.sound.sampled.AudioFormat;

public class AudioBufferImpl
    extends AbstractAudioBuffer
{
    private byte[] mBytes = new byte[0];

    public AudioBufferImpl(AudioFormat audioFormat) {
        super(audioFormat);
    }

    /**
     * Synchronised to prevent other buffer manipulations while we copy this data buffer.
     * 
     * @see AudioBuffer#copy(byte[], int, int)
     */
    @Override
    public synchronized void copy(byte[] bytes, int offset, int length) {
        checkCopyLength(offset, length);
        // Data is copied into the destination starting at index 0, not at offset.
        System.arraycopy(mBytes, offset, bytes, 0, length);
    }

    @Override
    protected synchronized int readImpl() {
        // Reading at or past the valid length reports end of stream.
        if (getPosition() >= getLength()) {
            return -1;
        }
        // The mask turns a stored byte of -1 into 255 so it cannot be mistaken for end of stream.
        return 0xFF & mBytes[(int) getPositionAndIncrement()];
    }

    /**
     * Grows the byte array if length more bytes cannot be written at the current position.
     * 
     * @param length
     *            number of bytes about to be written
     */
    private synchronized void checkSize(int length) {
        // offset of writing
        long offset = getPosition();
        // size of data at that offset
        long size = offset + length;

        if (size > mBytes.length) {
            // Example: writing at position 100 into a 100-byte array asks for 101 bytes and grows
            // the array to 121.
            resize(offset + length);
        }
    }

    /**
     * Resize the byte array to hold at least the requested number of bytes, plus 20% extra to reduce the number of
     * resizes.
     * 
     * @param noOfDataBytesToAdd
     *            the minimum required size of the byte array
     */
    private synchronized void resize(long noOfDataBytesToAdd) {
        long newSize = noOfDataBytesToAdd;
        // resize by 20%
        newSize += (long) (newSize * .20);
        mBytes = Arrays.copyOf(mBytes, (int) newSize);
    }

    @Override
    protected synchronized void writeImpl(int value) {
        checkSize(1);
        mBytes[(int) getPositionAndIncrement()] = (byte) value;
        // The length follows the write position; overwriting earlier data leaves a longer length
        // unchanged.
        setLength(getPosition());
    }

    @Override
    public synchronized void clear() {
        super.clear();
        mBytes = new byte[0];
    }

}
