package com.syrobex.viewer.taskmanagement;

import Viewer.Util.ExceptionDispatcher;
import Viewer.Util.ViewerServiceHub;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Watches for incoming studies, and present a per study progress report for the
 * the incoming studies.
 */
public class ReceiveTaskManager {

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
     * Two hours: 2 * 60 * 60 * 1000 = 7,200,000 ms. Older receipts are not restored at start.
     */
    private static final long maxAgeMillis = 2 * 60 * 60 * 1000;

    private final TaskManager taskFactory;
    /**
     * Maps a study instance UID to its StudyTaskTracker. An entry is dropped when its task is
     * removed from the task manager.
     */
    final Map tasksByKey;
    private final StudyRetrievalQueue dataSource;
    private final RetrievalListener dataSourceListener;

    private ReceiveEventListener eventListener;
    private Date lastReceived;

    public ReceiveTaskManager(TaskManager taskManager) {
        taskFactory = taskManager;
        tasksByKey = new HashMap();
        dataSource = ViewerServiceHub.getInstance().getDataSourceManager()
        .getRetrievalQueue();
        dataSourceListener = createDataSourceListener();
        // Queue events are tracked from construction on, even before start is called.
        dataSource.addListener(dataSourceListener);
    }

    private RetrievalListener createDataSourceListener() {
        return new ReceiveTaskManager$1(this);
    }

    /**
     * Registers for storage events, then restores trackers for studies received since the later of
     * the last clear time and two hours ago.
     */
    public void start() {
        eventListener = new ReceiveEventListener(this);
        ExceptionDispatcher.getInstance().addListener(DicomStorageEvent.class, eventListener);

        lastReceived = WorkstationConfig.getInstance().getQueueClearTime();
        // With no stored clear time, now becomes the clear time, so nothing earlier is restored.
        if (lastReceived == null) {
            markReceived();
        }

        final Date maxAge = new Date(System.currentTimeMillis() - maxAgeMillis);
        // For example, if the queue was cleared five hours ago, only the last two hours are
        // queried.
        final Date since = lastReceived.after(maxAge) ? lastReceived : maxAge;
        final StudyDatabase dicomStorageQuery = new StudyDatabase();

        // The query runs as a callable. Its result handler runs through the event-thread invoker.
        CallableUtilities.execute(new ReceiveTaskManager$2(
                        this, dicomStorageQuery, since), new ReceiveTaskManager$3(this),
                        Invoker.EVENT_THREAD_INVOKER);

        // Removing tasks resets the clear time and forgets their trackers.
        taskFactory.addListener(new ReceiveTaskManager$4(this));
    }

    void onDataSourceEvent(RetrievalEvent event) {
        final String key = event.getStudyUid();
        final StudyTaskTracker trackedTask = (StudyTaskTracker) tasksByKey.get(key);

	// A pending study leaving the queue finishes its task unless the study is still active.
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
            final DataModel dataModel = event.getModel();
            if (dataModel != null) {
                final DataSource source = (DataSource) dataModel
                .getProperty(DataSource.DATA_SOURCE_PROPERTY);
                getOrCreateTask(key, source.getName(), (String) dataModel
                        .getProperty(DicomAttribute.PatientName),
                        (Date) dataModel
                        .getProperty(DicomAttribute.StudyDate));
            }
            getTask(key).markReceived();
        }
    }

    /**
     * Stores now as the queue clear time and saves the configuration on a background thread.
     */
    final void markReceived() {
        lastReceived = new Date(System.currentTimeMillis());
        WorkstationConfig.getInstance().setQueueClearTime(lastReceived);
        final Runnable saveConfig = new ReceiveTaskManager$5(this);
        ThreadCache.getUnderlyingThreadCache().execute(saveConfig);
    }

    /**
     * Applies every stored record first, then refreshes all trackers, including ones not in the
     * list.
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
        // A record for an untracked study creates a tracker with no source, patient or date.
        getTask(studyInstanceUid).onStudyUpdated(properties);
    }

    StudyTaskTracker getTask(String studyUid) {
        return getOrCreateTask(studyUid, null, null, null);
    }

    private StudyTaskTracker getOrCreateTask(String studyInstanceUid,
            String sourceAeTitle, String patientName, Date studyDate) {
        // At most one tracker exists per study UID. Later calls ignore the detail arguments.
        StudyTaskTracker task = (StudyTaskTracker) tasksByKey.get(studyInstanceUid);
        if (task == null) {
            // Receive tasks use the no-op cancellable, so they cannot be cancelled.
            TaskImplMeter tc = taskFactory.createTask(RECEIVE_TASK_TYPE, TaskManager.NO_OP_CANCELLABLE);
            task = new StudyTaskTracker(studyInstanceUid, tc, dataSource,
                    sourceAeTitle, patientName, studyDate);
            tasksByKey.put(studyInstanceUid, task);
            task.refreshProgress();
        }
        return task;
    }
}
