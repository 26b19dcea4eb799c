/*
 * Repeats an asynchronous call on one shared daemon scheduler thread until cancelled. startTask
 * checks the period and schedules callOnce with a fixed delay. callOnce skips a round while the
 * previous call is unfinished; otherwise it starts the call and records its controller. cancel
 * sets a flag, stops the schedule and cancels the recorded call. Every read and write of the
 * shared fields is made under the object's lock.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Starts an asynchronous call again and again at a fixed period, until cancelled.
 */
public final class PeriodicCall implements Cancellable {

   /**
    * One thread serves all periodic calls, so a callOnce whose start blocks delays the others.
    */
   private static final ScheduledExecutorService SCHEDULER = createScheduler();

   private final AsynchronousCallable<?> mCallable;
   private final CallListener<?> mListener;
   private ScheduledFuture<?> mSchedule;
   private TaskController<?> mRunning;
   private boolean mCancelled;

   private <V> PeriodicCall(AsynchronousCallable<V> callable, CallListener<V> listener) {
      mCallable = callable;
      mListener = listener;
   }

   /**
    * Starts the call every {@code periodInMs} milliseconds. A call is skipped while the one started
    * before has not finished, so calls never overlap.
    *
    * @param listener given to every call; null for none
    * @param immediately true to make the first call at once, false to make it after one period
    * @return cancels the periodic call and the call running, if any
    */
   public static <V> Cancellable startTask(int periodInMs, AsynchronousCallable<V> callable, CallListener<V> listener,
         boolean immediately) {
      // A zero or negative period is refused here; scheduleWithFixedDelay would reject it too.
      if (periodInMs <= 0) {
         throw new IllegalArgumentException("The period must be positive: " + periodInMs);
      }
      final PeriodicCall periodicCall = new PeriodicCall(callable, listener);
      periodicCall.schedule(periodInMs, immediately);
      return periodicCall;
   }

   private synchronized void schedule(int periodInMs, boolean immediately) {
      // A fixed delay counts the period from the end of one callOnce to the start of the next:
      // with 1000 and immediately false, the first check is at 1000 ms, then about 1000 ms after
      // each one returns.
      mSchedule = SCHEDULER.scheduleWithFixedDelay(new Runnable() {
         @Override
         public void run() {
            callOnce();
         }

         @Override
         public String toString() {
            return "PeriodicCall of " + mCallable;
         }
      }, immediately ? 0L : periodInMs, periodInMs, TimeUnit.MILLISECONDS);
   }

   @SuppressWarnings({"unchecked", "rawtypes"})
   private void callOnce() {
      synchronized (this) {
         // Skipping rather than queueing: with a 1000 ms period and a call taking 2500 ms, the
         // checks at about 1000 and 2000 ms are skipped, and the next call starts at about 3000.
         if (mCancelled || (mRunning != null && !mRunning.isDone())) {
            return;
         }
      }
      // The raw types let the wildcard-typed callable and listener fields be paired without a type
      // parameter on the class.
      final CallListener listener = mListener == null ? CallListener.NULL_LISTENER : mListener;
      final TaskController<?> running;
      try {
         running = ((AsynchronousCallable) mCallable).call(listener);
      } catch (RuntimeException e) {
         // Caught because an exception escaping the scheduled task would suppress all later runs;
         // a callable that fails to start only loses this round.
         CallableUtilities.handleException(e);
         return;
      }
      synchronized (this) {
         mRunning = running;
         // A cancel made while call was starting found no controller to cancel, so the new call is
         // cancelled here.
         if (mCancelled && running != null) {
            running.cancel();
         }
      }
   }

   @Override
   public void cancel() {
      final ScheduledFuture<?> schedule;
      final TaskController<?> running;
      synchronized (this) {
         // A second cancel returns at once, so the schedule and the call are cancelled only once.
         if (mCancelled) {
            return;
         }
         mCancelled = true;
         schedule = mSchedule;
         running = mRunning;
      }
      if (schedule != null) {
         // false lets a callOnce already in progress finish; its check after starting then cancels
         // the call it began.
         schedule.cancel(false);
      }
      if (running != null) {
         running.cancel();
      }
   }

   private static ScheduledExecutorService createScheduler() {
      final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1, runnable -> {
         final Thread thread = new Thread(runnable, "PeriodicCall");
         // Daemon, so pending schedules never keep the JVM from exiting.
         thread.setDaemon(true);
         return thread;
      });
      // Cancelled schedules leave the queue at once instead of staying until their next due time.
      scheduler.setRemoveOnCancelPolicy(true);
      return scheduler;
   }
}
