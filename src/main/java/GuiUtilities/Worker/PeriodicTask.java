/*
 * Runs an asynchronous call repeatedly with a fixed pause between the end of one run and the start
 * of the next, all on the Swing event dispatch thread. stateTransition drives everything.
 * DELAY_STATE arms a one-shot Swing Timer, and its listener moves to EXECUTE_STATE, which launches
 * the call. MyCallListener receives the result, moves back to DELAY_STATE and forwards the result
 * to the caller's listener. mCurrentTask holds the pending timer or running call so that cancel()
 * can stop it, and once mCancel is set, later transitions record the state but start nothing.
 */
package GuiUtilities.Worker;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class PeriodicTask implements Cancellable
{
   /**
    * These are compared by identity. REQUIRES_RESTART marks a start that asked for immediate
    * execution while the task was disabled; setEnabled later launches that call.
    */
   static final State EXECUTE_STATE = new State("EXECUTE_STATE");
   static final State DELAY_STATE = new State("DELAY_STATE");
   static final State REQUIRES_RESTART = new State("REQUIRES_RESTART");
   private final AsynchronousCallable mAsynchronousCallable;
   private final MyCallListener mCallListener;
   private final int mDelay;
   /**
    * Null until start, so isExecuting returns false before then.
    */
   private State mState;
   private Cancellable mCurrentTask;
   /**
    * Nothing in this class clears it, so cancellation is permanent.
    */
   private boolean mCancel;
   boolean mShouldStopOnException = true;
   boolean mEnabled = true;

   public PeriodicTask(final AsynchronousCallable asynchronousCallable,
                       final CallListener callListener,
                       final int delay)
   {
      mAsynchronousCallable = asynchronousCallable;
      mCallListener = new MyCallListener(callListener);
      mDelay = delay;
   }

   public PeriodicTask(final CancellableCallable callable,
                       final CallListener callListener,
                       final int delay)
   {
      this(createAsynchronousCallable(callable), callListener, delay);
   }

   private static AsynchronousCallable createAsynchronousCallable(CancellableCallable callable)
   {
      return new CallableWrapper(callable);
   }

   boolean isEnabled()
   {
      return mEnabled;
   }

   public boolean isExecuting()
   {
      EventQueueUtilities.ensureEventDispatcherThread();
      return mState == EXECUTE_STATE;
   }

   State getState()
   {
      return mState;
   }

   public int getDelay()
   {
      return mDelay;
   }

   public void setShouldStopOnException(final boolean value)
   {
      mShouldStopOnException = value;
   }

   /**
    * Re-enabling a task parked in REQUIRES_RESTART launches the call at once. No other state
    * reacts here, so a running or delayed task keeps going when it is disabled.
    */
   public void setEnabled(final boolean enable)
   {
      EventQueueUtilities.ensureEventDispatcherThread();
      if (mEnabled == enable)
      {
         return;
      }
      mEnabled = enable;
      if (mState == REQUIRES_RESTART)
      {
         stateTransition(EXECUTE_STATE);
      }
   }

   public void start(final boolean executeImmediately)
   {
      EventQueueUtilities.ensureEventDispatcherThread();
      // mCurrentTask is null before the first transition, so this check rejects a second start
      // while a timer or call is pending.
      if (mCurrentTask != null)
      {
         throw new IllegalStateException("Periodic Searcher is already started");
      }

      if (mEnabled)
      {
         stateTransition(executeImmediately ? EXECUTE_STATE : DELAY_STATE);
      }
      else
      {
         // Even when the task is disabled, a delayed start arms the timer, and the timer's
         // listener runs the call without checking mEnabled.
         stateTransition(executeImmediately ? REQUIRES_RESTART : DELAY_STATE);
      }
   }

   @Override
   public void cancel()
   {
      EventQueueUtilities.ensureEventDispatcherThread();
      mCancel = true;
      if (mCurrentTask != null)
      {
         mCurrentTask.cancel();
      }
   }

   final void stateTransition(final State newState)
   {
      EventQueueUtilities.ensureEventDispatcherThread();
      // The state is recorded before the cancel check, so after cancellation getState still
      // reports the requested state even though nothing was started.
      mState = newState;
      if (mCancel)
      {
         return;
      }

      if (mState == DELAY_STATE)
      {
         final Timer timer = new Timer(mDelay, createTimerListener());
         timer.setRepeats(false);
         timer.start();
         mCurrentTask = new DelayCancellable(timer);
      }
      else if (mState == EXECUTE_STATE)
      {
         mCurrentTask = mAsynchronousCallable.call(mCallListener);
      }
      else if (mState == REQUIRES_RESTART && mEnabled)
      {
         // Reached only with mEnabled true, and only after mState has already been overwritten.
         throw new IllegalStateException("Can't transition to REQUIRES_RESTART unless we are disabled.");
      }
   }

   private ActionListener createTimerListener()
   {
      return new TimerListener();
   }

   private static class CallableWrapper implements AsynchronousCallable
   {
      private final CancellableCallable mC;

      CallableWrapper(final CancellableCallable c)
      {
         mC = c;
      }

      @Override
      public TaskController call(final CallListener callListener)
      {
         return CallableUtilities.call(mC, callListener);
      }
   }

   private class DelayCancellable implements Cancellable
   {
      private final Timer mTimer;

      private DelayCancellable(Timer timer)
      {
         mTimer = timer;
      }

      @Override
      public void cancel()
      {
         mTimer.stop();
      }
   }

   private class MyCallListener implements CallListener
   {
      private final CallListener mCallListener;

      MyCallListener(final CallListener callListener)
      {
         mCallListener = callListener;
      }

      @Override
      public void handleException(final Exception e)
      {
         // Results are accepted only while executing. mCurrentTask is cleared because the finished
         // call no longer needs cancelling.
         if (mState != EXECUTE_STATE)
         {
            throw new IllegalStateException("Received a call result in a state other than execute: " + mState);
         }
         mCurrentTask = null;

         // An exception schedules the next run just as a success does, unless the task stops on
         // exceptions. The delay is set up before the outer listener runs, so a cancel() from that
         // listener stops the fresh timer.
         if (mShouldStopOnException)
         {
            // The following transition then records DELAY_STATE without creating a timer, and
            // because mCancel is never reset, the task stays stopped.
            mCancel = true;
         }
         stateTransition(DELAY_STATE);
         mCallListener.handleException(e);
      }

      @Override
      public void handleSuccess(final Object result)
      {
         if (mState != EXECUTE_STATE)
         {
            throw new IllegalStateException("Received a call result in a state other than execute: " + mState);
         }
         mCurrentTask = null;

         // Uses the same order as for exceptions: the next delay is armed before the caller's
         // listener sees the result.
         stateTransition(DELAY_STATE);
         mCallListener.handleSuccess(result);
      }

      /**
       * Cancel and finally are only forwarded. The state stays EXECUTE_STATE and no further delay
       * is scheduled from here.
       */
      @Override
      public void handleCancel()
      {
         mCallListener.handleCancel();
      }

      @Override
      public void handleFinally()
      {
         mCallListener.handleFinally();
      }
   }

   /**
    * Fires once per delay, because the timer does not repeat.
    */
   private class TimerListener implements ActionListener
   {
      @Override
      public void actionPerformed(final ActionEvent e)
      {
         stateTransition(EXECUTE_STATE);
      }
   }
}
