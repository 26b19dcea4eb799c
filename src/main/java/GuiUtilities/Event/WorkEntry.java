/*
 * Holds one queued dispatch: the dispatcher to fire through, the event, and an exception created
 * where the event was fired.
 */
package GuiUtilities.Event;

import java.util.EventObject;

/**
 * An event waiting in the work queue to be dispatched, with its dispatcher and where it was fired
 * from.
 */
class WorkEntry {

  private final EventDispatcher mDispatcher;
  private final EventObject mEvent;
  /**
   * Never thrown here; only handed out by getStackTrace.
   */
  private final Exception mStackTrace;

  WorkEntry(EventDispatcher dispatcher, EventObject event, Exception stackTrace) {
    mDispatcher = dispatcher;
    mEvent = event;
    mStackTrace = stackTrace;
  }

  EventDispatcher getDispatcher() {
    return mDispatcher;
  }

  EventObject getEvent() {
    return mEvent;
  }

  Exception getStackTrace() {
    return mStackTrace;
  }
}
