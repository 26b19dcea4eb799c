/*
 * Keeps a version number that rises by one with each recorded change; watchers compare it with the
 * version they last saw.
 */
package DataStructures;

/**
 * Counts the changes of some state, so that {@link StateWatcher}s can tell whether it changed since
 * they last looked.
 */
public class StateTracker {
    private volatile long mVersion = 0;

    /** Records a change of the state. */
    public synchronized void stateChanged() {
        mVersion++;
    }

    public long getVersion() {
        return mVersion;
    }
}
