/*
 * Tracks one incoming study as a receive task. Each received instance is recorded under its series
 * UID, and refreshProgress turns those counts, the patient name, the study date and the source AE
 * into the task's messages and state. Missing details are filled in by a background database
 * lookup through StudyLoadCallable and StudyLoadAdapter. The task stays ACTIVE while the image
 * source still lists the study or an instance arrived within the last 30 seconds, and a one-shot
 * timer checks again when that window closes.
 */
package com.syrobex.viewer.taskmanagement;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import MelvaVo.TaskQueueFrame;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;
import com.syrobex.viewer.dicomstorage.database.DicomStorageDataModel;

import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.Timer;

class StudyTaskTracker {

    /**
     * Static, so every tracker shares this executor for its study lookups.
     */
    private static BoundedExecutor executor =
            new BoundedExecutor(1, ThreadCache.getUnderlyingThreadCache());
    /**
     * Maps each series instance UID to the set of SOP instance UIDs received for it.
     */
    private final Map seriesByUid;
    private final TaskImplMeter task;
    private Date lastReceived;
    private Date firstReceived;
    String studyInstanceUid;
    Date studyDate;
    private String sourceAeTitle;
    /**
     * Private and set only in loadStudyDetails, never cleared, so onInstanceReceived starts at
     * most one lookup per tracker.
     */
    private boolean loadPending = false;
    private com.syrobex.viewer.datasource.StudyRetrievalQueue imageSource;
    private static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    private String patientName;

    public StudyTaskTracker(String studyInstanceUid, TaskImplMeter task, com.syrobex.viewer.datasource.StudyRetrievalQueue imageSource,
            String sourceAeTitle, String patientName, Date studyDate) {
        seriesByUid = new HashMap();
        this.task = task;
        this.studyInstanceUid = studyInstanceUid;
        this.imageSource = imageSource;
        // Starting at the epoch means any real receive time counts as later.
        this.lastReceived = new Date(0);
        // The task's start time is the first bound on the earliest receipt; onStudyUpdated can
        // only lower it.
        this.firstReceived = new Date(task.getTask().getStartTime());
        setSourceAeTitle(sourceAeTitle);
        setPatientName(patientName);
        this.studyDate = studyDate;
    }

    public void markReceived() {
        // Updates the task's last-active time without redrawing; refreshProgress reads
        // lastReceived later.
        lastReceived = new Date(System.currentTimeMillis());
        task.setLastActiveTime(lastReceived.getTime());
    }

    void setSourceAeTitle(String aeTitle) {
        // Blank input is ignored, so an empty value cannot erase a title already known;
        // setPatientName follows the same rule.
        if (StringCheck.isStringBlank(aeTitle)) {
            return;
        }
        sourceAeTitle = aeTitle;
    }

    final void setPatientName(String patientName) {
        if (StringCheck.isStringBlank(patientName)) {
            return;
        }
        this.patientName = DicomTagFormatterUtilities.formatPatientName(patientName);
    }

    public void loadStudyDetails() {
        if (sourceAeTitle != null && patientName != null && studyDate != null) {
            return;
        }

        Callable queryCallable = new StudyLoadCallable(this);
        CallAdapter caller = new StudyLoadAdapter(this);
        // Set before the call starts, so instances that arrive in the meantime do not launch
        // another lookup.
        loadPending = true;

        CallableUtilities.execute(queryCallable, caller, Invoker.EVENT_THREAD_INVOKER, executor);
    }

    String findSourceAeTitle(List studyMatches) {
        // Returns the first non-blank source AE in list order, or an empty string when no match
        // has one.
        String newSource = "";
        for (Iterator iterator = studyMatches.iterator(); iterator.hasNext();) {
            DataModel model = (DataModel) iterator.next();
            String studySourceAe = (String) model.getProperty(DicomStorageDataModel.SOURCE_AE_TITLE);
            if (!StringCheck.isStringBlank(studySourceAe)) {
                newSource = studySourceAe;
                break;
            }
        }
        return newSource;
    }

    private static String findAeDisplayName(String aeTitle) {
        for (com.syrobex.viewer.dicomstorage.DicomNode pacsAe : WorkstationConfig.getInstance().getPacsAeInfos()) {
            // aeTitle must not be null; when no configured PACS node has the title, the title
            // itself is returned.
            if (aeTitle.equals(pacsAe.getAeTitle())) {
                return pacsAe.getDisplayName();
            }
        }
        return aeTitle;
    }

    /** find the first study DataModel that looks like the one we're looking for
     * or null if not found or not exactly one.
     * @throws Exception */
    static DataModel findStudyModel(com.syrobex.viewer.dicomstorage.database.StudyDatabase studyDb, String studyUid) throws Exception {
        List studyMatches = studyDb.find(buildStudyMatch(studyUid), 1);
        // Any count other than one gives null, and StudyLoadCallable then returns null.
        if (studyMatches.size() != 1) {
            return null;
        }
        return (DataModel) studyMatches.get(0);
    }

