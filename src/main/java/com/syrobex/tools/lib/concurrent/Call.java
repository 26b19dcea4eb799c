/*
 * Starts a callable on the shared pool and wires the returned controller to an optional invoker
 * and listener.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.concurrent.Callable;

/**
 * Runs a callable on the shared thread pool and reports its outcome to a listener.
 */
public final class Call {

   private Call() {
   }

   /**
    * Starts the callable on {@link ThreadCache#getUnderlyingThreadCache()}.
    *
    * @param name names the call in thread dumps and logs (its {@code toString()}); null for none
    * @param listener told of the outcome; null for none
    * @param invoker runs the listener callbacks (e.g. on the event thread); null to run them on the
    * pool thread
    * @return the controller of the call, which also cancels it
    */
   public static <V> TaskController<V> make(Callable<V> callable, Object name, CallListener<V> listener, Invoker invoker) {
      // The name goes through String.valueOf, so any object names the call by its toString.
      final Callable<V> named = name == null ? callable : CallableUtilities.createNamedCallable(callable, String.valueOf(name));
      final TaskController<V> controller = CallableUtilities.executeAsync(named);
      // Set before the listener is added, so the invoker is already in place when the listener is
      // registered.
      if (invoker != null) {
         controller.setInvoker(invoker);
      }
      if (listener != null) {
         controller.addCallListener(listener);
      }
      return controller;
   }
}
