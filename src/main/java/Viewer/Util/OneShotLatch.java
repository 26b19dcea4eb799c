package Viewer.Util;

/**
 * Very simple implementation of a latch that can only be used once. Prefer to use the
 * system provided latch implementations.
 * 
 */
public class OneShotLatch {
  boolean signaled = false;

  /**
   * Returns at once if already signaled. There is no reset, so after signal() every await returns
   * immediately.
   */
  public synchronized void await() throws InterruptedException {
      while ( !signaled ) {
          wait();
      }
  }

  public synchronized void signal() {
      signaled = true;
      notifyAll();
  }
}
