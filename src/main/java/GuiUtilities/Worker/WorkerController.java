/*
 * Adapts a Worker to the TaskController interface. start() runs the worker's call() through
 * CallableUtilities.execute and keeps the returned controller. Cancel, success and exception
 * callbacks go back to the same worker through EVENT_THREAD_INVOKER. Every other method forwards
 * to the stored controller, so start() must come first; the status, cancel and get methods check
 * mStarted and throw IllegalStateException if it has not run.
 */
package GuiUtilities.Worker;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * DEPRECATED
 * <p/>
 * <p/>
 * A {@link TaskController} for {@link Worker}
 */

@Deprecated
public class WorkerController implements TaskController
{
   /**
    * Package-visible and final; the anonymous callable and adapter in start() both read it.
    */
   final Worker mWorker;
   private TaskController mTaskController;
   /**
    * Set only after mTaskController is assigned, so passing checkIfStarted means a controller
    * exists.
    */
   private boolean mStarted = false;

   public WorkerController(final Worker worker)
   {
      mWorker = worker;
   }

   /**
    * Each call runs the worker again and replaces the stored controller.
    */
   public synchronized void start()
   {
      mTaskController = CallableUtilities.execute(new Callable<Object>()
                                                  {
                                                     @Override
                                                     public Object call() throws Exception
                                                     {
                                                        return mWorker.call();
                                                     }
                                                  },
         new CallAdapter<Object>()
         {
            @Override
            public void handleCancel()
            {
               mWorker.handleCancel();
            }

            @Override
            public void handleSuccess(final Object result)
            {
               mWorker.handleSuccess(result);
            }

            @Override
            public void handleException(final Exception exception)
            {
               mWorker.handleException(exception);
            }
         }, Invoker.EVENT_THREAD_INVOKER);
      // Setting the flag last means the checked methods never see a started state without a
      // controller.
      mStarted = true;
   }

   @Override
   public synchronized boolean isCancelled()
   {
      checkIfStarted();
      return mTaskController.isCancelled();
   }

   @Override
   public synchronized boolean isDone()
   {
      checkIfStarted();
      return mTaskController.isDone();
   }

   @Override
   public synchronized void cancel()
   {
      checkIfStarted();
      mTaskController.cancel();
   }

   @Override
   public boolean cancel(final boolean mayInterruptIfRunning)
   {
      checkIfStarted();
      return mTaskController.cancel(mayInterruptIfRunning);
   }

   @Override
   public Object get() throws InterruptedException, ExecutionException
   {
      checkIfStarted();
      return mTaskController.get();
   }

   @Override
   public Object get(final long timeout, final TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException
   {
      checkIfStarted();
      return mTaskController.get(timeout, unit);
   }

   /**
    * The listener and invoker methods skip checkIfStarted and use mTaskController directly, so
    * they also require start() to have run first.
    */
   @Override
   public TaskController addCallListener(final CallListener callAdapter)
   {
      return mTaskController.addCallListener(callAdapter);
   }

   @Override
   public void removeCallListener(final CallListener callAdapter)
   {
      mTaskController.removeCallListener(callAdapter);
   }

   @Override
   public TaskController setInvoker(final Invoker invoker)
   {
      return mTaskController.setInvoker(invoker);
   }

   @Override
   public void addListener(final Runnable runnable, final Executor executor)
   {
      mTaskController.addListener(runnable, executor);
   }

   @Override
   public Optional getInvoker()
   {
      return mTaskController.getInvoker();
   }

   /**
    * The shared precondition for the status, cancel and get methods.
    */
   private void checkIfStarted()
   {
      if (!mStarted)
      {
         throw new IllegalStateException("Can't call methods other than start() of Worker controller before start()");
      }
   }
}
