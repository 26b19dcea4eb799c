/*
 * Runs work on the AWT event dispatch thread from any thread, either queued or waited for, and
 * checks which thread a caller is on. A static flag set for unit tests turns both thread checks
 * into no-ops.
 */
package GuiUtilities.Event;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

public class EventQueueUtilities {

  private static boolean mTestCaseRuntime = false;

  public static void setRunningFromUnitTest(boolean value) {
    mTestCaseRuntime = value;
  }

  public static boolean isTestCaseRuntime() {
    return mTestCaseRuntime;
  }

  public static void invokeNowOrLater(Runnable runnable) {
    // On the event dispatch thread, the runnable has run by the time this returns; on any other
    // thread it is only queued.
    if (EventQueue.isDispatchThread()) {
      runnable.run();
    } else {
      EventQueue.invokeLater(runnable);
    }
  }

  /**
   * As invokeNowOrLater: at once on the event dispatch thread, else queued to it.
   */
  public static void runInEventDispatcherThread(Runnable runnable) {
    invokeNowOrLater(runnable);
  }

  public static void invokeAndWaitFromAnyThread(Runnable runnable) throws InterruptedException, InvocationTargetException {
    if (EventQueue.isDispatchThread()) {
      // Running the task directly stands in for EventQueue.invokeAndWait, which must not be called
      // from the dispatch thread. A thrown exception is wrapped in InvocationTargetException, as
      // that method does.
      try {
        runnable.run();
      } catch (Exception e) {
        throw new InvocationTargetException(e);
      }
    } else {
      EventQueue.invokeAndWait(runnable);
    }
  }

  public static void invokeAndWaitFromAnyThreadNoThrows(Runnable runnable) {
    try {
      invokeAndWaitFromAnyThread(runnable);
    } catch (InterruptedException e) {
      // Restores the interrupt flag before turning both checked exceptions into
      // IllegalStateException.
      Thread.currentThread().interrupt();
      throw new IllegalStateException("Unexpected thread interruption", e);
    } catch (InvocationTargetException e) {
      throw new IllegalStateException("Unexpected execution exception", e);
    }
  }

  public static <R> R invokeAndWaitCallableFromAnyThread(Callable<R> callable) throws InvocationTargetException {
    if (EventQueue.isDispatchThread()) {
      try {
        return callable.call();
      } catch (Exception e) {
        throw new InvocationTargetException(e);
      }
    } else {
      return invokeAndWait(callable);
    }
  }

  public static <R> R invokeAndWait(Callable<R> callable) throws InvocationTargetException {
    // A one-slot array lets the anonymous runnable hand back its result. The callable's exception
    // is wrapped once here and again by SwingUtilities.invokeAndWait, so getCause().getCause()
    // recovers the callable's own exception. Callers on the dispatch thread go through
    // invokeAndWaitCallableFromAnyThread instead.
    final Object[] returnValue = new Object[1];
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          try {
            returnValue[0] = callable.call();
          } catch (Exception exception) {
            // Wrapped so the caller can unwrap the original cause below
            throw new RuntimeException(exception);
          }
        }
      });
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new IllegalStateException("Unexpected Interrupt Exception");
    } catch (InvocationTargetException e) {
      throw new InvocationTargetException(e.getCause().getCause());
    }
    return (R) returnValue[0];
  }

  public static void ensureEventDispatcherThread() {
    if(isTestCaseRuntime()) {
      return;
    }
    if (!EventQueue.isDispatchThread()) {
      throw new IllegalStateException("Must be invoked from the EDT, but was invoked from [" + Thread.currentThread() + "] instead.");
    }
  }

  public static void ensureNotEventDispatcherThread() {
    if(isTestCaseRuntime()) {
      return;
    }

    if (EventQueue.isDispatchThread()) {
      throw new IllegalStateException("Must not be invoked from the EDT");
    }
  }
}
