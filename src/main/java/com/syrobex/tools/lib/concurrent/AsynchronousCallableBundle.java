package com.syrobex.tools.lib.concurrent;

/**
 * An object you use to hold onto an {@link AsynchronousCallable} together with a context.
 *
 * <p>You can use whatever context you want. This class merely
 * provides a convenient object for associating a context with your {@link AsynchronousCallable}.
 *
 * @param <V> The type of result you are looking for.
 * @param <C> The type of context you want to substitute in.
 */
public final class AsynchronousCallableBundle<V, C> {
  /**
   * Both fields are final and never reassigned, so the getters always return exactly what the
   * constructor was given.
   */
  private final AsynchronousCallable<V> mAsynchronousCallable;
  private final C mContext;

  /**
   * Creates a bundle.
   *
   * @param asynchronousCallable The {@link AsynchronousCallable} you want to use.
   * @param context The context associated to the call.
   */
  public AsynchronousCallableBundle(
            AsynchronousCallable<V> asynchronousCallable,
            C context) {
    // Neither argument is checked; a null callable or context is stored and handed back as is.
    mAsynchronousCallable = asynchronousCallable;
    mContext = context;
  }

  /**
   * Get the {@link AsynchronousCallable} that you want to associate with a context.
   *
   * @return The {@link AsynchronousCallable} you pass in during creation.
   */
  public AsynchronousCallable<V> getAsynchronousCallable() {
    return mAsynchronousCallable;
  }

  /**
   * Get the context you want to associate with the {@link AsynchronousCallable}.
   *
   * @return The context you pass in during creation.
   */
  public C getContext() {
    return mContext;
  }
}
