/*
 * Base for PowerScribe calls run through the DialogTransaction framework. Subclasses put their
 * work in runIt, and the final run times it and logs the duration even when runIt throws. The
 * dialog message is wrapped as HTML, and toString strips the tags back to plain text for logs.
 * Cancellation is cooperative: abort only sets a volatile flag, which runIt must check through
 * throwIfAborted where stopping is allowed. The two nested subclasses fix whether the dialog
 * offers a cancel button.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional;

import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printTrace;

import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;
import com.syrobex.rwl.util.transaction.DialogTransaction;

import java.util.concurrent.CancellationException;

public abstract class PowerScribeTransaction implements DialogTransaction<PowerscribeException> {
	/**
	 * The constructors offered to subclasses all use this value; the duration-taking constructor
	 * is private.
	 */
	private static final int DEFAULT_EXPECTED_TASK_DURATION_IN_MILLIS = 200;

	private final String mMessage;
	private final long mExpectedTaskDurationInMillis;
	private final boolean mShowCancelButton;

	/**
	 * Volatile so that a flag set by abort on another thread is seen by the thread running runIt.
	 */
	private volatile boolean mIsAborted = false;

	PowerScribeTransaction(String message, boolean showCancelButton_) {
		this(message, DEFAULT_EXPECTED_TASK_DURATION_IN_MILLIS, showCancelButton_);
	}

	private PowerScribeTransaction(String message, long expectedTaskDurationInMillis_, boolean showCancelButton) {
		mShowCancelButton = showCancelButton;
		// A message of "Saving report" becomes "<html><center>Communicating with PowerScribe:
		// <br>Saving report".
		mMessage = new StringBuilder().append("<html><center>").append("Communicating with PowerScribe: ")
				.append("<br>").append(message).toString();

		mExpectedTaskDurationInMillis = expectedTaskDurationInMillis_;
	}

	@Override
	public boolean isUserCancellable() {
		return mShowCancelButton;
	}

	@Override
	public void abort() {
		mIsAborted = true;
	}

	protected abstract Object runIt() throws PowerscribeException;

	@Override
	public final Object run() throws PowerscribeException {
		final long startTime = System.currentTimeMillis();

		try {
			return runIt();
		} finally {
			final long duration = System.currentTimeMillis() - startTime;
			// Runs in finally, so failed and cancelled calls are timed too.
			printTrace(this + " took " + duration + " ms");
		}
	}

	@Override
	public String getMessage() {
		return mMessage;
	}

	@Override
	public String toString() {
		// The lazy pattern removes each tag on its own, so the example message logs as
		// "Transaction [Communicating with PowerScribe: Saving report]".
		return "Transaction [" + getMessage().replaceAll("\\<.*?\\>", "") + "]";
	}

	@Override
	public long getExpectedTaskDurationInMillis() {
		return mExpectedTaskDurationInMillis;
	}

	protected void throwIfAborted() {
		if (mIsAborted) {
			// CancellationException is unchecked, so it passes through run despite the
			// PowerscribeException signature.
			throw new CancellationException();
		}
	}

	/**
	 * A transaction whose progress dialog offers a cancel button.
	 */
	abstract static class UserCancellablePowerScribeTransaction extends PowerScribeTransaction {
		UserCancellablePowerScribeTransaction(String message) {
			super(message, true);
		}
	}

	/**
	 * A transaction that must run to its end once started: its dialog has no cancel button.
	 */
	abstract static class NotUserCancellablePowerScribeTransaction extends PowerScribeTransaction {
		NotUserCancellablePowerScribeTransaction(String message) {
			super(message, false);
		}
	}

}
