/*
 * A minimal background task. start creates a daemon thread named after the subclass, which runs
 * construct and stores its result in a volatile field. It then queues finished, or failed with the
 * exception, on the event dispatch thread. The value is written before invokeLater, so finished
 * can read it through getValue.
 */
package GuiUtilities.Util;

import java.awt.EventQueue;

/**
 * Runs construct() on a thread of its own, then finished(), or failed() when construct threw, on the event
 * dispatch thread.
 */
public abstract class SwingWorker {

  private volatile Object mValue;
  private Thread mThread;

  /**
   * The work done off the event dispatch thread; its result is kept for getValue.
   */
  public abstract Object construct();

  /**
   * Runs on the event dispatch thread once construct has returned.
   */
  public void finished() {
  }

  /**
   * Runs on the event dispatch thread, instead of finished, when construct has thrown.
   */
  public void failed(Exception e) {
  }

  /**
   * The value construct returned, or null before it has.
   */
  public Object getValue() {
    return mValue;
  }

  public synchronized void start() {
    mThread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          mValue = construct();
          EventQueue.invokeLater(SwingWorker.this::finished);
        } catch (Exception e) {
          EventQueue.invokeLater(() -> failed(e));
        }
      }
    }, getClass().getSimpleName());
    // Daemon, so a construct that is still running does not keep the JVM alive at exit.
    mThread.setDaemon(true);
    mThread.start();
  }

  /**
   * This only sets the thread's interrupt flag; construct stops only if it checks the flag or
   * blocks in a call that can be interrupted.
   */
  public synchronized void interrupt() {
    if (mThread != null) {
      mThread.interrupt();
    }
  }
}
