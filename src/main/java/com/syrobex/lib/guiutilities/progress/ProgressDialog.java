package com.syrobex.lib.guiutilities.progress;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * A dialog that takes a Callable and displays a progress bar while it is running.
 * The dialog is only shown if the task does not complete within {@code delayBeforeShowingDialogInMs}.
 */
public class ProgressDialog<T> extends JDialog implements ProgressDialogInterface<T>, ProgressMeter {
	public static final long DEFAULT_DELAY_BEFORE_SHOWING_DIALOG_IN_MS = 100;
	private static final Dimension MINIMUM_SIZE = new Dimension(300, 100);

	private final ProgressPanel mProgressPanel;
	private final CallListener<T> mTaskListener;
	private final Executor mExecutor;
	private final long mDelayBeforeShowingDialogInMs;
	/**
	 * These three are set either directly in show() when the task finishes within the delay, or
	 * later by the listener callbacks.
	 */
	boolean mCancelled = false;
	T mResult;
	Throwable mThrowable;
	private Callable<T> mCallable;
	private TaskController<T> mTaskController;

	/**
	 * Same as {@link #ProgressDialog(Window, String, String, ImageIcon, ImageIcon, long, boolean)},
	 * but uses default settings for delay and cancel button.
	 */
	public ProgressDialog(Window parent,
						  String title,
						  String taskName,
						  ImageIcon windowIcon,
						  ImageIcon mainIcon) {
		this(parent, title, taskName, windowIcon, mainIcon, DEFAULT_DELAY_BEFORE_SHOWING_DIALOG_IN_MS, true);
	}

	/**
	 * A progress dialog that will display state of a long running task to the user
	 * so as not to appear that the application had frozen. Dialog size is fixed but can be repositioned.
	 * @param parent the parent window, centers the dialog on this window if it is not null
	 * @param title the title of the dialog
	 * @param taskName the name of the current task, displayed at the top of the dialog
	 * @param windowIcon the title bar icon of the dialog
	 * @param mainIcon the main icon of the dialog
	 * @param delayBeforeShowingDialogInMs the number of milliseconds to wait before displaying the dialog; operations finishing in less time wont show a dialog
	 * @param showCancelButton true iff the dialog should display a cancel button; note that the dialog can be cancelled regardless (via tasks controller)
	 */
	public ProgressDialog(Window parent,
						  String title,
						  String taskName,
						  ImageIcon windowIcon,
						  ImageIcon mainIcon,
						  long delayBeforeShowingDialogInMs,
						  boolean showCancelButton) {
		this(parent, title, taskName, windowIcon, mainIcon, ThreadCache.getUnderlyingThreadCache(), delayBeforeShowingDialogInMs, showCancelButton);
	}

