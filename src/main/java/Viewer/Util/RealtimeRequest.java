/*
 * Handle for one realtime-mode request, identified by a random UUID. If it is collected before
 * markCleanedUp is called, its finalizer logs where it was created, unregisters it from its
 * manager and notifies listeners.
 */
package Viewer.Util;

import com.syrobex.lib.logging.DebugManager;

import java.util.UUID;

public class RealtimeRequest {
  final RealtimeRequestManager owner;
  private final String id;
  private final Exception creationStack;
  private volatile boolean cleanedUp;

  public RealtimeRequest(RealtimeRequestManager owner) {
    this.owner = owner;
    id = UUID.randomUUID().toString();
    cleanedUp = false;
    // The exception is never thrown; it only records the call stack at creation so that a leaked
    // request can be traced.
    creationStack = new IllegalStateException("RealtimeRequest[" + id + "] not cleaned up properly - requested created with stack:");
  }

  public void markCleanedUp() {
    cleanedUp = true;
  }

  protected void finalize() throws Throwable {
    if (!cleanedUp) {
      DebugManager.getDefault().printException(
          "WARNING: RealtimeRequest[" + id + "] was not removed properly - cleaning up with finalize.",
          creationStack);
      owner.unregister(this);
      owner.notifyListeners();
    }
    super.finalize();
  }

  public String toString() {
    return "RealtimeRequest[" + id + "]";
  }
}
