/*
 * Keeps a weakly keyed set of listeners for each event class. Delivers each fired event, on the
 * event dispatch thread, to the listeners of its class and of every EventObject superclass. A
 * static work queue can also be drained on that thread; each entry names the dispatcher, the event
 * and the firing stack trace to use.
 */
package GuiUtilities.Event;

import DataStructures.WorkQueue;

import com.syrobex.lib.logging.DebugManager;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class EventDispatcher {

  /**
   * A static guard shared by all dispatchers: a drain started from inside a listener returns at
   * once and leaves the queue to the loop already running.
   */
  private static boolean mDispatching = false;

  static WorkQueue mWorkQueue = new WorkQueue();

  static void dispatchAllEventsInEventThread() {
    EventQueueUtilities.ensureEventDispatcherThread();
    if (mDispatching) {
      return; // Avoid re-entrant dispatch
    }
    mDispatching = true;
    try {
      while (!mWorkQueue.isEmpty()) {
        WorkEntry work = (WorkEntry) mWorkQueue.getWork();
        work.getDispatcher().dispatchEvent(work.getEvent(), work.getStackTrace());
      }
    } finally {
      mDispatching = false;
    }
  }

  /**
   * Maps an event class to a WeakHashMap whose keys are the listeners and whose values are unused.
   * A listener with no other strong reference can drop out of it.
   */
  private Map mEventListenerMap = new HashMap();
  private ExceptionHandler mExceptionHandler = null;

  public void setExceptionHandler(ExceptionHandler handler) {
    mExceptionHandler = handler;
  }

  private void checkEventType(Class c) {
    if (!EventObject.class.isAssignableFrom(c)) {
      throw new IllegalArgumentException("Invalid event type: " + c);
    }
  }

  public synchronized <E extends EventObject> void addListener(Class<E> clazz, EventListener<E> listener) {
    checkEventType(clazz);
    Map listeners = getListenerMap(clazz);
    listeners.put(listener, null);
  }

  public synchronized <E extends EventObject> void removeListener(Class<E> clazz, EventListener<E> listener) {
    checkEventType(clazz);
    if (listener == null) {
      return;
    }
    Map listeners = getListenerMap(clazz);
    listeners.remove(listener);
  }

  synchronized Set getListenerSet(Class c) {
    return getListenerMap(c).keySet();
  }

  private synchronized Map getListenerMap(Class c) {
    Map listener = (Map) mEventListenerMap.get(c);
    if (listener == null) {
      listener = new WeakHashMap();
      mEventListenerMap.put(c, listener);
    }
    return listener;
  }

  synchronized Set getFullListenerSet(Class c) {
    // Order is the exact class first, then each superclass up to EventObject, and the
    // LinkedHashSet drops a listener registered on more than one of them. Example: for a direct
    // subclass of EventObject, its own listeners come before those on EventObject.
    Set listeners = new LinkedHashSet(this.getListenerSet(c));
    c = c.getSuperclass();
    while (c != null && EventObject.class.isAssignableFrom(c)) {
      listeners.addAll(this.getListenerSet(c));
      c = c.getSuperclass();
    }
    return listeners;
  }

  public void fireEvent(final EventObject event) {
    // Created in the caller's thread so that a listener failure can be reported together with
    // where the event was fired.
    final Exception firedBy = new Exception();
    EventQueueUtilities.invokeNowOrLater(new Runnable() {
      @Override
      public void run() {
        dispatchEvent(event, firedBy);
      }
    });
  }

  @SuppressWarnings("unchecked")
  private void dispatchEvent(EventObject event, Exception firedBy) {
    // Works on a copy, so listeners added or removed during delivery do not disturb this loop.
    Set listeners = getFullListenerSet(event.getClass());

    for (Iterator iter = listeners.iterator(); iter.hasNext();) {
      EventListener listener = (EventListener) iter.next();
      // Each listener's Throwable is caught so the remaining listeners still receive the event.
      // Without a handler, both the error and the firing trace are logged.
      try {
        if (listener != null) {
          listener.eventReceived(event);
        }
      } catch (Throwable e) {
        String message = "Error in event listener " + listener;
        if (mExceptionHandler == null) {
          DebugManager.getDefault().printException(message, e);
          DebugManager.getDefault().printException("Event fired with the following stack trace:", firedBy);
        } else {
          mExceptionHandler.handleException(event, message, e, firedBy);
        }
      }
    }
  }
}
