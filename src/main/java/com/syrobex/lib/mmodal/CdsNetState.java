/*
 * Holds the CDS session values (the CdsNet, customer id and site credential) and the password
 * source, and lets them be read or replaced only on the one worker thread of the executor given at
 * construction. The constructor finds that thread by running a task on the executor and waiting
 * for it. Every accessor and init then compares the calling thread with it and throws
 * IllegalStateException on a mismatch. So init and the getters must be called from tasks run on
 * that executor.
 */
package com.syrobex.lib.mmodal;

import com.mmodal.cds.ObjectId;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;

public class CdsNetState {
	
	private final Thread mTheThread;
	private final PasswordProvider mPasswordProvider;
	private CdsNet mCdsNet;
	private ObjectId mCustomerId;
	private SiteCredential mSiteCredential;
	
	public CdsNetState(final ExecutorService cdsNetExecutor, final PasswordProvider passwordProvider) {
		// Blocks until the executor runs the probe task. With a single-thread executor, calling
		// this from that executor's own thread would wait forever, because the probe queues behind
		// the running task.
		mTheThread = determineThread(cdsNetExecutor);
		mPasswordProvider = passwordProvider;
	}

	public void init(final CdsNet cdsNet, final ObjectId customerId, final SiteCredential siteCredential) {

		ensureCdsExecutorThread();

		mCdsNet = cdsNet;
		mCustomerId = customerId;
		mSiteCredential = siteCredential;
	}

	public CdsNet getCdsNet() {
		ensureCdsExecutorThread();
		
		return mCdsNet;
	}
	
	public ObjectId getCustomerId()
	{
		ensureCdsExecutorThread();
		
		return mCustomerId;
	}

	public SiteCredential getSiteCredentials() {
		ensureCdsExecutorThread();
		
		return mSiteCredential;
	}
	
	public String getMModalPassword() {
		ensureCdsExecutorThread();
		
		return mPasswordProvider.getMModalPassword();
	}
	
	public PasswordProvider getPasswordProvider() {
		ensureCdsExecutorThread();
		
		return mPasswordProvider;
	}
	
	private void ensureCdsExecutorThread() {
		if (Thread.currentThread() != mTheThread) {
			throw new IllegalStateException(
					"You can't do that from this thread. You must call the method on the thread associated to the CdsNetState.");
		}
	}

	private static Thread determineThread(final Executor executor) {
		final FutureTask<Thread> threadTask = new FutureTask<Thread>(new Callable<Thread>() {
			@Override
			public Thread call() throws Exception {
				return Thread.currentThread();
			}	
		});
		
		executor.execute(threadTask);
		
		try {
			return threadTask.get();
			
		} catch (final InterruptedException e) {
			throw new IllegalStateException("Unexpected interrupted exception.");
			
		} catch (final ExecutionException e) {
			throw new IllegalStateException("Unexpected exception.", e.getCause());
		}
	}
}
