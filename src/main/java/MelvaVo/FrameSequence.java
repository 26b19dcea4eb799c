/*
 * Indexed access to cached frames, their count, current index and time span.
 */
package MelvaVo;

public interface FrameSequence {

    public CachedFrame getFrame(int index);

    public int getFrameCount();

    public int getIndex();

    public long getDuration();
}