    static Match buildStudyMatch(String studyUid) {
        Clause c = new Clause();
        c.addTerm(new Term(DicomAttribute.StudyInstanceUID.getName(), Operator.EQUALS, studyUid));
        Match matchStudy = new Match();
        matchStudy.addClause(c);
        return matchStudy;
    }

    public TaskImplMeter getTask() {
        return task;
    }

    public void onImageReceived(com.syrobex.viewer.dicomstorage.event.ImageReceivedEvent imgReceivedEvent) {
        onInstanceReceived(imgReceivedEvent.getSopInstanceUid(), imgReceivedEvent.getSeriesInstanceUid(),
                imgReceivedEvent.getStudyInstanceUid());
        lastReceived = new Date(System.currentTimeMillis());
        refreshProgress();
    }

    public void onStudyUpdated(Map studyMap) {
        String sopInstanceUid = (String) studyMap.get(ReceiveTaskManager.sopInstanceUidName);
        String seriesInstanceUid = (String) studyMap.get(ReceiveTaskManager.seriesInstanceUidName);
        String studyUid = (String) studyMap.get(ReceiveTaskManager.studyInstanceUidName);
        setSourceAeTitle((String) studyMap.get(ReceiveTaskManager.sourceAeTitleName));
        // The map must carry LastInstanceReceiveDate, or the comparisons below throw
        // NullPointerException.
        Date instanceReceived = (Date) studyMap.get("LastInstanceReceiveDate");
        // Widens the received window: with first at 5000, last at 9000 and an instance at 4000 ms,
        // first becomes 4000 and last stays 9000.
        lastReceived = lastReceived.getTime() < instanceReceived.getTime() ? instanceReceived : lastReceived;
        firstReceived = firstReceived.getTime() > instanceReceived.getTime() ? instanceReceived : firstReceived;
        onInstanceReceived(sopInstanceUid, seriesInstanceUid, studyUid);
    }

    public void onInstanceReceived(String sopInstanceUid, String seriesInstanceUid, String study) {
        // Each tracker serves one study, so an instance from another study is rejected with
        // IllegalStateException.
        if (!study.equals(studyInstanceUid)) {
            throw new IllegalStateException("Study instance uids don't match. Got " + study + " expected " + studyInstanceUid);
        }

        Set instances = (Set) seriesByUid.get(seriesInstanceUid);
        if (instances == null) {
            instances = new HashSet();
        }
        // The set ignores a repeated SOP UID, so a resent instance is counted once; put stores a
        // newly made set.
        instances.add(sopInstanceUid);
        seriesByUid.put(seriesInstanceUid, instances);

        if (!loadPending) {
            loadStudyDetails();
        }
    }

    public void refreshProgress() {
        task.getDataModel().setProperty(TaskQueueFrame.AE_TITLE_PROPERTY.getModelProperty(), sourceAeTitle);
        int images = countImages(seriesByUid);
        String studyDateStr = studyDate != null ? dateFormat.format(studyDate) : "";
        if (patientName != null) {
            task.setMessage("" + patientName + " - Study date: "  + studyDateStr);
        } else {
            task.setMessage("Receiving Study...");
        }

        // With no instances yet, the task shows PENDING and the state and time updates below are
        // skipped.
        if (seriesByUid.size() == 0) {
            task.setProgressMessage("Waiting for first image...");
            task.setState(TaskState.PENDING);
            return;
        }

        // Example: two series with 3 and 2 instances give "2 series, 5 images"; with exactly one
        // image the "s" is dropped.
        String seriesMessage = "" + seriesByUid.size() + " series, " + images + " image"
                + (images > 1 ? "s" : "");

        task.setProgressMessage(seriesMessage);

        // Recent means the last instance arrived within the past 30000 ms.
        boolean recentlyReceived = lastReceived.getTime() > (System.currentTimeMillis() - 30000);
        boolean stillReceiving = imageSource.containsActiveStudy(studyInstanceUid);

        // When the source has finished but the window is still open, a one-shot timer fires as it
        // closes; for example, a last receipt 12000 ms ago gives an 18000 ms timer, never less
        // than 1 ms.
        if (recentlyReceived && !stillReceiving) {
            ActionListener listener = new StudyRefreshListener(this);
            int timerTimeout = (int) Math.max(1, 30000 - (System.currentTimeMillis() - lastReceived.getTime()));
            Timer timer = new Timer(timerTimeout, listener);
            timer.setRepeats(false);
            timer.start();
        }

        boolean active = stillReceiving || recentlyReceived;
        task.setState(active ? TaskState.ACTIVE : TaskState.DONE);
        task.setLastActiveTime(lastReceived.getTime());
        task.setStartTime(firstReceived.getTime());
        task.setDone(!active);
    }

    /**
     * Sums all set sizes; for example, sets of 3 and 2 give 5.
     */
    private int countImages(Map seriesByUid) {
        int imageCount = 0;
        Collection seriesInstances = seriesByUid.values();
        for (Iterator iterator = seriesInstances.iterator(); iterator.hasNext();) {
            Set instanceUids = (Set) iterator.next();
            imageCount += instanceUids.size();
        }
        return imageCount;
    }

    static String aeDisplayName(String sourceAeTitle) {
        return findAeDisplayName(sourceAeTitle);
    }
}
