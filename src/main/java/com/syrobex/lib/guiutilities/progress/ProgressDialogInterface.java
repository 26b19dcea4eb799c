package com.syrobex.lib.guiutilities.progress;

import java.awt.Cursor;
import java.util.concurrent.Callable;

/**
 * A dialog that runs a Callable and displays its progress while it is running.
 * @param <T> The result type of the Callable that will be called and display a progressDialog while it is running.
 */
public interface ProgressDialogInterface<T> extends ProgressMeter {
	/**
	 * Effectively a serialized operation.
	 */
	void show();

	/**
	 * The Callable should do one (and only one) task.
	 * @param callable the task that will be executed by this dialog.
	 */
	void setCallable(Callable<T> callable);

	/**
	 * @return true if the progress was cancelled by the user. Don't use this to check for errors.
	 */
	boolean isCancelled();


	/**
	 * @return the result of the task
	 */
	T getResult();

	/**
	 * @return the throwable which was thrown when the call method of setCallable was executed.
	 */
	Throwable getThrowable();


	/**
	 * @param status is a text which is updated by current call method which the progress dialog is waiting for
	 */
	void setStatus(String status);

	/**
	 * If the progress dialog is indeterminate, the meter wont reflect the advanceMeter(double totalDone) but
	 * will go back and forth.
	 * @param indeterminateProgress true for an endless progressbar, false for one that requires a value for advanceMeter(double totalDone)
	 */
	void setIndeterminateProgress(boolean indeterminateProgress);

	/**
	 * @param cursor to show when the callable is executing
	 */
	void setCursor(Cursor cursor);

	/**
	 * acts as if the cancel button was clicked.
	 */
	void cancel();

	boolean isVisible();

	/**
	 * Closes the dialog, ending it with the given result.
	 */
	void close(T result);

	void dispose();

}
