package Viewer.Util;

import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * This class keeps track of realtime requests
 * and enables listeners to be notified when realtime mode is enabled and disabled.
 *
 */
public class RealtimeRequestManager {

  /**
   * Guarded by this manager's lock. Listeners are only ever called on a copy.
   */
  private final Set<RealtimeModeListener> listeners = new HashSet<RealtimeModeListener>();

  public synchronized void addListener(RealtimeModeListener listener) {
    listeners.add(listener);
  }

  public synchronized void removeListener(RealtimeModeListener listener) {
    listeners.remove(listener);
  }

  private synchronized Collection<RealtimeModeListener> snapshotListeners() {
    return new ArrayList<RealtimeModeListener>(listeners);
  }

  public RealtimeRequest createRequest() {
    RealtimeRequest request = new RealtimeRequest(this);
    register(request);
    notifyListeners();
    return request;
  }

  public void releaseRequest(RealtimeRequest request) {
    unregister(request);
    notifyListeners();
  }

  /**
   * Runs on every create and release, so listeners receive the current state even when it has not
   * changed. Listeners are called without the lock held, on a snapshot, so a callback can add or
   * remove listeners.
   */
  final void notifyListeners() {
    final boolean hasActiveRequests = hasActiveRequests();
    Collection<RealtimeModeListener> snapshotListeners = snapshotListeners();

    for (RealtimeModeListener listener : snapshotListeners) {
      try {
        listener.onRealtimeModeChanged(hasActiveRequests);
      } catch (Throwable t) {
        DebugManager.getDefault().printException("Failed to enable[" + hasActiveRequests + "] realtime mode",
            t);
      }
    }
  }

  /**
   * A WeakHashMap is used here to track the RealtimeRequests so that a request which is never
   * released can become unreachable and be cleaned up by its finalizer, which also notifies listeners.
   */
  private final Map<RealtimeRequest, Object> requests = new WeakHashMap<RealtimeRequest, Object>();

  private synchronized void register(RealtimeRequest request) {
    DebugManager.getDefault().printTrace("Add " + request);
    // Only the keys matter here. The null value is never read.
    requests.put(request, null);
  }

  final synchronized void unregister(RealtimeRequest request) {
    DebugManager.getDefault().printTrace("Remove " + request);
    requests.remove(request);
    // Marking the request cleaned up stops its finalize from unregistering and notifying a second
    // time.
    request.markCleanedUp();
  }

  private synchronized boolean hasActiveRequests() {
    return !requests.isEmpty();
  }

}
