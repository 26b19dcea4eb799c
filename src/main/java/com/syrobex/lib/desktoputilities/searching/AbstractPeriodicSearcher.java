/*
 * Runs a search built by the subclass again and again at a fixed interval through a PeriodicTask,
 * and hands each result or failure to the subclass hooks on the event dispatch thread.
 * startPeriodicSearch creates the task and stopPeriodicSearch cancels and drops it; isRunning only
 * tests whether a task exists. refresh restarts the cycle with an immediate run, but if a search
 * is executing it sets a flag instead, and the success callback restarts once results have been
 * handled. After a failure, the task is replaced without an immediate run. Once dispose has been
 * called, refresh, refreshInternal and startPeriodicSearch do nothing.
 */
package com.syrobex.lib.desktoputilities.searching;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Worker.PeriodicTask;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.concurrent.Callable;

public abstract class AbstractPeriodicSearcher<R> implements RefreshableSearcher {
	
	private final int mIntervalMillis;
	
	
	private PeriodicTask mPeriodicTask;
	/**
	 * Kept here so that each task created later gets the state from the last setEnabled call.
	 */
	private boolean mEnabled = true;
	
	/**
	 * Set by refresh while a run is executing, and cleared only by a successful run, which then
	 * restarts the search.
	 */
	volatile boolean mPerformRefresh = false;
	volatile boolean mDisposed = false;
	
	abstract protected Callable<R> buildCallable();
	abstract protected void searchStarted();
	abstract protected void handleSearchResults (R results);
	abstract protected void handleSearchFailure (Exception exception);
	
	
	public AbstractPeriodicSearcher(int intervalMillis) {
		mIntervalMillis = intervalMillis;
	}
	
	public void dispose() {
		mDisposed = true;
		stopPeriodicSearch();
	}
	
	public boolean isDisposed() {
		return mDisposed;
	}
	
	public void setEnabled(boolean enabled) {
		EventQueueUtilities.ensureEventDispatcherThread();
		mEnabled = enabled;
		if (isRunning()) {
			mPeriodicTask.setEnabled(mEnabled);
		}
	}
	
	public boolean isEnabled() {
		return mEnabled;
	}
	
	@Override
	public void refresh() {
		EventQueueUtilities.ensureEventDispatcherThread();
		
		if (mDisposed) {
			return; 
		}
		
		// With no task, or with a task that is idle between runs, the restart happens now;
		// otherwise it waits until the running search succeeds.
		if (!isRunning() || !mPeriodicTask.isExecuting()) {
			refreshInternal();
		} else {
			mPerformRefresh = true;
		}
	}
	
	protected void refreshInternal() {
		if (mDisposed) {
			return;
		}
		// Stopping first is required because startPeriodicSearch returns early while a task
		// exists.
		stopPeriodicSearch();
		startPeriodicSearch(true);
	}
	
	public void startPeriodicSearch(boolean triggerImmediately) {
		EventQueueUtilities.ensureEventDispatcherThread();
		if (mDisposed) {
			return;
		}
		if (isRunning()) {
			return;
		}
		mPeriodicTask = new PeriodicTask(buildAsyncCallable(), buildCallListener(), mIntervalMillis);
		// The enabled state is copied before start, so the new task matches the searcher from its
		// first run.
		mPeriodicTask.setEnabled(mEnabled);
		mPeriodicTask.start(triggerImmediately);
	}
	
	public boolean isRunning() {
		return mPeriodicTask != null;
	}
	
	public void stopPeriodicSearch() {
		EventQueueUtilities.ensureEventDispatcherThread();
		if (!isRunning()) {
			return;
		}
		mPeriodicTask.cancel();
		mPeriodicTask = null;
	}
	

	/* **********************************
	 * Privates
	 * ***********************************/
	
	private AsynchronousCallable<R> buildAsyncCallable() {
		return new AsynchronousCallable<R>() {
			@Override
			public TaskController<R> call(CallListener<R> listener) {
				// A new Callable is built for each run. Its results reach the listener on the event
				// dispatch thread.
				return CallableUtilities.executeAsync(buildCallable())
						.addCallListener(listener)
						.setInvoker(Invoker.EVENT_THREAD_INVOKER);
			}
		};
	}

	private CallListener<R> buildCallListener() {
		return new CallAdapter<R>() {

			@Override
			public void handleSuccess(R results) {
				
				// Results are handled before the pending refresh is checked, so a deferred refresh
				// always comes after the delivered results.
				handleSearchResults(results);
				
				// A refresh requested while the search was executing is performed now.
				if (!mPerformRefresh || mDisposed) {
					return;
				}
				
				mPerformRefresh = false;
				
				refreshInternal();

			}

			@Override
			public void handleFinally() {
				handleSearchFinally();
			}

			@Override
			public void handleException(Exception e) {
				handleSearchFailure(e);
				// The failed task is discarded and a new one is started with triggerImmediately
				// false; a disposed searcher is not restarted.
				stopPeriodicSearch();
				if (!mDisposed) {
					startPeriodicSearch(false);
				}
			}
		};
	}
	
	/**
	 * Called from handleFinally for each run; the default does nothing.
	 */
	protected void handleSearchFinally() {
		/* child classes can do stuff if they want */
	}
}
