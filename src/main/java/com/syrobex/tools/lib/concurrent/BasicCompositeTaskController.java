package com.syrobex.tools.lib.concurrent;

/**
 * A {@link BasicTaskControllerStream} of {@link FunctionResultBundle}s, each holding a {@link FunctionResult}
 * and a context.
 *
 * <h1>Usage</h1>
 * Use {@link #addPartialException(Exception, Object)} and {@link #addPartialSuccess(Object, Object)} to add
 * results, much like {@link #addResult}.
 *
 * @param <V> The type of result you want to pass along.
 * @param <C> The type of context associated with each result.
 */
public class BasicCompositeTaskController<V, C> extends BasicTaskControllerStream<FunctionResultBundle<V, C>> {

  /**
   * Construct a {@link BasicCompositeTaskController} without worrying about anything.
   */
  public BasicCompositeTaskController() {
    // Nothing needs to be done here.
  }

  /**
   * Construct a {@link BasicCompositeTaskController} with a linked {@link Cancellable}, {@link CompositeCallListener}
   * and {@link Invoker}.
   *
   * @param cancellable A {@link Cancellable} for this call, if you want to.
   * @param callListener A listener for this call.
   * @param invoker An {@link Invoker} for this call.
   */
  @Deprecated
  public BasicCompositeTaskController(Cancellable cancellable, CompositeCallListener<V, C> callListener, Invoker invoker) {
    // The cancellable is attached before the listener and invoker, so it is registered by the time
    // either of them is in place.
    addCancellable(cancellable);
    CompositeCallListener.addCompositeCallListenerTo(this, callListener);
    setInvoker(invoker);
  }

  /**
   * Add a {@link Cancellable} to this {@link BasicCompositeTaskController}.
   *
   * @param cancellable A {@link Cancellable}.
   * @return This, for chaining.
   */
  @Override
  public BasicCompositeTaskController<V, C> addCancellable(Cancellable cancellable) {
    // This only narrows the return type, so chained calls keep the composite controller type.
    super.addCancellable(cancellable);
    return this;
  }

  /**
   * Add a {@link CompositeCallListener} to this {@link BasicCompositeTaskController}.
   *
   * @param compositeCallListener A {@link CompositeCallListener}.
   * @return This, for chaining.
   */
  @Deprecated
  public BasicCompositeTaskController<V, C> addCompositeCallListener(CompositeCallListener<V, C> compositeCallListener) {
    // This delegates to the same static helper the deprecated constructor uses.
    CompositeCallListener.addCompositeCallListenerTo(this, compositeCallListener);
    return this;
  }

  /**
   * Add a successful result of an asynchronous function.
   *
   * @param result The result.
   * @param context The context you'd like to associate with the result
   */
  public void addPartialSuccess(V result, C context) {
    // Successes and failures are both wrapped as bundles and added through addResult, so they
    // share one result sequence in the order added.
    addResult(new FunctionResultBundle<>(FunctionResult.createResult(result), context));
  }

  /**
   * Add the exception resulting from an asynchronous function.
   *
   * @param exception The exception.
   * @param context A context you'd like to associate with the result.
   */
  public void addPartialException(Exception exception, C context) {
    // The exception is stored as a result value and goes through addResult like a success, not
    // through an exception path.
    addResult(new FunctionResultBundle<>(FunctionResult.createException(exception), context));
  }

  /**
   * Inform the controller that the work is finished, by calling {@link #complete()}.
   */
  @Deprecated
  public void finished() {
    // All end-of-work behaviour comes from complete(); this adds nothing of its own.
    complete();
  }
}
