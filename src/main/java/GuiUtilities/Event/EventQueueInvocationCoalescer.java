/*
 * Collapses bursts of newEvent calls into one queued run of the task on the event dispatch thread,
 * with the flags guarded by this object's lock.
 */
package GuiUtilities.Event;

import java.awt.EventQueue;

/**
 * Runs a task on the event dispatch thread once for any number of events that arrive before it
 * runs. After close the task no longer runs.
 */
class EventQueueInvocationCoalescer {

  private final Runnable mTask;
  private boolean mPending;
  private boolean mClosed;

  EventQueueInvocationCoalescer(Runnable task) {
    mTask = task;
  }

  synchronized void newEvent() {
    if (mPending || mClosed) {
      return;
    }
    mPending = true;
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        synchronized (EventQueueInvocationCoalescer.this) {
          // Cleared before the task runs, so an event that arrives during the task queues another
          // run.
          mPending = false;
          if (mClosed) {
            return;
          }
        }
        mTask.run();
      }
    });
  }

  synchronized void close() {
    mClosed = true;
  }
}
