/*
 * Keeps an audio byte stream in a directory of fixed-size memory-mapped files named 1, 2, 3 and so
 * on, plus meta.dat holding the length at byte 0 and the position at byte 8 as longs. Construction
 * either re-maps the numbered files found on disk and reloads length and position from meta.dat,
 * or creates the directory with file 1. Every read and write maps a byte position to file index
 * position / bufferSize and offset position % bufferSize. clear deletes everything and nulls
 * mMetaData, and the next write rebuilds the directory lazily.
 */
package com.syrobex.lib.desktoputilities.audio;

import com.google.common.collect.Lists;
import com.syrobex.lib.memory.MemoryMappedBuffer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import javax.sound.sampled.AudioFormat;

public class MemoryMappedAudioBuffer extends AbstractAudioBuffer {

    private static final int DEFAULT_SIZE = 1 * 1024 * 1024;

    private static final int DATA_LENGTH_INDEX = 0;
    private static final int DATA_POSITION_INDEX = 8;
    private static final int META_DATA_SIZE = 2 * 8;

    private final ArrayList<MemoryMappedBuffer> mBuffers = Lists.newArrayList();
    private final File mRestoreDirectory;
    private MemoryMappedBuffer mMetaData = null;
    private final int mBufferSize;

    public MemoryMappedAudioBuffer(AudioFormat audioFormat, String restoreFilename, int bufferSize) throws IOException {
        super(audioFormat);
        mRestoreDirectory = new File(restoreFilename);
        mBufferSize = bufferSize;

        setupRestoreDirectory();
    }

    public MemoryMappedAudioBuffer(AudioFormat audioFormat, String restoreFilename) throws IOException {
        this(audioFormat, restoreFilename, DEFAULT_SIZE);
    }

    @Override
    public synchronized void copy(byte[] bytes, int start, int length) {
        checkCopyLength(start, length);
        long end = getLength();

        int destOffset = 0;
        // Copies across file boundaries. remaining() is the count from the set offset to the end
        // of that file, so each pass takes at most the rest of one file.
        while (start < end && length > 0) {
            ByteBuffer byteBuffer = getByteBuffer(start);
            int readLength = Math.min(length, byteBuffer.remaining());
            byteBuffer.get(bytes, destOffset, readLength);

            start += readLength;
            length -= readLength;

            destOffset += readLength;
        }
    }

    @Override
    protected synchronized int readImpl() {
        if (getPosition() >= getLength()) {
            return -1;
        }
        // The position is saved to meta.dat on every byte, so a restore resumes right after the
        // last byte read.
        long position = getPositionAndIncrement();
        mMetaData.getByteBuffer().putLong(DATA_POSITION_INDEX, getPosition());
        ByteBuffer byteBuffer = getByteBuffer(position);
        // Masking yields 0 to 255, so a stored 0xFF byte is not confused with the -1 end marker.
        return 0xff & byteBuffer.get();
    }

    @Override
    protected synchronized void writeImpl(int value) throws IOException {
        // When the index is past the last file, a new file is returned at offset 0. This assumes
        // sequential writes that reach a new file exactly at its first byte.
        ByteBuffer byteBuffer = getOrCreateByteBuffer(getPositionAndIncrement());
        byteBuffer.put((byte) value);
        adjustLength();
    }

    @Override
    public synchronized void clear() {
        // A null mMetaData means already cleared, so a repeated clear does nothing.
        if (mMetaData != null) {
            super.clear();
            for (MemoryMappedBuffer buffer : mBuffers) {
                buffer.delete();
            }
            mBuffers.clear();
            mMetaData.delete();
            mMetaData = null;
            // Runs after the files are deleted, because File.delete removes only an empty
            // directory.
            mRestoreDirectory.delete();
        }
    }


    private void restoreByteBuffers() throws IOException {
        File filename = createFilename();
        // createFilename is based on the list size, so each mapped file advances the name.
        // Restoring stops at the first missing number.
        while (filename.exists()) {
            createByteBuffer();
            filename = createFilename();
        }
        setLength(mMetaData.getByteBuffer().getLong(DATA_LENGTH_INDEX));
        setPosition(mMetaData.getByteBuffer().getLong(DATA_POSITION_INDEX));
    }

    private void adjustLength() {
        // The length becomes the position after the write. Writing in the middle therefore
        // shortens the recorded length to that point.
        long audioLength = getPosition();
        setLength(audioLength);
        mMetaData.getByteBuffer().putLong(DATA_POSITION_INDEX, audioLength);
        mMetaData.getByteBuffer().putLong(DATA_LENGTH_INDEX, getLength());
    }

    private ByteBuffer getByteBuffer(long position) {
        // With the 1 MiB default, position 2500000 gives index 2 and offset 2500000 - 2097152 =
        // 402848.
        int bufferIndex = (int) (position / mBufferSize);
        return getByteBuffer(bufferIndex, position);
    }

    private ByteBuffer getByteBuffer(int bufferIndex, long position) {
        MemoryMappedBuffer memoryMappedBuffer = mBuffers.get(bufferIndex);
        ByteBuffer byteBuffer = memoryMappedBuffer.getByteBuffer();
        byteBuffer.position((int) (position % mBufferSize));
        return byteBuffer;
    }

    private ByteBuffer createByteBuffer() throws IOException {
        // mMetaData is assigned before setupRestoreDirectory calls back into this method, so the
        // two do not recurse.
        if (mMetaData == null) {
            setupRestoreDirectory();
        }

        MemoryMappedBuffer buffer = new MemoryMappedBuffer(createFilename(), FileChannel.MapMode.READ_WRITE, mBufferSize, false);
        ByteBuffer byteBuffer = buffer.getByteBuffer();
        byteBuffer.position(0);
        byteBuffer.limit(byteBuffer.capacity());
        mBuffers.add(buffer);
        return byteBuffer;
    }

    private ByteBuffer getOrCreateByteBuffer(long position) throws IOException {
        if (mMetaData == null) {
            setupRestoreDirectory();
        }
        int bufferIndex = (int) (position / mBufferSize);
        if (bufferIndex >= mBuffers.size()) {
            return createByteBuffer();
        }
        return getByteBuffer(bufferIndex, position);
    }

    private File createFilename() {
        return new File(mRestoreDirectory, Integer.toString(mBuffers.size() + 1));
    }

    private void setupRestoreDirectory() throws IOException {
        boolean restoreDirectoryExisted = mRestoreDirectory.exists();
        if (!restoreDirectoryExisted) {
            mRestoreDirectory.mkdirs();
        }

        // meta.dat cannot clash with the numbered data files. It must be mapped before the restore
        // or create steps below, because both write through it.
        mMetaData = new MemoryMappedBuffer(new File(mRestoreDirectory, "meta.dat"), FileChannel.MapMode.READ_WRITE, META_DATA_SIZE, false);
        if (restoreDirectoryExisted) {
            restoreByteBuffers();
        } else {
            createByteBuffer();
            adjustLength();
        }
    }

    @Override
    public synchronized void setPosition(long position) {
        super.setPosition(position);
        // Persisting here makes a restored buffer reopen at the last seek.
        mMetaData.getByteBuffer().putLong(DATA_POSITION_INDEX, position);
    }
}
