/*
 * Contract for the idle lock of one session, which SessionLockingManager implements. In that
 * class, unlock does nothing when the session is not locked.
 */
package MelvaVo;

/**
 * Locks a session when it has been left idle, and unlocks it once the user logs in again.
 */
public interface SessionLock
{
    boolean isLocked();

    void unlock();

    /**
     * Whether the session's windows are hidden while it is locked.
     */
    boolean shouldHideFrames();

    /**
     * Stops watching the session; called when the session is disposed.
     */
    void release();
}
