/*
 * Keeps one progress task per incoming study, keyed by study instance UID. Retrieval-queue events
 * feed these trackers from construction onward, and image-received events feed them once start has
 * been called. start also rebuilds trackers for studies received since the later of the stored
 * queue-clear time and two hours ago, handing the query result to restoreTasks through the
 * event-thread invoker. Removing tasks from the task manager resets and saves the clear time and
 * drops the matching trackers.
 */
package com.syrobex.viewer.taskmanagement;

import Viewer.Util.ExceptionDispatcher;
import Viewer.Util.ViewerServiceHub;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.RetrievalEvent;
import com.syrobex.viewer.datasource.RetrievalListener;
import com.syrobex.viewer.datasource.StudyRetrievalQueue;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;
import com.syrobex.viewer.dicomstorage.database.DicomStorageDataModel;
import com.syrobex.viewer.dicomstorage.database.StudyDatabase;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Watches for incoming studies, and present a per study progress report for the
 * the incoming studies.
 */
public class ReceiveTaskManager {

    /**
     * Attribute names used as keys into study property maps; restoreTask reads the study UID with
     * studyInstanceUidName.
     */
    public static final String sopInstanceUidName = DicomAttribute.SOPInstanceUID
            .getName();
    public static final String seriesInstanceUidName = DicomAttribute.SeriesInstanceUID
            .getName();
    public static final String studyInstanceUidName = DicomAttribute.StudyInstanceUID
    .getName();
    public static final String sourceAeTitleName = DicomStorageDataModel.SOURCE_AE_TITLE
    .getName();
    public static final TaskType RECEIVE_TASK_TYPE = new TaskType(
            "Receive", "Receive");

    /**
     * Two hours in milliseconds (2*60*60*1000 = 7,200,000), the furthest back start looks when
     * restoring tasks.
     */
    private static final long maxAgeMillis = 2 * 60 * 60 * 1000;

    private final TaskManager taskFactory;
    /**
     * Raw map from study instance UID to StudyTaskTracker; the removal listener deletes entries
     * whose task was removed.
     */
    final Map tasksByKey;
    private final StudyRetrievalQueue dataSource;
    private final RetrievalListener dataSourceListener;

    private ReceiveEventListener eventListener;
    /**
     * Time of the last queue clear, loaded in start and written back to WorkstationConfig by
     * markReceived.
     */
    private Date lastReceived;

    /**
     * The retrieval listener is attached here, so retrieval events can create trackers even before
     * start is called.
     */
    public ReceiveTaskManager(TaskManager taskManager) {
        taskFactory = taskManager;
        tasksByKey = new HashMap();
        dataSource = ViewerServiceHub.getInstance().getDataSourceManager()
        .getRetrievalQueue();
        dataSourceListener = createDataSourceListener();
        dataSource.addListener(dataSourceListener);
    }

    private RetrievalListener createDataSourceListener() {
        return new RetrievalEventForwarder(this);
    }

    public void start() {
        eventListener = new ReceiveEventListener(this);
        ExceptionDispatcher.getInstance().addListener(DicomStorageEvent.class, eventListener);

        lastReceived = WorkstationConfig.getInstance().getQueueClearTime();
        // With no stored clear time, markReceived sets it to now, so since becomes now and no
        // older study is restored.
        if (lastReceived == null) {
            markReceived();
        }

        // Example: a clear 30 minutes ago makes since that time; a clear 5 hours ago is capped to
        // 2 hours ago.
        final Date maxAge = new Date(System.currentTimeMillis() - maxAgeMillis);
        final Date since = lastReceived.after(maxAge) ? lastReceived : maxAge;
        final StudyDatabase dicomStorageQuery = new StudyDatabase();

        // The query runs findSince with the computed cutoff, and RestoreTasksHandler passes its
        // list to restoreTasks through the event-thread invoker.
        CallableUtilities.execute(new ReceivedStudiesQuery(
                        this, dicomStorageQuery, since), new RestoreTasksHandler(this),
                        Invoker.EVENT_THREAD_INVOKER);

        // Any later task removal resets the clear time and drops matching trackers; see
        // TaskRemovalListener.
        taskFactory.addListener(new TaskRemovalListener(this));
    }

    /**
     * Handles three cases by event flags. A removed pending study marks its task done once no
     * active retrieval remains for it. A removed active study refreshes progress and, if no active
     * retrieval remains, loads study details. A newly pending study gets a tracker and is marked
     * received. Other flag combinations, and removals for untracked studies, are ignored.
     */
    void onDataSourceEvent(RetrievalEvent event) {
        final String key = event.getStudyUid();
        final StudyTaskTracker trackedTask = (StudyTaskTracker) tasksByKey.get(key);

	if (trackedTask != null && event.isRemoved() && event.isPending()) {
	    if (!dataSource.containsActiveStudy(key)) {
                trackedTask.getTask().setDone(true);
	    }
	} else if (trackedTask != null && event.isRemoved() && event.isActive()) {
            trackedTask.refreshProgress();
	    if (!dataSource.containsActiveStudy(key)) {
		trackedTask.loadStudyDetails();
	    }
	} else if (event.isPending() && !event.isRemoved()) {
            // Without a model, getTask below still creates the tracker, just with null source,
            // patient name and date.
            final DataModel dataModel = event.getModel();
            if (dataModel != null) {
                final DataSource source = (DataSource) dataModel
                .getProperty(DataSource.DATA_SOURCE_PROPERTY);
                // These details are applied only when the tracker is new; an existing tracker
                // keeps what it had.
                getOrCreateTask(key, source.getName(), (String) dataModel
                        .getProperty(DicomAttribute.PatientName),
                        (Date) dataModel
                        .getProperty(DicomAttribute.StudyDate));
            }
            getTask(key).markReceived();
        }
    }

