package com.syrobex.tools.lib.concurrent;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Used to control, cancel or run callbacks registered on an asynchronous task.
 *
 * <p>Complete it with {@link #setResult(Object)} or {@link #setException(Throwable)}, or stop it with
 * {@link #cancel()}. The {@link Cancellable}s added with {@link #addCancellable(Cancellable)} are cancelled
 * when the controller is cancelled.
 *
 * <p>To listen for results, use {@link #addCallListener(CallListener)}.  In the call listener, you are guaranteed to receive, at most, one call.
 * Call listeners are dispatched on the {@link Invoker} set with {@link #setInvoker(Invoker)}, once the result is available.
 *
 * <p>A warning is printed if the controller is garbage collected with a result that was never consumed.
 *
 * @param <R> The type of result the {@link BasicTaskController} expects to receive.
 */
public final class BasicTaskController<R> implements
    Completable<R>,
    TaskController<R> {

  public static class UnexpectedErrorException extends RuntimeException {

    public UnexpectedErrorException(Throwable throwable) {
      super(throwable);
    }
  }

  // //////////////////////////////////////////////////////////////////////
  // CONTROLLERCORE FIELDS
  // //////////////////////////////////////////////////////////////////////

  private final CompletableFuture<R> mFuture = new CompletableFuture<>();

  /**
   * Records where this controller was created, for the warnings about unconsumed results and missing exception handling.
   */
  private final Exception mObjectCreatedStackTrace;

  /**
   * Listeners are drained with poll, so each one is taken out exactly once even if several
   * dispatches run at the same time.
   */
  final Queue<CallListener<R>> mListeners = new ConcurrentLinkedQueue<>();
  private final Queue<Runnable> mListenableFutureRunnables = new ConcurrentLinkedQueue<>();

  /**
   * The consumed and cancelled flags are only read or written while holding this object's monitor.
   */
  private boolean mIsConsumed = false;

  private boolean mIsCancelled = false;

  private final CompositeCancellable mCancellables = new CompositeCancellable();
  private final InvokerProvider mInvokerProvider;

  public BasicTaskController() {
    this(InvokerProvider.create());
  }

  /*package*/ BasicTaskController(InvokerProvider invokerProvider) {
    mInvokerProvider = Objects.requireNonNull(invokerProvider);
    // This exception is never thrown; it only records the creation stack for later warnings.
    mObjectCreatedStackTrace = new Exception("BasicTaskController was created here: ");
  }

  public BasicTaskController<R> addCancellable(Cancellable cancellable) {
    mCancellables.addCancellable(cancellable);
    return this;
  }

  /**
   * @param cancellable    A cancellable that will be called when this task controller is cancelled.
   * @param callListener   A listener which will be called with the result.
   * @param invoker        The invoker on which the listener is called.
   */
  @Deprecated
  public BasicTaskController(Cancellable cancellable, CallListener<R> callListener, Invoker invoker) {
    this();
    addCallListener(callListener);
    addCancellable(cancellable);
    setInvoker(invoker);
  }

  @Override
  public final boolean setResult(R result) {
    // complete returns false once the future is done by result, exception or cancel, so only the
    // first completion notifies listeners.
    boolean wasCompletedByThisCall = mFuture.complete(result);
    if (!wasCompletedByThisCall) {
      return false;
    }
    notifyListeners();
    return true;
  }

  @Override
  public final boolean setException(Throwable throwable) {
    boolean wasCompletedByThisCall = mFuture.completeExceptionally(throwable);
    if (!wasCompletedByThisCall) {
      return false;
    }
    notifyListeners();
    return true;
  }

  @Override
  public void addListener(Runnable listener, Executor executor) {
    // A rejecting executor only prints a trace, so the rest of the queue still drains. Notifying
    // at once runs listeners added after completion.
    mListenableFutureRunnables.add(wrapInExceptionHandling(() -> executor.execute(listener)));
    notifyListeners();
  }

  private static Runnable wrapInExceptionHandling(Runnable r) {
    return () -> {
      try {
        r.run();
      } catch (Throwable throwable) {
        throwable.printStackTrace();
      }
    };
  }

  private void listenableFutureDispatch() {
    // Callbacks run here must not run under the monitor, because they may re-enter synchronized
    // methods from other threads.
    Preconditions.checkState(!Thread.holdsLock(this));
    if (!mFuture.isDone()) {
      return;
    }
    Runnable f = mListenableFutureRunnables.poll();
    while (f != null) {
      f.run();
      f = mListenableFutureRunnables.poll();
    }
  }

  private final void notifyListeners() {
    listenableFutureDispatch();
    notifyCallListeners();
  }

  private final void notifyCallListeners() {
    // Nothing is dispatched until there is a listener, an invoker and a finished future. The calls
    // that add a listener, set the invoker or complete all retry.
    if (mListeners.isEmpty()) {
      return;
    }
    if (!getInvoker().isPresent()) {
      return;
    }
    if (!mFuture.isDone()) {
      return;
    }
    Runnable r = new Runnable() {

      @Override
      public void run() {
        // This is checked again because another dispatch may have drained the queue after this one
        // was scheduled.
        if (mListeners.isEmpty()) {
          return;
        } else {
          ArrayList<CallListener<R>> listeners = drainCallListenerQueue();
          // This must run before dispatch, which sets the consumed flag; after it, the check would
          // always pass.
          makeSureExceptionIsHandled(listeners);
          for (CallListener<R> listener : listeners) {
            dispatchToCallListener(listener);
          }
          // handleFinally runs only after every drained listener has received its outcome.
          for (CallListener<R> listener : listeners) {
            listener.handleFinally();
          }
        }

      }

      @Override
      public String toString() {
        return "Runnable is dispatching the result of an async function";
      }

    };

    getInvoker().ifPresent(invoker -> invoker.invoke(r));
  }

  final ArrayList<CallListener<R>> drainCallListenerQueue() {
    ArrayList<CallListener<R>> listeners = new ArrayList<>(mListeners.size());
    // Polled until empty: a dispatch of the result and one of the invoker may drain at once.
    for (CallListener<R> listener = mListeners.poll(); listener != null; listener = mListeners.poll()) {
      listeners.add(listener);
    }
    return listeners;
  }

  private synchronized boolean isConsumed() {
    return mIsConsumed;
  }

  final void dispatchToCallListener(CallListener<R> handler) {
    try {
      // The inner try maps the outcome to a callback; the outer one keeps a throwing listener from
      // stopping the rest.
      try {
        handler.handleSuccess(getResultToDispatch());
      } catch (CancellationException e) {
        handler.handleCancel();
      } catch (ExecutionException e) {
        Throwable t = e.getCause();
        Exception turnThrowableIntoException = CallableUtilities.turnThrowableIntoException(t);
        handler.handleException(turnThrowableIntoException);
      }
    } catch (Throwable t) {
      DebugUtilities.printException("Unexpected exception thrown by CallListener callback", t);
    }
  }

  /**
   * The result is marked consumed before the cancel check, so a cancellation also counts as
   * consumed.
   */
  private synchronized R getResultToDispatch() throws ExecutionException {
    mIsConsumed = true;
    checkCancelled();
    Preconditions.checkState(mFuture.isDone());
    try {
      return mFuture.get();
    } catch (InterruptedException e) {
      // isDone was just checked, so get returns without blocking.
      throw new IllegalStateException("This is impossible - future is 'done' at this point - should not block or be interrupted");
    }
  }

  @Override
  public final void cancel() {
    cancel_Impl(false);
  }

  /**
   * If this is called and can cancel, cancellable must be notified
   */
  private final boolean cancel_Impl(boolean mayInterruptIfRunning) {
    checkInvarients();
    // notifyListeners and the cancellables run after the lock is released, so the caller must not
    // already hold it.
    Preconditions.checkState(!Thread.holdsLock(this));
    synchronized (this) {
      if (mIsCancelled) {
        Preconditions.checkState(isDone());
        return true;
      }
      // This never interrupts. It returns false when the future had already finished.
      boolean cancelFuture = mFuture.cancel(false);
      // Only cancel(boolean) reports false for a finished future. cancel() sets the flag anyway,
      // so later get calls and listeners not yet served see a cancellation.
      if (mayInterruptIfRunning && !cancelFuture) {
        Preconditions.checkState(!mFuture.isCancelled());
        Preconditions.checkState(mFuture.isDone());
        return false;
      }
      mIsCancelled = true;
    }
    // note that we don't have to worry since our set methods will not set any more results after we have cancelled.
    notifyListeners();
    try {
      // Cancellables are cancelled after listeners are notified, and their failures are only
      // logged.
      mCancellables.cancel();
    } catch (Throwable t) {
      DebugManager.getDefault().printException("Unexpected exception while cancelling", t);
    }

    checkInvarients();
    return true;
  }

  private synchronized void checkCancelled() {
    if (mIsCancelled) {
      throw new CancellationException();
    }
  }

  private synchronized void checkInvarients() {
    if (mIsCancelled) {
      Preconditions.checkState(mFuture.isDone());
    }
  }

  @Override
  public R get() throws InterruptedException, ExecutionException {
    checkInvarients();
    checkCancelled();
    try {
      // This only waits. The failure is thrown again by getResultToDispatch after the result is
      // marked consumed.
      mFuture.get();
    } catch (ExecutionException e) {
    }

    return getResultToDispatch();
  }

  @Override
  public R get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    checkInvarients();
    checkCancelled();
    try {
      // A timeout propagates before the consumed flag is set.
      mFuture.get(timeout, unit);
    } catch (ExecutionException e) {
    }
    return getResultToDispatch();
  }

  @Override
  public synchronized boolean isCancelled() {
    return mIsCancelled;
  }

  @Override
  public synchronized boolean isDone() {
    return mFuture.isDone();
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    // The argument is ignored; true selects the path that returns false when the task has already
    // finished.
    return cancel_Impl(true);
  }

  @Override
  public TaskController<R> setInvoker(Invoker invoker) {
    synchronized (this) {
      mInvokerProvider.setInvoker(invoker);
    }
    notifyListeners();
    return this;
  }

  @Override
  public void removeCallListener(CallListener<R> listener) {
    mListeners.remove(listener);
  }

  @Override
  public BasicTaskController<R> addCallListener(CallListener<R> listener) {
    synchronized (this) {
      // The check and the add share the lock, so adding a listener twice still gives it only one
      // call.
      if (mListeners.contains(listener)) {
        return this;
      }
      mListeners.add(listener);
    }
    notifyListeners();
    return this;
  }

  @Override
  /**
   * Garbage collection warning
   */
  protected final void finalize() throws Throwable {
    super.finalize();

    // The warning is only given for a finished result that nobody read or dispatched.
    if (!mFuture.isDone() || isConsumed()) {
      return;
    }
    String warningPopup = "BasicTaskController was garbage collected without consuming the result. "
        + (!getInvoker().isPresent() ? "This TaskController has no invoker! " : "")
        + "Consider using CallableUtilities.getUnderlyingThreadCache().execute() if you don't care about the result.";
    DebugUtilities.printException(warningPopup, mObjectCreatedStackTrace);
    printExceptionIfAny();
    return;
  }

  private void printExceptionIfAny() {
    if (!mFuture.isDone()) {
      return;
    }
    try {
      mFuture.get();
    } catch (InterruptedException e) {
      // The interrupt flag is restored before the exception is thrown.
      Thread.currentThread().interrupt();
      throw new IllegalStateException("Unexpected InterruptedException");
    } catch (ExecutionException e) {
      // happens if is not cancelled and failed
      DebugUtilities.printWarning("Found uncaught exception caused by unconsumed result in a TaskController");
      e.getCause().printStackTrace();
    }
  }

  final void makeSureExceptionIsHandled(List<CallListener<R>> listeners) {
    if (isConsumed()) {
      return;
    }
    if (hasExceptionHandling(listeners)) {
      return;
    }
    DebugUtilities.printException("TaskController without exception handling detected.", mObjectCreatedStackTrace);
    CallAdapter<R> adapter = new CallAdapter<>();
    listeners.add(adapter);
  }

  private static <R> boolean hasExceptionHandling(List<CallListener<R>> listeners) {
    for (CallListener<R> listener : listeners) {
      // Any listener not built by CallListenerBuilder counts as handling exceptions.
      if (!(listener instanceof BuiltCallListener)) {
        return true;
      }
      if (((BuiltCallListener<R>) listener).hasExceptionHandling()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public synchronized Optional<Invoker> getInvoker() {
    return mInvokerProvider.getInvoker();
  }

}
