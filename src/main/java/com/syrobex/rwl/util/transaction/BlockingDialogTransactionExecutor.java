package com.syrobex.rwl.util.transaction;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Throwables;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.rwl.util.UtilLocalization;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Executes a transaction by showing a dialog and blocking execution until the dialog is closed,
 * either by the user, by the event being complete or failing, or by the dialog timing out.
 */
public class BlockingDialogTransactionExecutor<T extends DialogTransaction<E>, E extends Exception>
                                               implements TransactionExecutor<T, E> {

    private final String mTitle;
    private final Component mDialogParent;
    private final TransactionProgressDialogBuilder<T, E> mDialogBuilder;
    private final int mTransactionTimeoutInMillis;

    public interface TransactionProgressDialogBuilder<T extends DialogTransaction<E>, E extends Exception> {
        @SuppressWarnings({ "rawtypes", "unchecked" })
        ProgressDialogInterface<Object> buildDialog(T event, Component parent, String title);
    }

    /**
     * @param transactionTimeoutInMillis the timeout of the main work, in milliseconds,
     *         corresponding to the expected time of the main work.  Note that the dialog
     *         may use longer than this to execute the event as opening the dialog and
     *         bringing it to a clean state may itself take a long time.
     *         0 will result in a timeout occurring immediately
     * @param dialogParent parent of the progress dialog
     */
    public BlockingDialogTransactionExecutor(int transactionTimeoutInMillis, Component dialogParent,
                                             TransactionProgressDialogBuilder<T, E> dialogBuilder) {
        mTransactionTimeoutInMillis = transactionTimeoutInMillis;
        mDialogParent = dialogParent;
        mDialogBuilder = dialogBuilder;
        // The title is looked up once per executor, not on each execute() call.
        mTitle = UtilLocalization.getString("BlockingDialogTransactionExecutor.PleaseWait.Message");
    }

    @Override
    public Object execute(final T event) throws E, CancellationException, TimeoutException {
        // Only callable on the event dispatch thread, where the dialog and the Swing timeout Timer
        // both act.
        EventQueueUtilities.ensureEventDispatcherThread();
        final ProgressDialogInterface<Object> progressDialog =
                                             mDialogBuilder.buildDialog(event, mDialogParent, mTitle);
        progressDialog.setIndeterminateProgress(true);
        progressDialog.setCallable(new CancellableCallable<Object>() {

            @Override
            public Object call() throws Exception {
                return event.run();
            }

            @Override
            public void cancel() {
                event.abort();
            }
        });

        // Started before show() because show() does not return until the dialog closes; this timer
        // is what closes it on timeout.
        TimeoutTimer timer = new TimeoutTimer(progressDialog, mTransactionTimeoutInMillis);
        timer.start();
        progressDialog.show(); // will block.
        // Stopped as soon as show() returns, so a late timer does not close or dispose the dialog
        // after the outcome is read.
        timer.stop();

        // Errors and RuntimeExceptions are rethrown as they are; anything else is an E.
        Throwable dialogException = progressDialog.getThrowable();
        // The order of these checks sets precedence: a failure from the transaction wins over a
        // timeout, and a timeout wins over a user cancel.
        if (dialogException != null) {
            Throwables.propagateIfPossible(dialogException);
            @SuppressWarnings("unchecked")
            E throwableAsE = (E) (Exception) dialogException;
            throw throwableAsE;
        }

        if (timer.timedOut()) {
            // Integer division: a 1500 ms timeout is reported as 1 second, and anything under 1000
            // ms as 0 seconds.
            throw new TimeoutException("Transaction took more than " +
                                       mTransactionTimeoutInMillis / 1000 + " seconds. Aborting.");
        }

        if (progressDialog.isCancelled()) {
            throw new CancellationException("Transaction dialog was cancelled by the user.");
        }

        // Reached only when there was no failure, no timeout and no cancel.
        return progressDialog.getResult();
    }

    /**
     * Timer that waits for a certain period of time. If it has not been stopped by the end
     * of the period, it marks itself as timed out, cancels any ongoing open event
     * and removes the progress dialog.
     */
    static class TimeoutTimer {
        final ProgressDialogInterface<Object> mProgressDialog;
        private final int mTimeOutInMillis;
        /**
         * Set by the timer's listener and read by execute(); both run on the event dispatch
         * thread.
         */
        boolean mTimedOut;
        private Timer mTimer;

        public TimeoutTimer(ProgressDialogInterface<Object> progressDialog, int timeOutInMillis) {
            mProgressDialog = progressDialog;
            mTimeOutInMillis = timeOutInMillis;
            mTimedOut = false;
        }

        public boolean timedOut() {
            return mTimedOut;
        }

        public void start() {
            if (mTimer != null) {
                // A timer that was already started cannot be reused, so we just throw in that case
                throw new IllegalStateException("TimeoutTimer cannot be reused.");
            }
            mTimer = new Timer(mTimeOutInMillis, createListener());
            // Fires once; a repeating timer would try to close the dialog again on every period.
            mTimer.setRepeats(false);
            mTimer.start();
        }

        public void stop() {
            if (mTimer == null) {
                // Stopping a timer that never started does nothing. mTimer is not cleared, so a
                // stopped timer still cannot be started again.
                return;
            }
            mTimer.stop();
        }

        private ActionListener createListener() {
            return new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    // Set before the close is queued, so execute() sees the timeout once show()
                    // returns.
                    mTimedOut = true;
                    // This task MUST be run on the EDT.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Close the dialog with a null result to signify failure.
                            if (mProgressDialog.isVisible()) {
                                // A visible dialog is closed with a null result; one that is not
                                // visible is only disposed.
                                mProgressDialog.close(null);
                            } else {
                                mProgressDialog.dispose();
                            }

                        }
                    });
                }
            };
        }
    }
}