    /**
     * Sets the clear time to now and saves the config on a pooled thread, so the caller does not
     * wait for the save.
     */
    final void markReceived() {
        lastReceived = new Date(System.currentTimeMillis());
        WorkstationConfig.getInstance().setQueueClearTime(lastReceived);
        final Runnable saveConfig = new ConfigSaver(this);
        ThreadCache.getUnderlyingThreadCache().execute(saveConfig);
    }

    /**
     * Each map describes one study and creates or updates its tracker. Afterwards every tracker
     * refreshes its progress, including trackers already created by retrieval events.
     */
    void restoreTasks(List list) {
        for (Iterator i = list.iterator(); i.hasNext();) {
            restoreTask((Map) i.next());
        }
        for (Iterator i = tasksByKey.values().iterator(); i.hasNext();) {
            ((StudyTaskTracker) i.next()).refreshProgress();
        }
    }

    private void restoreTask(Map properties) {
        final String studyInstanceUid = (String) properties
                .get(studyInstanceUidName);
        getTask(studyInstanceUid).onStudyUpdated(properties);
    }

    StudyTaskTracker getTask(String studyUid) {
        return getOrCreateTask(studyUid, null, null, null);
    }

    /**
     * Source, patient name and date are used only when the tracker is first created; an existing
     * tracker for the UID is returned unchanged.
     */
    private StudyTaskTracker getOrCreateTask(String studyInstanceUid,
            String sourceAeTitle, String patientName, Date studyDate) {
        StudyTaskTracker task = (StudyTaskTracker) tasksByKey.get(studyInstanceUid);
        if (task == null) {
            // NO_OP_CANCELLABLE is the value that TaskImpl.isCancellable treats as not
            // cancellable.
            TaskImplMeter tc = taskFactory.createTask(RECEIVE_TASK_TYPE, TaskManager.NO_OP_CANCELLABLE);
            task = new StudyTaskTracker(studyInstanceUid, tc, dataSource,
                    sourceAeTitle, patientName, studyDate);
            tasksByKey.put(studyInstanceUid, task);
            task.refreshProgress();
        }
        return task;
    }

    /**
     * Adapter that passes every retrieval event straight to onDataSourceEvent.
     */
    static class RetrievalEventForwarder implements RetrievalListener {

        final ReceiveTaskManager owner;

        RetrievalEventForwarder(ReceiveTaskManager receivetaskmanager) {
            super();
            owner = receivetaskmanager;
        }

        public void onRetrievalEvent(RetrievalEvent event) {
            owner.onDataSourceEvent(event);
        }
    }

    static class ReceivedStudiesQuery implements Callable {

        final StudyDatabase query;
        final Date since;
        final ReceiveTaskManager owner;

        ReceivedStudiesQuery(ReceiveTaskManager receivetaskmanager, StudyDatabase dicomstoragequery, Date date) {
            super();
            owner = receivetaskmanager;
            query = dicomstoragequery;
            since = date;
        }

        public Object call()
            throws Exception {
            // The cutoff is the since date computed in start, and the query asks for at most
            // 100000 studies.
            return query.findSince(since, 100000);
        }
    }

    /**
     * Only handleSuccess is overridden; the result is cast to a List of per-study property maps.
     */
    static class RestoreTasksHandler extends CallAdapter {

        final ReceiveTaskManager owner;

        RestoreTasksHandler(ReceiveTaskManager receivetaskmanager) {
            super();
            owner = receivetaskmanager;
        }

        public void handleSuccess(Object obj) {
            owner.restoreTasks((List) obj);
        }
    }

    static class TaskRemovalListener implements TaskManagerListener {

        final ReceiveTaskManager owner;

        TaskRemovalListener(ReceiveTaskManager receivetaskmanager) {
            super();
            owner = receivetaskmanager;
        }

        public void onTaskChanged(TaskManager taskmanager, Task task, TaskProperty taskproperty) {
        }

        public void onTaskAdded(TaskManager taskmanager, List list, Task task) {
        }

        /**
         * The clear time is reset on every removal, even when none of the removed tasks belongs to
         * a study tracker. Trackers whose task is in the third list are then dropped through the
         * iterator, so the map is not changed behind it during the loop.
         */
        public void onTasksRemoved(TaskManager taskmanager, List list, List list1) {
            owner.markReceived();

            Set removedTasks = new HashSet(list1);
            Iterator iterator = owner.tasksByKey.values().iterator();
            while (iterator.hasNext()) {
                StudyTaskTracker studytasktracker = (StudyTaskTracker) iterator.next();
                if (removedTasks.contains(studytasktracker.getTask().getTask())) {
                    iterator.remove();
                }
            }
        }
    }

    static class ConfigSaver implements Runnable {

        final ReceiveTaskManager owner;

        ConfigSaver(ReceiveTaskManager receivetaskmanager) {
            super();
            owner = receivetaskmanager;
        }

        /**
         * Any exception from saving is caught and dropped, so the pooled thread ends without
         * propagating it.
         */
        public void run() {
            try {
                WorkstationConfig.getInstance().saveConfig();
            } catch (Exception _ex) {
            }
        }
    }
}
