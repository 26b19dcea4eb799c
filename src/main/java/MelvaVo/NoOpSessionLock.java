/*
 * A session lock that always reports unlocked and never asks to hide frames, so unlock and release
 * have nothing to undo.
 */
package MelvaVo;

/**
 * The lock of a session that is never locked, such as one opened without a server control file.
 */
public class NoOpSessionLock implements SessionLock
{
    @Override
    public boolean isLocked()
    {
        return false;
    }

    @Override
    public void unlock()
    {
        // never locked
    }

    @Override
    public boolean shouldHideFrames()
    {
        return false;
    }

    @Override
    public void release()
    {
        // nothing is watched
    }
}
