/*
 * Refreshes one repository on a single named background thread, once right away and then every 30
 * minutes. Start and shutdown must run on the event dispatch thread, and start is allowed only
 * once. After shutdown, every method except getItemType throws, so a new instance is needed.
 * Pausing only sets a volatile flag that the scheduled task reads on each run, so the schedule
 * keeps ticking and the paused runs are skipped.
 */
package com.syrobex.lib.desktoputilities.persistence;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.ThreadFactories;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/*
 * Periodically refreshes the content of a repository at a set interval.
 */
public class RepositoryRefresher<T> {

    private static final int REFRESH_REPOSITORY_INTERVAL_IN_MINUTES = 30;
    private static final String FETCH_REPOSITORIES_THREAD_POOL_NAME_PREFIX = "Fetch-Repositories";

    private final ScheduledThreadPoolExecutor mRepositoryRefresherExecutor;

    final String mItemType;
    final Repository<?> mRepository;
    /**
     * Only touched in startRepositoryRefresh, which is confined to the event dispatch thread;
     * mShutdown and mPaused are volatile because pause, resume and the pool thread use them
     * without that check.
     */
    private boolean mStarted;
    private volatile boolean mShutdown;
    volatile boolean mPaused;

    /**
     * Refresher to manage the content refresh for the given repository.
     *
     * @param repository
     *            the repository to refresh after the interval
     */
    public RepositoryRefresher(Repository<?> repository, String itemType) {
        mRepository = Preconditions.checkNotNull(repository);
        Preconditions.checkArgument(!StringCheck.isStringBlank(itemType));
        mItemType = itemType;
        mPaused = false;
        mStarted = false;
        mShutdown = false;
        mRepositoryRefresherExecutor = createRefresherExecutor(mItemType);
    }

    private static ScheduledThreadPoolExecutor createRefresherExecutor(String itemType) {
        ThreadFactory factory = ThreadFactories
                .createNamedThreadFactory(FETCH_REPOSITORIES_THREAD_POOL_NAME_PREFIX + "_" + itemType);
        // One core thread means refreshes never overlap; for item type "quicktext" the name prefix
        // passed is "Fetch-Repositories_quicktext".
        return new ScheduledThreadPoolExecutor(1, factory);
    }

    public void startRepositoryRefresh() {
        EventQueueUtilities.ensureEventDispatcherThread();
        checkIfShutdown();
        Preconditions.checkState(!mStarted, "Programmer error: Cannot start the repositories refresher twice.");
        mStarted = true;
        // An initial delay of 0 refreshes immediately; at a fixed rate, a run that takes longer
        // than 30 minutes delays the next one instead of overlapping it.
        mRepositoryRefresherExecutor.scheduleAtFixedRate(createScheduledFutureTask(), 0,
                REFRESH_REPOSITORY_INTERVAL_IN_MINUTES, TimeUnit.MINUTES);
    }

    public void shutdownRepositoryRefresh() {
        EventQueueUtilities.ensureEventDispatcherThread();
        checkIfShutdown();
        mShutdown = true;
        // A refresh already running is allowed to finish, while by the executor's default policy
        // the pending periodic runs are cancelled.
        mRepositoryRefresherExecutor.shutdown();
    }

    public String getItemType() {
        return mItemType;
    }

    /**
     * Pauses refresh from repositories. Scheduled refreshes are skipped while
     * paused.
     */
    public void pause() {
        checkIfShutdown();
        DebugUtilities.printTrace("Pausing " + getItemType() + " repository refresher");
        mPaused = true;
    }

    /**
     * Unpauses refresh from repositories; scheduled refreshes run again.
     */
    public void resume() {
        checkIfShutdown();
        DebugUtilities.printTrace("Resuming " + getItemType() + " repository refresher");
        mPaused = false;
    }

    private void checkIfShutdown() {
        Preconditions.checkState(!mShutdown,
                "Programmer error: refresher was shutdown. Another instance needs to be created.");
    }

    private Runnable createScheduledFutureTask() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // The flag is read once per run, so pausing does not interrupt a refresh in
                    // progress, and the first run after resume refreshes normally.
                    if (mPaused) {
                        DebugUtilities.printTrace(
                                "Skipping scheduled repository refresh for " + mItemType
                                        + " while repository refresher is paused.");
                    } else {
                        refresh(mRepository);
                    }
                } catch (Exception e) {
                    // Rethrowing stops any further scheduled runs of this task.
                    DebugUtilities.printException("Error refreshing repositories, suspending automatic refreshes", e);
                    // Unchecked exceptions are rethrown as they are and checked ones are wrapped;
                    // the result lands in the ScheduledFuture, which the start method discards, so
                    // the log line is the only report.
                    Throwables.propagate(e);
                }
            }

            private <T> void refresh(Repository<?> repository) {
                repository.refresh();
                DebugUtilities.printTrace("The " + mItemType + " repository is being refreshed. The next refresh is scheduled to run in "
                        + REFRESH_REPOSITORY_INTERVAL_IN_MINUTES + " minutes.");
            }

        };
    }
}
