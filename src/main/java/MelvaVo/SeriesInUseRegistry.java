/*
 * Process-wide set of series UIDs that DataExportTask marks around each series load and export.
 * Changes happen under the instance lock, and an InteleEvent is fired through ExceptionDispatcher
 * after each change, outside the lock. Readers get a copied snapshot.
 */
package MelvaVo;

import Viewer.Event.InteleEvent;
import Viewer.Util.ExceptionDispatcher;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Set;

/**
 * Keeps track of series that are being exported.
 */
public final class SeriesInUseRegistry {

    /**
     * Created lazily by the synchronized getInstance.
     */
    private static SeriesInUseRegistry instance = null;

    private Set<String> inUseUids = Sets.newHashSet();

    private SeriesInUseRegistry() {
    }

    public static synchronized SeriesInUseRegistry getInstance() {
        if (instance == null) {
            instance = new SeriesInUseRegistry();
        }
        return instance;
    }

    /**
     * The backing store is a set, so duplicate adds keep one entry and a single removeInUse clears
     * it.
     */
    public void addInUse(final String uid) {
        synchronized (this) {
            inUseUids.add(uid);
        }
        // The event fires even when the set did not change.
        ExceptionDispatcher.getInstance().fireEvent(new InteleEvent(this));
    }

    public void removeInUse(final String uid) {
        synchronized (this) {
            inUseUids.remove(uid);
        }
        ExceptionDispatcher.getInstance().fireEvent(new InteleEvent(this));
    }

    /**
     * Returns a copy so callers can iterate without holding the lock.
     */
    public synchronized ImmutableSet<String> getInUse() {
        return ImmutableSet.copyOf(inUseUids);
    }
}
