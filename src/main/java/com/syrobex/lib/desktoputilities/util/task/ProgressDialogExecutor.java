/*
 * Task executor that runs each task's callable inside a progress dialog built by a user-prompt
 * interface, then reports the dialog's result or error to the task's call listener. The public
 * class only delegates to a CallableBasedTaskExecutor wrapped around the nested
 * ProgressDialogCallableExecutor, which holds the dialog settings and the invoker. The shorter
 * constructor fixes the invoker to the event-thread invoker. The longer one accepts any invoker
 * and is marked for testing.
 */
package com.syrobex.lib.desktoputilities.util.task;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.task.CallableBasedTaskExecutor;
import com.syrobex.tools.lib.concurrent.task.CallableExecutor;
import com.syrobex.tools.lib.concurrent.task.ExecutionContext;
import com.syrobex.tools.lib.concurrent.task.Task;
import com.syrobex.tools.lib.concurrent.task.TaskExecutor;
import com.syrobex.tools.lib.concurrent.task.TaskFuture;

import java.awt.Component;
import java.util.concurrent.Callable;

/**
 * A {@link TaskExecutor} which locks the UI by showing a progress dialog
 *
 */
public class ProgressDialogExecutor implements TaskExecutor {

    private final TaskExecutor mTaskExecutor;

    @VisibleForTesting
    public ProgressDialogExecutor(UserPromptInterface userPrompt, String windowTitle, int delay, boolean showCancelButton,
            Component parentComp, Invoker invoker) {
        mTaskExecutor = createTaskExecutor(userPrompt, windowTitle, delay, showCancelButton, parentComp, invoker);
    }

    public ProgressDialogExecutor(UserPromptInterface userPrompt, String windowTitle, int delay, boolean showCancelButton,
            Component parentComp) {
        this(userPrompt, windowTitle, delay, showCancelButton, parentComp, Invoker.EVENT_THREAD_INVOKER);
    }

    @Override
    public <I, R, T extends Task<I, R>> TaskFuture<R> execute(T task, ExecutionContext<I, R> args) {
        return mTaskExecutor.execute(task, args);
    }

    private static TaskExecutor createTaskExecutor(UserPromptInterface userPrompt, String windowTitle, int delay,
            boolean showCancelButton, Component parentComp, Invoker invoker) {
        ProgressDialogCallableExecutor executor = new ProgressDialogCallableExecutor(userPrompt, windowTitle, delay,
                showCancelButton, invoker);

        return new CallableBasedTaskExecutor(executor);
    }

    /**
     * A {@link CallableExecutor} which locks the UI by showing a progress dialog
     *
     */
    static class ProgressDialogCallableExecutor implements CallableExecutor<Void> {

        private final UserPromptInterface mUserPromptInterface;
        private final String mDialogTitle;
        private final int mDelayBeforeShowingDialogInMillis;
        private final boolean mShowCancelButton;
        /**
         * Only returned from getInvoker; execute itself does not use it.
         */
        private final Invoker mInvoker;

        public ProgressDialogCallableExecutor(UserPromptInterface userPrompt,
                String windowTitle,
                int delay,
                boolean showCancelButton,
                Invoker invoker) {

            mUserPromptInterface = userPrompt;
            mDialogTitle = windowTitle;
            mDelayBeforeShowingDialogInMillis = delay;
            mShowCancelButton = showCancelButton;
            mInvoker = invoker;
        }

        @Override
        public <R> Void execute(final Callable<R> callable, CallListener<R> callback, String taskMessage) {
            // A new dialog is built on every call, with the shared title and this task's own
            // message.
            ProgressDialogInterface dialog = mUserPromptInterface.buildProgressDialog(mDialogTitle, taskMessage,
                    mDelayBeforeShowingDialogInMillis, mShowCancelButton);

            dialog.setCallable(callable);
            dialog.setIndeterminateProgress(true);
            // The result and throwable are read as soon as show returns, so they describe the
            // finished callable only if show returns after it completes. The callback runs on the
            // thread that called execute.
            dialog.show();

            @SuppressWarnings("unchecked")
            R result = (R)dialog.getResult();
            Throwable throwable = dialog.getThrowable();

            // A non-null throwable wins over any result. Throwables that are not Exceptions, such
            // as an Error, are wrapped in a new Exception with the original as cause, because the
            // listener accepts only Exception.
            if (throwable != null) {
                if (throwable instanceof Exception) {
                    callback.handleException((Exception )throwable);
                } else {
                    callback.handleException(new Exception(throwable));
                }
            } else {
                callback.handleSuccess(result);
            }

            // Always null; outcomes reach callers only through the callback.
            return null;
        }

        @Override
        public Invoker getInvoker() {
            return mInvoker;
        }

    }
}
