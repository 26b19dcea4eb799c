/*
 * Forwards each Fluency listener event to a delegate listener. Each call is submitted as an
 * asynchronous task on the supplied executor, so the caller returns without waiting for the
 * delegate. A failure in the delegate is logged under the event's description rather than passed
 * back to the caller.
 */
package com.syrobex.rwl.integration.fluencyforimaging;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyDictation;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

public class FluencyForImagingListenerImpl implements FluencyForImagingListener {

	private final ExecutorService mFluencyExecutor;
	private final FluencyForImagingListener mDelegateListener;

	FluencyForImagingListenerImpl(ExecutorService fluencyExecutor, FluencyForImagingListener delegateListener) {
		this.mFluencyExecutor = Objects.requireNonNull(fluencyExecutor);
		this.mDelegateListener = Objects.requireNonNull(delegateListener);
	}

	/**
	 * Notifies the delegate FluencyForImagingListener that the report has been closed on the Fluency client.
	 */
	@Override
	public void reportClosed(final FluencyDictation fluencyDictation, final FluencyReportStatus fluencyReportStatus) {

		runOnExecutor(() -> {
			mDelegateListener.reportClosed(fluencyDictation, fluencyReportStatus);
			return null;
		}, "reportClosedInFLuency");
	}

	/**
	 * Notifies the delegate FluencyForImagingListener that the report has been opened on the Fluency client.
	 */
	@Override
	public void reportOpened(final FluencyDictation fluencyDictation) {

		runOnExecutor(() -> {
			mDelegateListener.reportOpened(fluencyDictation);
			return null;
		}, "reportOpenedInFLuency");
	}

	@Override
	public void accessionNumberAdded(String accession, FluencyDictation fluencyDictation) {
		runOnExecutor(() -> {
			mDelegateListener.accessionNumberAdded(accession, fluencyDictation);
			return null;
		}, "accessionNumberAddedInFluency");
	}

	@Override
	public void accessionNumberRemoved(String accession, FluencyDictation fluencyDictation) {
		runOnExecutor(() -> {
			mDelegateListener.accessionNumberRemoved(accession, fluencyDictation);
			return null;
		}, "accessionNumberRemovedInFluency");
	}

	/**
	 * Runs the delegate call asynchronously on the Fluency executor. Any exception it throws is
	 * passed to a handler that logs it with the description, for example "Failed to fire
	 * [reportOpenedInFLuency] on delegate listener".
	 */
	private void runOnExecutor(Callable<Void> behavior, String description) {
		Consumer<Throwable> exceptionHandler = exception -> DebugUtilities
				.printException("Failed to fire [" + description + "] on delegate listener", exception);

		// The invoker is set to EVENT_THREAD_INVOKER.
		CallableUtilities.executeAsync(behavior, description, mFluencyExecutor).onException(exceptionHandler)
				.setInvoker(Invoker.EVENT_THREAD_INVOKER);
	}
}
