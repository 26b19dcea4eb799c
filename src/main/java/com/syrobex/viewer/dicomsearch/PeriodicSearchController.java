/*
 * Holds at most one PeriodicTask, which runs the periodic callable at the policy interval and
 * reports to the periodic listener. start does nothing while a task exists. stop cancels the task
 * and clears it, so a later start builds a new one.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Worker.PeriodicTask;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;

class PeriodicSearchController {

	private PeriodicTask task;

	private final CallListener listener;

	private final AsynchronousCallable callable;
	
	final DicomSearchPaneEngine engine;

	public PeriodicSearchController(DicomSearchPaneEngine engine, CallListener listener, AsynchronousCallable callable) {
		this.engine = engine;
		this.listener = listener;
		this.callable = callable;
	}

	public void start(boolean immediate) {
		if (task != null) {
			return;
		}
		// The interval is read when the task is created, so a changed policy only takes effect
		// after stop and a new start.
		task = new PeriodicTask(callable, listener, engine.refreshPolicy.getInterval());
		task.start(immediate);
	}

	public void stop() {
		if (task == null) {
			return;
		}
		task.cancel();
		task = null;
	}
}
