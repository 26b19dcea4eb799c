/*
 * Combines Callable and Cancellable so one object can be run and cancelled, as
 * CallableUtilities.call requires.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.concurrent.Callable;

public interface CancellableCallable<V> extends Cancellable, Callable<V> {

}
