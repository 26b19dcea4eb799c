package GuiUtilities.Util;

import java.awt.EventQueue;

/**
 * Runs construct() on a thread of its own, then finished() on the event dispatch thread.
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
        } finally {
          EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
              finished();
            }
          });
        }
      }
    }, getClass().getSimpleName());
    mThread.setDaemon(true);
    mThread.start();
  }

  public synchronized void interrupt() {
    if (mThread != null) {
      mThread.interrupt();
    }
  }
}
