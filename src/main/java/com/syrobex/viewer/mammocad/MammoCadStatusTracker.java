/*
 * Tracks, per study instance UID, whether a CAD report exists, and avoids starting a second load
 * for a study that is pending or already resolved. addReports groups the reports found by the
 * DICOM search by study. requestLoad then either ignores the study (status known, load pending, or
 * no reports registered yet) or starts a MammoCadReportLoader. Loader events move the study from
 * pending to TRUE when any report parses, or to FALSE otherwise, and pass each report or error to
 * the callback. reset clears everything so loading starts over.
 */
package com.syrobex.viewer.mammocad;

import DataStructures.CollectionUtilities;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Util.Log;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeCallAdapter;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.viewer.mammocad.MammoCadViewingFrameController.ExistenceStatus;
import com.syrobex.viewer.mammocad.model.CadReport;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.Transformer;

public class MammoCadStatusTracker {

    private final ViewingFrame viewer;
    /**
     * Report models keyed by study UID; a later addReports batch replaces the list of any study it
     * also contains.
     */
    private final Map<String,List<DataModel>> reportsByStudy = new HashMap<>();
    /**
     * A missing key means UNKNOWN; stored values are only ever TRUE or FALSE.
     */
    final Map<String,MammoCadViewingFrameController.ExistenceStatus> existenceStatuses = new HashMap<>();
    final Set<String> pendingStudies = new HashSet<>();
    final MammoCadReportCallback callback;
    /**
     * Set by the first addReports and cleared by reset; until then requestLoad ignores every
     * study.
     */
    private boolean ready = false;

    public MammoCadStatusTracker(ViewingFrame viewer, MammoCadReportCallback callback) {
        this.viewer = viewer;
        this.callback = callback;
    }

    void addReports(List<DataModel> reports) {
        reportsByStudy.putAll(CollectionUtilities.groupRelated(reports, new Transformer() {
            public Object transform(Object dataModelObject) {
                DataModel dataModel = (DataModel) dataModelObject;
                return dataModel.getProperty(DicomAttribute.StudyInstanceUID);
            }
        }));
        ready = true;
    }

    /**
     * A known status is checked first, then a pending load, then readiness. A request made before
     * the tracker is ready is dropped, not queued, so it only succeeds if it is made again later,
     * as the frame listeners do on later events.
     */
    void requestLoad(String studyUid) {
        if (existenceStatuses.containsKey(studyUid)) {
            // Already known, no need to load
            return;
        }
        if (pendingStudies.contains(studyUid)) {
            // Already loading, no need
            return;
        }
        if (!ready) {
            // Not known or pending, but don't try to load yet as reports not known
            return;
        }
        loadStudy(studyUid);
    }

    public ExistenceStatus getExistenceStatus(String studyUid) {
        ExistenceStatus status = existenceStatuses.get(studyUid);
        return status != null ? status : ExistenceStatus.UNKNOWN;
    }

    private void loadStudy(String studyUid) {
        Log.trace("Loading mammography CAD structured reports for study instance uid: "+studyUid);
        List<DataModel> reportsToLoad = reportsByStudy.get(studyUid);
        // A study with no registered reports is resolved to FALSE at once, without starting a
        // loader.
        if (reportsToLoad == null || reportsToLoad.isEmpty()) {
            markNoReports(studyUid);
            return;
        }
        startLoad(studyUid, reportsToLoad);
    }

    private void startLoad(String studyUid, List<DataModel> reports) {
        // The returned cancellable is added to the frame's load context, and the study is marked
        // pending so repeat requests are skipped.
        Cancellable cancellable = MammoCadReportLoader.load(viewer.getSession(), reports, createCompositeListener(studyUid));
        viewer.getFrameState().getLoadContext().addCancellable(cancellable);
        pendingStudies.add(studyUid);
    }

    private CompositeCallListener createCompositeListener(final String studyUid) {
        return new CompositeCallAdapter() {
            @Override
            public void handlePartialSuccess(Object part, Object token) {
                // One successfully parsed report is enough to make the study TRUE, even if other
                // parts fail.
                existenceStatuses.put(studyUid, ExistenceStatus.TRUE);
                callback.onReportLoaded((CadReport) part, studyUid);
            }

            @Override
            public void handlePartialException(Exception exception, Object token) {
                String message = "Error loading mammography CAD structured report for study instance uid: " + studyUid;
                Log.logException(message, exception);
                callback.onReportError(message);
            }

            @Override
            public void handleFinally() {
                pendingStudies.remove(studyUid);
                // Runs after every outcome. markNoReports writes FALSE only when no status was
                // stored, so an earlier TRUE is kept. Example: with two reports where one parses
                // and one throws, the study ends TRUE; if both throw, it ends FALSE.
                markNoReports(studyUid);
            }
        };
    }

    final void markNoReports(String studyUid) {
        ExistenceStatus status = existenceStatuses.get(studyUid);
        if (status == null) {
            status = ExistenceStatus.FALSE;
            Log.trace("No mammography CAD structured reports for study instance uid: "+studyUid);
            existenceStatuses.put(studyUid, status);
        }
    }

    /**
     * Forgets all reports, statuses and pending studies, and readiness returns only with the next
     * addReports.
     */
    public void reset() {
        reportsByStudy.clear();
        existenceStatuses.clear();
        pendingStudies.clear();
        ready = false;
    }
}
