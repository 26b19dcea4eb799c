/*
 * Keeps an immutable copy of the frames, so later changes to the given list have no effect.
 * getFrame also records the last valid index it served, and getIndex returns that value.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;

import java.util.LinkedList;

public class FrameSequenceImpl implements FrameSequence {

    private final ImmutableList<CachedFrame> frames;
    private int index;

    public FrameSequenceImpl(LinkedList<CachedFrame> frames) {
        this.frames = ImmutableList.copyOf(frames);
        this.index = 0;
    }

    @Override
    public CachedFrame getFrame(int index) {
        // An out-of-range index returns null and leaves the current index unchanged.
        if (frames.size() == 0 || index < 0 || index > frames.size() - 1) {
            return null;
        }

        this.index = index;

        return frames.get(index);
    }

    @Override
    public int getFrameCount() {
        return frames.size();
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public long getDuration() {
        // The duration is the last frame's timestamp minus the first's; frames made at 1000 ms and
        // 4500 ms give 3500.
        if (frames.size() == 0) return 0;

        long start = frames.get(0).getTimestamp();
        long end = frames.get(frames.size() - 1).getTimestamp();

        return end - start;
    }
}
