/*
 * Hooks CAD report discovery into the frame's DICOM search results. When results arrive through
 * loadWithoutType, the structured-report models among them go to the shared status tracker. Then a
 * load is requested for each study tied to the frame's current order, so the tracker can start
 * loading once it knows which reports exist. The typed load entry point does no work.
 */
package com.syrobex.viewer.mammocad;

import DataStructures.CollectionUtilities;

import Viewer.Gui.Mainframe.ClosingOrderUtilities;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomsearch.StudyLoader;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.worklist.integration.OrderId;

import MelvaVo.StructuredReportFeature;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Predicate;

class CadReportLoadListener implements StudyLoader {

    /**
     * Keeps only models whose Modality property passes the structured-report check; the cast
     * assumes each element is a DataModel.
     */
    private static final Predicate MODALITY_FILTER = new Predicate() {
        public boolean evaluate(Object dataModel) {
            return StructuredReportFeature.isSrModality((String) ((DataModel) dataModel).getProperty(DicomAttribute.Modality));
        }
    };

    private final MammoCadStatusTracker statusTracker;

    CadReportLoadListener(MammoCadStatusTracker statusTracker) {
        this.statusTracker = statusTracker;
    }

    /**
     * Typed loads are ignored and get the no-op cancellable, so in this class only untyped search
     * results reach the tracker.
     */
    public Cancellable load(ViewingFrame viewingFrame, LoadRequestType loadRequestType, List<DataModel> modelList, List<DataSource> dataSourceList) {
        return Cancellable.NULL_INSTANCE;
    }

    public Cancellable loadWithoutType(ViewingFrame viewingFrame, List<DataModel> modelList, List<DataSource> dataSourceList) {
        // Reports are registered before any requestLoad call, because the tracker drops requests
        // until addReports has run at least once.
        List structuredReports = CollectionUtilities.filter(modelList, MODALITY_FILTER);
        statusTracker.addReports(structuredReports);
        Set<Study> cadStudies = findCadStudyUids(viewingFrame);
        for (Study study : cadStudies) {
            statusTracker.requestLoad(study.getStudyInstanceUid());
        }
        return Cancellable.NULL_INSTANCE;
    }

    /**
     * Collects the study of every session series whose createLayout value equals the current order
     * id, or returns an empty set when the order is not displayable. The HashSet merges
     * duplicates, so several series of one study give one request.
     */
    private static Set<Study> findCadStudyUids(ViewingFrame viewingFrame) {
        OrderId orderId = viewingFrame.getLayoutManager().getCurrentOrderId();
        if (!ClosingOrderUtilities.isDisplayableOrder(orderId)) {
            return Collections.emptySet();
        }
        Set<Study> studies = new HashSet<Study>();
        for (Series series : viewingFrame.getViewerSession().getSeriesList()) {
            if (series.createLayout().equals(orderId)) {
                studies.add(series.getStudy());
            }
        }
        return studies;
    }
}
