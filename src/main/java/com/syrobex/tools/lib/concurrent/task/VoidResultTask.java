/*
 * Adapts a task that has no useful result: execute runs executeInternal on the calling thread and
 * always returns null.
 */
package com.syrobex.tools.lib.concurrent.task;

public abstract class VoidResultTask<I> implements Task<I, Void> {
	/**
	 * Execute the operation on calling thread.
	 */
	@Override
	public final Void execute(final I argument) throws Exception {
		executeInternal(argument);
		return null;
	}

	protected abstract void executeInternal(I argument) throws Exception;
}
