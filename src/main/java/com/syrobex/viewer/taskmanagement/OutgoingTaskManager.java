/*
 * Mirrors the outgoing-series database as send tasks in the main task manager. A repeating Swing
 * timer triggers refreshTasks, which loads every series on a background executor; RefreshCallback
 * then hands the list to rebuildTaskMap, which groups the series by creation date and creates or
 * updates one task per date. tasksByDate holds that date-to-task map and is shared with
 * SeriesCancelTask and TaskUpdateClosure. Removing send tasks from the task manager deletes their
 * series in the background, and both deletion paths cancel any load in flight.
 */
package com.syrobex.viewer.taskmanagement;

import DataStructures.CollectionUtilities;

import MelvaVo.TaskQueueFrame;

import Viewer.Util.Log;

import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.dicomsearch.StoreScuExtender;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeries;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeries.StoreState;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import javax.swing.Timer;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;

public class OutgoingTaskManager {

    public static final boolean ENABLED = true;

    private static final int REFRESH_INTERVAL_MS = 10000;

    /**
     * Owner type of every task made here; SendTaskFilter compares task owners to it with equals to
     * pick out send tasks.
     */
    static final TaskType SEND_TASK_TYPE = new TaskType(StoreScuExtender.sendToMenuLabel, "Send");

    private static final DecimalFormat WHOLE_NUMBER_FORMAT = new DecimalFormat("0");
    static {
        WHOLE_NUMBER_FORMAT.setDecimalSeparatorAlwaysShown(false);
    }
    private static final Transformer SEND_TASK_FILTER = new SendTaskFilter();

    /**
     * Keyed by series creation Date, which is also each task's start time; rebuildTaskMap replaces
     * the whole map on each refresh.
     */
    Map tasksByDate = new HashMap();
    private final TaskManager taskManager;
    private TaskController updateController;
    private Timer refreshTimer;

    private final Executor executor;

    public OutgoingTaskManager(TaskManager mainTaskManager) {
        taskManager = mainTaskManager;
        // Loads and deletes share this one executor, which is created with a bound of 1.
        executor = new BoundedExecutor(1, ThreadCache.getUnderlyingThreadCache());
        // Listening to the main task manager means that removing tasks there deletes the matching
        // series.
        taskManager.addListener(new TaskListListener(this));
    }

    public void start() {
        // Stopping first means that calling start again leaves only one timer running.
        stop();
        refreshTimer = new Timer(REFRESH_INTERVAL_MS, new RefreshTimerListener(this));
        refreshTimer.setCoalesce(true);
        refreshTimer.setRepeats(true);
        // A zero initial delay makes the first refresh fire at once, then every
        // REFRESH_INTERVAL_MS; coalescing merges timer events that pile up.
        refreshTimer.setInitialDelay(0);
        refreshTimer.start();
    }

    public void stop() {
        if (refreshTimer != null) {
            refreshTimer.stop();
        }
        cancelUpdate();
    }

    public void refreshTasks() {
        // Any earlier load still in flight is cancelled, so only the newest result rebuilds the
        // map.
        cancelUpdate();
        CallAdapter callback = new RefreshCallback(this, "Unexpected exception while updating the task list");
        updateController =
                CallableUtilities.execute(new LoadSeriesCallable(this), callback, Invoker.EVENT_THREAD_INVOKER, executor);
    }

    void removeSeries(List seriesTasksDeleted) {
        // SendTaskFilter maps every task that is not a send task to null, so the collected list
        // holds only send tasks.
        List seriesToDelete = CollectionUtilities.collectIgnoreNull(seriesTasksDeleted, SEND_TASK_FILTER);
        Iterator itr = seriesToDelete.iterator();
        while (itr.hasNext()) {
            Task task  = (Task) itr.next();
            // A new Date with the same millisecond value equals the stored key, because createTask
            // set the start time from that date.
            tasksByDate.remove(new Date(task.getStartTime()));
        }
        deleteSeriesEntries(seriesToDelete);
    }

