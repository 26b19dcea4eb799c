/*
 * Declares one generic method that runs a Callable, returns its result and may throw any
 * Throwable.
 */
package com.syrobex.rwl.integration;

import java.util.concurrent.Callable;

public interface CallableExecutor {
	<T> T execute(Callable<T> callable) throws Throwable;
}
