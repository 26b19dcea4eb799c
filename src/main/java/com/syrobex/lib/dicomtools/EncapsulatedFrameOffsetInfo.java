/*
 * Holds an immutable list of per-frame sizes and works out each frame's offset on demand by adding
 * up the sizes before it. Nothing is cached, so each call takes time in proportion to the frame
 * index.
 */
package com.syrobex.lib.dicomtools;

import com.google.common.collect.ImmutableList;

/**
 * Where the frames of encapsulated pixel data go, given the compressed size of each frame (as the
 * streaming reader records them per SOP instance). Each frame is written as one fragment item with
 * an 8-byte item header, so frame i's item starts after the items of frames 0 .. i-1, that is
 * {@code size[0] + .. + size[i-1] + 8 * i} bytes after the first fragment item; that is also its
 * Basic Offset Table entry.
 */
public final class EncapsulatedFrameOffsetInfo {

    static final int ITEM_HEADER_BYTES = 8;

    private final ImmutableList<Long> mFrameSizes;

    public EncapsulatedFrameOffsetInfo(ImmutableList<Long> frameSizes) {
        // A null or empty list is refused, so numberOfFrames is always at least 1.
        if (frameSizes == null || frameSizes.isEmpty()) {
            throw new IllegalArgumentException("At least one frame size is needed");
        }
        mFrameSizes = frameSizes;
    }

    public int numberOfFrames() {
        return mFrameSizes.size();
    }

    /** Offset of frame {@code frameIndex}'s item from the first fragment item. */
    public long computeFrameOffset(int frameIndex) {
        // With sizes 100, 250 and 40, frame 1 is at 8 + 100 = 108 and frame 2 at 16 + 350 = 366.
        // The cast to long keeps the header total from overflowing an int.
        long offset = (long) ITEM_HEADER_BYTES * frameIndex;
        for (int i = 0; i < frameIndex; i++) {
            // An index past the last frame makes the list's get throw.
            offset += mFrameSizes.get(i);
        }
        return offset;
    }

    public ImmutableList<Long> getFrameSizes() {
        return mFrameSizes;
    }

    @Override
    public String toString() {
        return "frame sizes " + mFrameSizes;
    }
}