    private void deleteSeriesEntries(List seriesToDelete) {
        executeInBackground(new DeleteSeriesCallable(this, seriesToDelete),
            "Error deleting outgoing series entry");
        // Cancelling the pending load keeps a result read before the deletion from putting the
        // deleted dates back into the map.
        cancelUpdate();
    }

    final void rebuildTaskMap(List list) {
        Transformer seriesDateExtractor = new CreatedOnTransformer(this);
        Transformer seriesIdentityTransformer = new IdentityTransformer(this);
        // The result maps each creation date to the list of series created at that time;
        // TaskUpdateClosure reads each value as a List.
        Map taskSeries = CollectionUtilities.groupRelated(list, seriesDateExtractor, seriesIdentityTransformer);

        Map newTasks = new HashMap();
        Closure tuc = new TaskUpdateClosure(this, newTasks, taskSeries);
        CollectionUtils.forAllDo(taskSeries.keySet(), tuc);

        // Built in a separate map and swapped in at the end, so dates no longer in the database
        // drop out of tasksByDate.
        tasksByDate = newTasks;
    }

    void updateTask(List seriesList, TaskImplMeter task) {
        if (task.getTask().isCancelled()) {
            // We've cancelled for whatever reason - don't update it
            return;
        }
        OutgoingSeries.StoreState state = computeStoreState(seriesList);
        int finished = countFinishedSeries(seriesList);

        long newUpdateTime = latestUpdateTime(seriesList, task);
        // The AE shown is the destination of the first series, so the list must not be empty;
        // get(0) on an empty list throws.
        String aeTitle = ((OutgoingSeries) seriesList.get(0)).getAeInfo().getDisplayName();
        task.setLastActiveTime(newUpdateTime);
        task.setMessage(seriesList.size() + " series");
        task.setCancelled(false);
        task.getDataModel().setProperty(TaskQueueFrame.AE_TITLE_PROPERTY.getModelProperty(), aeTitle);
        updateProgress(task, state, finished, seriesList);
    }

    /** Compute the most recent updateTime, taking the current updateTime as a lower bound. */
    private long latestUpdateTime(List seriesList, TaskImplMeter task) {
        // Example: a task last active at 1000 ms with series updated at 800 and 1500 gives 1500.
        long newUpdateTime = task.getTask().getLastActiveTime();
        for (Iterator itr = seriesList.iterator(); itr.hasNext();) {
            OutgoingSeries series = (OutgoingSeries) itr.next();
            newUpdateTime = Math.max(newUpdateTime, series.getLastUpdated().getTime());
        }
        return newUpdateTime;
    }

    private int countFinishedSeries(List seriesList) {
        int finished = 0;
        for (Iterator itr = seriesList.iterator(); itr.hasNext();) {
            OutgoingSeries series = (OutgoingSeries) itr.next();
            // FAILED and SENT both count as finished, so the meter can reach the full count even
            // when some series failed.
            if (series.getState() == OutgoingSeries.FAILED || series.getState() == OutgoingSeries.SENT) {
                finished++;
            }
        }
        return finished;
    }

    /**
     * Folds the series states into one task state; the first CANCELED, SENDING or IMPORTING series
     * met ends the scan with that state, so list order decides among those three.
     */
    private StoreState computeStoreState(List seriesList) {
        boolean hasPending = false;
        boolean hasFailed = false;
        boolean hasSent = false;

        for (Iterator itr = seriesList.iterator(); itr.hasNext();) {
            OutgoingSeries series = (OutgoingSeries) itr.next();
            if (series.getState() == OutgoingSeries.CANCELED) {
                return OutgoingSeries.CANCELED;
            }
            if (series.getState() == OutgoingSeries.SENDING) {
                return OutgoingSeries.SENDING;
            }
            if (series.getState() == OutgoingSeries.IMPORTING) {
                return OutgoingSeries.IMPORTING;
            }
            if (series.getState() == OutgoingSeries.PENDING) {
                hasPending = true;
            }
            if (series.getState() == OutgoingSeries.FAILED) {
                hasFailed = true;
            }
            if (series.getState() == OutgoingSeries.SENT) {
                hasSent = true;
            }
        }

        // With none of those, pending mixed with finished series reads as SENDING, otherwise
        // PENDING, FAILED, SENT in that order. Example: PENDING, SENT, SENT gives SENDING, and
        // FAILED, SENT gives FAILED. An empty list falls through to IMPORTING.
        if (hasPending && (hasFailed || hasSent)) {
            return OutgoingSeries.SENDING;
        } else if (hasPending) {
            return OutgoingSeries.PENDING;
        } else if (hasFailed) {
            return OutgoingSeries.FAILED;
        } else if (hasSent) {
            return OutgoingSeries.SENT;
        } else {
            return OutgoingSeries.IMPORTING;
        }
    }

