/*
 * Represents one open patient record. It keeps the workflow item id, the initial tab name and an
 * aside action, and builds one PatientRecordPanel that does all display work. Close, refresh,
 * closing confirmation, report display, activation and backgrounding are passed straight to that
 * panel. The record passes itself into the panel's constructor, so the panel holds a reference
 * back to the record that owns it.
 */
package com.syrobex.rwl.workflow.patientrecord;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.guiutilities.tab.CloseableTab;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.automatedcandidatepatientselection.AutomatedCandidatePatientSelectionFeature.AutomatedRelevancyProvider;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.relevancy.PriorRelevancyController.PriorRelevencyOptionProvider;
import com.syrobex.rwl.workflow.patientrecord.OrderRefreshPanel.OrderRefreshListener;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.util.List;

public class DefaultPatientRecord implements PatientRecord {

    /**
     * Identity of the workflow item shown here; getAssociatedUniversalItemId returns it unchanged.
     */
    private final UniversalWorkflowItemId mUniversalItemId;
    private final String mInitialTabName;
    /**
     * Created once in the constructor and never replaced; every delegating method goes through it.
     */
    private final PatientRecordPanel mPatientRecordComponent;
    /**
     * Stored as given; this class never sets the action's aside state.
     */
    private final AsideStateAction mAsideStateAction;

    public DefaultPatientRecord(WorklistDataService worklistDataService, PreferenceNodeInterface hangingProtocolPreferenceNode,
            PreferenceNodeInterface reportWindowPreferenceNode,
            PriorRelevencyOptionProvider priorRelevencyOptionProvider, UniversalWorkflowItemId universalItemId,
            AudioPanelProducer audioPanelProducer, LocalOrderStateTracker localOrderStateTracker,
            String initialTabName, PatientRecordPanelListener patientRecordPanelListener,
            OrderRefreshListener orderRefreshListener, RelevantPriorManagerProvider priorManagerProvider,
            boolean isPatientAgeQuerySupported, PatientRecordPanelExtender patientRecordPanelExtender,
            CloseableTab closeableTab, PatientRecordCloser patientRecordCloser,
            AsideStateAction asideStateAction, WorklistLoadType worklistLoadType,
            DeIdentificationManager deIdentificationManager, AutomatedRelevancyProvider automatedRelevancyProvider,
            SessionInfoProvider sessionInfoProvider, DateTimeFormatter dateTimeFormatter) {
        mUniversalItemId = universalItemId;
        mInitialTabName = initialTabName;
        mAsideStateAction = asideStateAction;
        // The id, tab name and aside action are assigned first, so the panel can already read them
        // through this record while it is being constructed. getComponent, however, returns null
        // until this assignment completes.
        mPatientRecordComponent = new PatientRecordPanel(worklistDataService, hangingProtocolPreferenceNode,
                reportWindowPreferenceNode, priorRelevencyOptionProvider, audioPanelProducer,
                localOrderStateTracker, patientRecordPanelListener, orderRefreshListener,
                priorManagerProvider, isPatientAgeQuerySupported, closeableTab, patientRecordPanelExtender,
                this, patientRecordCloser, worklistLoadType, deIdentificationManager, automatedRelevancyProvider,
                sessionInfoProvider, dateTimeFormatter);
    }

    @Override
    public void close() {
        // Only the panel is closed; the stored id, tab name and aside action are left untouched.
        mPatientRecordComponent.close();
    }

    @Override
    public void refreshOrder() {
        // The interface's refreshOrder is served by the panel's refresh method.
        mPatientRecordComponent.refresh();
    }

    @Override
    public UniversalWorkflowItemId getAssociatedUniversalItemId() {
        return mUniversalItemId;
    }

    @Override
    public String getInitialTabName() {
        return mInitialTabName;
    }

    @Override
    public List<ClosingMetadata> confirmClosing() {
        // Returns exactly the list the panel produces; the record adds no closing metadata of its
        // own.
        return mPatientRecordComponent.confirmClosing();
    }

    @Override
    public void showReport(String reportUid) {
        // The report uid is passed on unchecked; how an unknown uid is handled is up to the panel.
        mPatientRecordComponent.showReport(reportUid);
    }

    @Override
    public PatientRecordComponent getComponent() {
        // The panel is returned as its PatientRecordComponent view, which is the same instance
        // every time.
        return mPatientRecordComponent;
    }

    @Override
    public void patientRecordActivated() {
        mPatientRecordComponent.patientRecordActivated();
    }

    @Override
    public void patientRecordBackgrounded() {
        mPatientRecordComponent.patientRecordBackgrounded();
    }

    @Override
    public AsideStateAction getAsideStateAction() {
        return mAsideStateAction;
    }
}
