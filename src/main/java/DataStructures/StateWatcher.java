/*
 * Remembers a tracker version and compares it with the current one.
 */
package DataStructures;

/**
 * Tells whether the state of a {@link StateTracker} changed since {@link #update()} was last called.
 * A new watcher reports a change until it is first updated.
 */
public class StateWatcher {
    private final StateTracker mTracker;
    /**
     * Starts at -1, which a tracker counting up from 0 never reports, so the first check sees a
     * change.
     */
    private long mSeenVersion = -1;

    public StateWatcher(StateTracker tracker) {
        mTracker = tracker;
    }

    public boolean hasChanged() {
        return mTracker.getVersion() != mSeenVersion;
    }

    public void update() {
        mSeenVersion = mTracker.getVersion();
    }
}
