/*
 * Prefetches series for one patient ID and accession number. It searches a single data source for
 * matching studies and then prefetches them, reporting to a PrefetchCallback along the way.
 * startPrefetch wraps a new task in an AsynchronousCallable and submits it to GlobalLockManager
 * under a StudySearchKey built from the source, patient and accession. On success, the order
 * listener and then the callback's onComplete run. Inside a task, start chains two steps on one
 * TaskControllerHelper: search-and-load, and then the study prefetch. When the helper runs out of
 * tasks, it clears the series set and sets a null result.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.ReferencedSeriesSet;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeAsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallAdapter;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.worklist.integration.OrderPrefetchListener;

import java.util.Collections;
import java.util.List;

public class SearchPrefetchTask implements Cancellable {

    final DataSource dataSource;
    final ViewerSession session;
    final TaskControllerHelper taskHelper;
    final Match match;
    /**
     * Holds the PrefetchCallback. The CallListener supplied by the lock manager goes only into
     * taskHelper.
     */
    final PrefetchCallback listener;
    final ReferencedSeriesSet studyInfos;

    /**
     * Callback that ignores every event. PrefetchCallbackFactory returns it when no predicates
     * were registered.
     */
    static PrefetchCallback noOpListener = new PrefetchCallback() {

        @Override
        public void onStudyResult(Series studyInfo, TaskControllerHelper taskHelper) {

        }

        @Override
        public void onResults(List<Series> studies) {

        }

        @Override
        public void onComplete() {

        }
    };

    public static final void startPrefetch(final DataSource dataSource, final ViewerSession session,
        final String patientId, final String accessionNumber, final OrderPrefetchListener l) {
        // Asks the session's DICOM search for a callback bound to this patient and accession.
        PrefetchCallback callback = session.getDicomSearch().createCallback(patientId, accessionNumber, session);
        startPrefetch(dataSource, session, patientId, accessionNumber, l, callback);
    }

    public static final void startPrefetch(DataSource dataSource, ViewerSession session, String patientId,
        String accessionNumber, OrderPrefetchListener l, PrefetchCallback callback) {
        AsynchronousCallable ac = new AsynchronousCallable() {

            @Override
            public TaskController call(CallListener listener) {
                // The task is created only when the lock manager calls in. The manager's
                // CallListener becomes the task's completion listener, and the returned controller
                // lets the manager track or cancel it.
                SearchPrefetchTask task = new SearchPrefetchTask(dataSource, session, LoaderUtilities.patientAccessionMatch(accessionNumber, patientId), listener, callback);
                task.start();
                return task.getTaskController();
            }
        };

        CallListener<Void> callListener = createCompletionListener(l, callback);
        StudySearchKey key = new StudySearchKey(dataSource, patientId, accessionNumber);
        GlobalLockManager.getInstance().submit(ac, callListener, key);
    }

    private static CallListener<Void> createCompletionListener(final OrderPrefetchListener l, final PrefetchCallback callback) {
        return new CallAdapter<Void>() {
            @Override
            public void handleSuccess(Void value) {
                // The order listener is told first, then the callback's onComplete runs.
                l.prefetchingComplete();
                callback.onComplete();
            }
        };
    }

    /**
     * Polynomial hash starting at 17 with multiplier 37. For two fields with hashes 1 and 2:
     * 17*37+1 = 630, then 630*37+2 = 23312. Larger values wrap as int arithmetic. Every field must
     * be non-null, because hashCode is called on each one.
     */
    static int hashOf(Object[] fields) {
        int multiplier = 37;
        int total = 17;
        for (int i = 0; i < fields.length; i++) {
            total = total * multiplier + fields[i].hashCode();
        }
        return total;
    }

    SearchPrefetchTask(DataSource dataSource, ViewerSession session, Match m, CallListener l, PrefetchCallback callback) {
        this.session = session;
        this.match = m;
        this.dataSource = dataSource;
        this.studyInfos = new ReferencedSeriesSet();
        listener = callback;
        // Results reach the lock manager's listener through the event-thread invoker.
        // EndOfTasksListener runs when the helper's tasks are finished.
        taskHelper = new TaskControllerHelper(l, Invoker.EVENT_THREAD_INVOKER, new EndOfTasksListener());
    }

    public TaskController getTaskController() {
        return taskHelper.getTaskController();
    }

    public void start() {
        AsynchronousCallable<ImmutableList<DataModel>> ac = new AsynchronousCallable() {
            @Override
            public TaskController call(CallListener l) {
                // The match is searched against this task's one data source only.
                return LoaderUtilities.searchAndLoad(match, Collections.singletonList(dataSource), l);
            }
        };
        CallAdapter<ImmutableList<DataModel>> handler = new CallAdapter<ImmutableList<DataModel>>() {

            @Override
            public void handleSuccess(final ImmutableList<DataModel> studies) {
                // An empty result is only logged. The prefetch step below still starts, with no
                // studies.
                if (studies.isEmpty()) {
                    Log.warning("On a prefetch request, no study matching " + LoaderUtilities.describeClause(match
                        .getClause(0)) + " were found; no series prefetched.");
                }

                CompositeAsynchronousCallable<Series, Object> loader = new CompositeAsynchronousCallable<Series, Object>() {
                    @Override
                    public TaskController compositeCall(CompositeCallListener<Series, Object> callListener) {
                        ResultsListener internalListener = new ResultsListener() {

                            @Override
                            public void onResults(List<Series> results) {
                                listener.onResults(results);
                            }
                        };
                        // Per-study results flow to callListener, and the result lists flow to
                        // internalListener, which forwards them to the PrefetchCallback.
                        return GlobalLockManager.prefetchStudies(session, studies, callListener, internalListener);
                    }
                };

                CompositeCallAdapter<Series, Object> resultHandler = new CompositeCallAdapter<Series, Object>() {

                    @Override
                    public void handlePartialSuccess(Series key, Object value) {
                        // Each successful study is passed to the callback together with this
                        // task's helper.
                        listener.onStudyResult(key, taskHelper);
                    }
                };
                // The prefetch step is started from the search step's success handler, so it
                // always runs after the search.
                taskHelper.startNewTask(loader, resultHandler);
            }

        };
        taskHelper.startNewTask(ac, handler);
    }

    @Override
    public void cancel() {
        taskHelper.getTaskController().cancel();
    }

    private class EndOfTasksListener implements TaskControllerHelper.TaskControllerHelperListener {

        @Override
        public void endOfTasks(TaskControllerHelper helper) {
            // Clears the series set, then sets a null result on the helper that owns the task
            // controller.
            studyInfos.clear();
            taskHelper.setResult(null);
        }
    }

}