	public ProgressDialog(Window parent,
						  String title,
						  String taskName,
						  ImageIcon windowIcon,
						  ImageIcon mainIcon,
						  Executor executor,
						  long delayBeforeShowingDialogInMs,
						  boolean showCancelButton) {
		// Application modal, so super.show() in show() blocks until a listener callback disposes
		// the dialog.
		super(parent, title, ModalityType.APPLICATION_MODAL);
		mExecutor = executor;
		mDelayBeforeShowingDialogInMs = delayBeforeShowingDialogInMs;
		// Closing the window never disposes it directly; it only cancels the task when a cancel
		// button is shown, and is otherwise ignored.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (showCancelButton) {
					cancel();
				}
			}
		});

		mTaskListener = createListener();

		if (windowIcon != null) {
			setIconImage(windowIcon.getImage());
		}
		// A null listener makes ProgressPanel build no cancel button.
		ActionListener cancelActionListener = showCancelButton ? createCancelActionListener() : null;
		mProgressPanel = new ProgressPanel(mainIcon, taskName, cancelActionListener);
		getRootPane().setContentPane(mProgressPanel.getPanel());
		setResizable(false);
		setMinimumSize(MINIMUM_SIZE);
		pack();
	}

	@Override
	public void setIndeterminateProgress(boolean indeterminateProgress) {
		mProgressPanel.setIndeterminate(indeterminateProgress);
		// The mode decides whether the status label is visible, which changes the preferred size.
		pack();
	}

	@Override
	public void setCallable(Callable<T> callable) {
		mCallable = callable;
	}

	@Override
	public void cancel() {
		// Before show() there is no controller, so cancelling then does nothing.
		if (mTaskController != null) {
			mTaskController.cancel();
		}
	}

	/**
	 * Effectively a serialized operation.
	 */
	@Override
	public void show() {
		// show should only be called once
		if (mTaskController != null) {
			throw new IllegalStateException("Progress Dialog cannot be reused.");
		} else if (mCallable == null) {
			throw new IllegalStateException("Progress Dialog has no task to execute.");
		} else if (getOwner() != null) {
			GuiUtilities.centerWindowOnParent(getOwner(), this);
		} else {
			GuiUtilities.centerWindowOnPrimaryScreen(this);
		}

		// The listener callbacks are delivered through the event thread invoker.
		mTaskController = CallableUtilities.execute(mCallable, mTaskListener, Invoker.EVENT_THREAD_INVOKER, mExecutor);
		try {
			// With the default of 100 ms, a task that finishes sooner returns here and the dialog
			// is never displayed.
			mResult = mTaskController.get(mDelayBeforeShowingDialogInMs, TimeUnit.MILLISECONDS);

		} catch (CancellationException e) {
			mCancelled = true;
		} catch (ExecutionException e) {
			// Stores the task's own exception, not the ExecutionException wrapper.
			mThrowable = e.getCause();
		} catch (TimeoutException e1) {
			// only show the dialog if we timed out trying to get the results
			super.show();
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the dialog is not shown and no result, throwable or
			// cancel state is recorded.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * The get method of Future interface will throw CancellationException if the dialog is cancelled.
	 * This method is provided to be both easier to read and to enable access to mResult after show()
	 *
	 * @return the result of the callable passed to {@link #setCallable(Callable)}
	 */
	@Override
	public T getResult() {
		return mResult;
	}

	/**
	 * The get method of Future interface will throw the Execution exception if the task throws the exception.
	 * This method is provided to be both easier to read and to enable access to mThrowable after show()
	 *
	 * @return the Throwable that was thrown in the call method of the callable passed to {@link #setCallable(Callable)}
	 */
	@Override
	public Throwable getThrowable() {
		return mThrowable;
	}

	/**
	 * The get method of Future interface will throw CancellationException if the dialog is cancelled.
	 * This method is provided to be both easier to read and to enable access after show()
	 *
	 * @return the cancel status of dialog
	 */
	@Override
	public boolean isCancelled() {
		return mCancelled;
	}

	private CallListener<T> createListener() {
		return new CallListener<T>() {

			@Override
			public void handleSuccess(T result) {
				mResult = result;
			}

			@Override
			public void handleCancel() {
				mCancelled = true;
			}

			@Override
			public void handleException(Exception exception) {
				mThrowable = exception;
			}

			@Override
			public void handleFinally() {
				// Disposing the modal dialog lets the blocked super.show() call in show() return,
				// after the outcome above is stored.
				dispose();
			}
		};
	}

	@Override
	public void setStatus(String status) {
		mProgressPanel.setTaskText(status);
	}

	@Override
	public void advanceMeter(double totalDone) {
		mProgressPanel.advanceMeter(totalDone);
	}

	/**
	 * The status text, as setStatus.
	 */
	public void setStatusMessage(String status) {
		setStatus(status);
	}

	/**
	 * The progress as a percentage, from 0 to 100.
	 */
	public void updateProgress(int percentComplete) {
		advanceMeter(percentComplete / 100.0);
	}

	@Override
	public void close(T result) {
		mResult = result;
		dispose();
	}

	/**
	 * @param blockingTimeoutInSeconds how long to block for in seconds
	 */
	public static void showBlockingProgressDialog(ProgressDialog<?> progressDialog, int blockingTimeoutInSeconds) {
		// Determinate mode makes the meter and the "Waiting N seconds" status label visible.
		progressDialog.setIndeterminateProgress(false);
		javax.swing.Timer progressTimer = createProgressUpdatetimer(progressDialog, blockingTimeoutInSeconds);
		progressTimer.start();
		progressDialog.show();
		// show() blocks until the task ends, so the timer runs only while the dialog is up.
		progressTimer.stop();
	}

	private static javax.swing.Timer createProgressUpdatetimer(ProgressDialog<?> progressDialog, int blockingTimeoutInSeconds) {
		int incrementIntervalInSeconds = 1;
		ActionListener listener = createProgressTimerListener(progressDialog, incrementIntervalInSeconds, blockingTimeoutInSeconds);
		// The 1000 ms period matches the one-second increment used by the listener.
		return new javax.swing.Timer(1000, listener);
	}

	private static ActionListener createProgressTimerListener(ProgressDialog<?> progressDialog, int incrementIntervalInSeconds, int blockingTimeoutInSeconds) {
		return new ActionListener() {
			double mTotalDone = 0;
			int secondsDone = 0;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The meter is set before the fraction is increased, so it lags one tick: with a
				// 10 second timeout the first tick shows 0 and "Waiting 10 seconds", the second
				// shows 0.1 and "Waiting 9 seconds".
				progressDialog.advanceMeter(mTotalDone);
				progressDialog.setStatus("Waiting " + (blockingTimeoutInSeconds - secondsDone) + " seconds.");
				// Each tick adds 1 / blockingTimeoutInSeconds, for example 0.1 when the timeout is
				// 10.
				mTotalDone += (double) incrementIntervalInSeconds / blockingTimeoutInSeconds;
				secondsDone++;
			}
		};
	}

	private ActionListener createCancelActionListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		};
	}
}