    private void updateProgress(TaskImplMeter task, OutgoingSeries.StoreState state, int finished, List seriesList) {
        // totalCount is the divisor for the meter: for example, 3 finished of 4 gives 0.75 and the
        // text "3/4 Series".
        int totalCount = seriesList.size();
        if (state == OutgoingSeries.PENDING) {
            task.setProgressMessage("Pending");
            task.setState(TaskState.PENDING);
        } else if (state == OutgoingSeries.SENT) {
            task.setProgressMessage(finished + "/" + totalCount + " Series");
            task.advanceMeter((double) finished / totalCount);
            task.setCancelled(true);
            task.setMessage(totalCount + " series sent successfully");
            task.setDone(true);
            task.setState(TaskState.DONE);
        } else if (state == OutgoingSeries.FAILED) {
            Predicate failedSeriesFilter = new FailedSeriesPredicate(this);

            // Make a copy before filtering since filter works in place.
            Collection filteredSeries = new HashSet(seriesList);
            CollectionUtils.filter(filteredSeries, failedSeriesFilter);

            // Example: 5 series with 2 failed give "2 series had errors, 3 completed
            // successfully"; FAILED only arrives here when no series is pending.
            int errorsCount = filteredSeries.size();
            task.setProgressMessage("Errors");
            task.setMessage(errorsCount
                    + " series had errors, " + (totalCount - errorsCount) + " completed successfully");
            task.setDone(true);
            task.setState(TaskState.DONE);
        } else if (state == OutgoingSeries.SENDING) {
            task.setProgressMessage(finished + "/" + totalCount + " Series");
            task.advanceMeter((double) finished / totalCount);
            task.setCancelled(true);
            task.setState(TaskState.ACTIVE);
        } else if (state == OutgoingSeries.CANCELED) {
            task.cancel();
            showCancelled(task);
        } else if (state == OutgoingSeries.IMPORTING) {
            task.setState(TaskState.ACTIVE);
            task.setProgressMessage("Importing");
            task.setCancelled(false);

        } else {
            task.setProgressMessage(state.getName());
            task.setCancelled(false);
            Log.trace("Unknown state: " + state.getName());
        }
    }

    TaskImplMeter createTask(Date date) {
        // The SeriesCancelTask given with the task carries the date, so cancelling it can find
        // this task in tasksByDate and delete the matching database entry.
        TaskImplMeter task = taskManager.createTask(SEND_TASK_TYPE, new SeriesCancelTask(this, date));
        task.setStartTime(date.getTime());
        return task;
    }

    void showCancelled(TaskImplMeter task) {
        // Used both by SeriesCancelTask and when the database reports a cancelled series.
        task.setDone(true);
        task.setState(TaskState.CANCELLED);
    }

    void executeInBackground(Callable callee, String errorMessage) {
        // Failures are logged with errorMessage, and the call runs on the same executor as the
        // loads.
        CallableUtilities.execute(callee, new ErrorLoggingCallAdapter(errorMessage),
                Invoker.EVENT_THREAD_INVOKER, executor);
    }

    final void cancelUpdate() {
        // Null until the first refreshTasks, so stop or a delete before any load does nothing
        // here.
        if (updateController != null) {
            updateController.cancel();
        }
    }
}
