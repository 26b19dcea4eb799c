package com.syrobex.lib.dicomtools;

import com.google.common.collect.ImmutableList;

/**
 * Where the frames of encapsulated pixel data go, given the start of each frame's compressed data
 * in the joined compressed stream (frame i starts where frames 0 .. i-1 end). Each frame is
 * written as one fragment item with an 8-byte item header, so frame i's item starts
 * {@code frameStarts[i] + 8 * i} bytes after the first fragment item; that is also its Basic
 * Offset Table entry.
 */
public final class EncapsulatedFrameOffsetInfo {

    static final int ITEM_HEADER_BYTES = 8;

    private final ImmutableList<Long> mFrameStarts;

    public EncapsulatedFrameOffsetInfo(ImmutableList<Long> frameStarts) {
        if (frameStarts == null || frameStarts.isEmpty()) {
            throw new IllegalArgumentException("At least one frame start is needed");
        }
        mFrameStarts = frameStarts;
    }

    public int numberOfFrames() {
        return mFrameStarts.size();
    }

    /** Offset of frame {@code frameIndex}'s item from the first fragment item. */
    public long computeFrameOffset(int frameIndex) {
        return mFrameStarts.get(frameIndex) + (long) ITEM_HEADER_BYTES * frameIndex;
    }

    public ImmutableList<Long> getFrameStarts() {
        return mFrameStarts;
    }

    @Override
    public String toString() {
        return "frame starts " + mFrameStarts;
    }
}
