/*
 * Callback interface that receives a single value of type R.
 */
package com.syrobex.tools.lib.concurrent.task;

public interface TaskHandler<R> {
	void handle(R result);
}
