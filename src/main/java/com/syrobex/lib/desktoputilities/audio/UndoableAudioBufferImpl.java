/*
 * An AudioBuffer that passes every buffer operation on to a current working buffer and keeps
 * earlier working buffers on a stack. push makes a new buffer current and saves the old one; pop
 * restores the most recently saved buffer and returns the one it replaced. Every method
 * synchronizes on this object, so a forwarded call never sees the working buffer swapped partway
 * through.
 */
package com.syrobex.lib.desktoputilities.audio;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Deque;
import java.util.LinkedList;

import javax.sound.sampled.AudioFormat;

public class UndoableAudioBufferImpl<T extends AudioBuffer> implements AudioBuffer, Undoable<T> {

    /**
     * LinkedList push and pop work on the head, so the head is always the most recently saved
     * buffer.
     */
    private final Deque<T> mUndoBuffers;
    private T mWorkingBuffer;

    public UndoableAudioBufferImpl(T initialBuffer) {
        if (initialBuffer == null) {
            throw new IllegalArgumentException("Initial audio buffer can not be null");
        }
        mUndoBuffers = new LinkedList<>();
        mWorkingBuffer = initialBuffer;
    }

    public synchronized T getWorkingBuffer() {
        return mWorkingBuffer;
    }

    @Override
    public synchronized void push(T newBuffer) {
        // Together these checks reject self, null, the current buffer and any saved buffer, so
        // each buffer appears at most once across the working buffer and the stack.
        if (this == newBuffer) {
            throw new IllegalArgumentException("Can't push self.");
        }
        if (newBuffer == null) {
            throw new IllegalArgumentException("Can't push null.");
        }
        if (this.mWorkingBuffer == newBuffer) {
            throw new IllegalArgumentException("Can't push an new buffer which is already the workingBuffer");
        }
        if (mUndoBuffers.contains(newBuffer)) {
            throw new IllegalArgumentException("Can't push new workingBuffer which is already in the stack of undo buffers");
        }

        mUndoBuffers.push(this.mWorkingBuffer);
        this.mWorkingBuffer = newBuffer;
    }

    @Override
    public synchronized T pop() {
        // With nothing saved, pop returns null and keeps the working buffer; after push(B) onto A,
        // pop returns B and makes A current again, and a second pop returns null.
        if (mUndoBuffers.isEmpty()) {
            return null;
        }
        // The replaced buffer is returned without being cleared, so the caller decides what
        // happens to it.
        T oldWorking = this.mWorkingBuffer;
        mWorkingBuffer = mUndoBuffers.pop();
        return oldWorking;
    }

    @Override
    public synchronized int getUndoCount() {
        return mUndoBuffers.size();
    }

    @Override
    public synchronized void clearUndo() {
        // Saved buffers are cleared before they are dropped; the working buffer is left alone
        // here, and clear() handles both.
        for (AudioBuffer buffer : mUndoBuffers) {
            buffer.clear();
        }
        mUndoBuffers.clear();
    }

    @Override
    public synchronized void clear() {
        clearUndo();
        mWorkingBuffer.clear();
    }

    @Override
    public synchronized void copy(byte[] byteArray, int offset, int length) {
        mWorkingBuffer.copy(byteArray, offset, length);
    }

    @Override
    public synchronized AudioFormat getAudioFormat() {
        return mWorkingBuffer.getAudioFormat();
    }

    @Override
    public synchronized long getLength() {
        return mWorkingBuffer.getLength();
    }

    @Override
    public synchronized long getPosition() {
        return mWorkingBuffer.getPosition();
    }

    @Override
    public synchronized void setPosition(long position) {
        mWorkingBuffer.setPosition(position);
    }

    @Override
    public synchronized InputStream getInputStream() {
        return mWorkingBuffer.getInputStream();
    }

    @Override
    public synchronized OutputStream getOutputStream() {
        return mWorkingBuffer.getOutputStream();
    }

}
