package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.Call;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.PeriodicCall;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.concurrent.Callable;

/**
 * Keeps a dictation lock alive with a periodic renewal task. The task pauses while the session id
 * is blank and resumes when a non-blank one arrives.
 */
public class DictationLockExtender implements Cancellable {

    private final PeriodicTaskProvider mPeriodicTaskProvider;
    private final SessionIdTracker mSessionIdTracker;
    private final SessionIdListener mSessionIdListener;

    private final int mPeriodicExtensionIntervalInMs;

    private Cancellable mLockRenewerTask;
    private boolean mPaused;

    public DictationLockExtender(final UniversalWorkflowItemId id, final SessionIdTracker sessionIdTracker,
            final Callable callable, final CallAdapter adapter, final int periodicExtensionIntervalInMs) {
        this(id, sessionIdTracker, createDefaultPeriodicTaskFactory(callable, adapter),
                periodicExtensionIntervalInMs);
    }

    DictationLockExtender(final UniversalWorkflowItemId workflowItemId, final SessionIdTracker sessionIdTracker,
            final PeriodicTaskProvider periodicTaskProvider, final int periodicExtensionIntervalInMs) {
        this.mPaused = false;
        this.mLockRenewerTask = null;
        this.mSessionIdTracker = sessionIdTracker;
        this.mSessionIdListener = createSessionIdListener(workflowItemId);
        this.mPeriodicTaskProvider = periodicTaskProvider;
        this.mPeriodicExtensionIntervalInMs = periodicExtensionIntervalInMs;
    }

    public Cancellable start() {
        // mLockRenewerTask is never reset to null, so a second start() throws even after cancel().
        if (mLockRenewerTask != null) {
            throw new IllegalStateException(
                    "The lock extender is already been started. It can not be started again.");
        }

        // The first renewal runs only after one full interval.
        this.mLockRenewerTask = startLockRenewer(false);
        // The listener is registered only after the task exists. A logout seen any earlier would
        // cancel nothing, and the task started afterwards would run while paused.
        this.mSessionIdTracker.addWeakSessionIdListener(mSessionIdListener);

        return this;
    }

    @Override
    public void cancel() {
        // The listener is removed first so that no session change can restart the task after it is
        // cancelled.
        mSessionIdTracker.removeSessionIdListener(mSessionIdListener);
        cancelTask();
        // Marking the extender paused makes any later setPaused(true) a no-op.
        mPaused = true;
    }

    /**
     * A repeated notification of the same state returns early, so the task is not restarted and no
     * extra immediate renewal is made.
     */
    final void setPaused(final boolean newPausedState) {
        if (mPaused == newPausedState) {
            return;
        }

        this.mPaused = newPausedState;
        // The old task is always cancelled before a new one starts, so at most one renewer runs.
        cancelTask();

        if (!mPaused) {
            // Resuming renews the lock right away instead of waiting a full interval.
            this.mLockRenewerTask = startLockRenewer(true);
        }
    }

    private void cancelTask() {
        if (mLockRenewerTask != null) {
            mLockRenewerTask.cancel();
        }
    }

    boolean isPaused() {
        return mPaused;
    }

    private Cancellable startLockRenewer(final boolean immediately) {
        return mPeriodicTaskProvider.startPeriodicTask(mPeriodicExtensionIntervalInMs, immediately);
    }

    SessionIdListener createSessionIdListener(final UniversalWorkflowItemId workflowItemId) {
        return new SessionIdListener() {
            @Override
            public void sessionIdWillInvalidate() {
                // The session id is going away: the user has been logged out; pause the lock renewer.
                setPaused(true);
            }

            @Override
            public void sessionIdRenewed() {
                // The user re-logged in, restart the lock renewer.
                setPaused(false);
            }
        };
    }

    static AsynchronousCallable buildExtendLockAsynchronousCall(final Callable callable) {
        return new AsynchronousCallable() {
            @Override
            public TaskController call(final CallListener listener) {
                return Call.make(callable, "extend dictation lock", listener, null);
            }
        };
    }

    /**
     * The same callable and listener are reused for every task this provider starts, including
     * each one started on resume.
     */
    static PeriodicTaskProvider createDefaultPeriodicTaskFactory(final Callable callable,
                final CallListener listener) {

        return new PeriodicTaskProvider() {
            @Override
            public Cancellable startPeriodicTask(final int periodicIntervalInMs, final boolean immediately) {
                return PeriodicCall.startTask(periodicIntervalInMs, buildExtendLockAsynchronousCall(callable),
                        listener, immediately);
            }
        };
    }

    interface PeriodicTaskProvider {

        /**
         * Configures the periodic task to be run according to the specified parameters. The returned cancellable
         * should be cancelled to cancel the periodic task.
         *
         * @param periodicIntervalInMs   The time between consecutive calls of the periodic task configuration.
         * @param startImmediately       If true, the periodic task will be called as soon as is possible. If false, it will
         *                               only run by the time the period defined by {@code periodicIntervalInMs} has been
         *                               exceeded.
         * @return A cancellable in order to the stop the periodic call.
         */
        Cancellable startPeriodicTask(int periodicIntervalInMs, boolean startImmediately);

    }
}
