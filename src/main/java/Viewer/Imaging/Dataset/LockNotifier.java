/*
 * Wakes every thread waiting on a shared lock without the caller taking that lock. signal only
 * sets a flag, and one background thread consumes it and calls notifyAll on the lock. That thread
 * exists only after startThread is called, and several signals before it runs collapse into one
 * notification.
 */
package Viewer.Imaging.Dataset;

class LockNotifier implements Runnable
{
   private final Object lock;
   private Thread thread = null;
   private boolean signaled = false;

   public LockNotifier(Object lock) {
      this.lock = lock;
   }

   public synchronized void startThread() {
      if (thread != null) {
         return;
      }
      thread = new Thread(this);
      thread.start();
   }

   public synchronized void signal() {
      signaled = true;
      notifyAll();
   }

   public void run() {
      while (true) {
         synchronized (this) {
            while (!signaled) {
               try {
                  wait();
               } catch (InterruptedException e) {
                  // keep waiting until signaled
               }
            }
            signaled = false;
         }
         synchronized (lock) {
            lock.notifyAll();
         }
      }
   }
}
