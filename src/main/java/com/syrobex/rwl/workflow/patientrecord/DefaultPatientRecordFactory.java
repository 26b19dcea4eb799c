/*
 * Implements PatientRecordFactory by building a DefaultPatientRecord from its arguments. Every
 * argument is passed through in the same order, without checks or changes. The factory and the
 * record constructor take identical parameter lists, so a new dependency must be added to both
 * signatures and to this call.
 */
package com.syrobex.rwl.workflow.patientrecord;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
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

/**
 * Holds no state, so one instance can serve any number of create calls.
 */
public class DefaultPatientRecordFactory implements PatientRecordFactory {

    /**
     * Each call returns a new record, and so a new PatientRecordPanel. Objects passed in, such as
     * the aside action and the closeable tab, are stored by reference rather than duplicated.
     */
    @Override
    public PatientRecord createPatientRecord(WorklistDataService worklistDataService,
            PreferenceNodeInterface hangingProtocolPreferenceNode, PreferenceNodeInterface reportWindowPreferenceNode,
            PriorRelevencyOptionProvider priorRelevencyOptionProvider, UniversalWorkflowItemId universalItemId,
            AudioPanelProducer audioPanelProducer, LocalOrderStateTracker localOrderStateTracker,
            String initialTabName, PatientRecordPanelListener patientRecordPanelListener,
            OrderRefreshListener orderRefreshListener, RelevantPriorManagerProvider priorManagerProvider,
            boolean isPatientAgeQuerySupported, PatientRecordPanelExtender patientRecordPanelExtender,
            CloseableTab closeableTab, PatientRecordCloser patientRecordCloser,
            AsideStateAction asideStateAction, WorklistLoadType worklistLoadType,
            DeIdentificationManager deIdentificationManager,
            AutomatedRelevancyProvider automatedRelevancyProvider,
            SessionInfoProvider sessionInfoProvider, DateTimeFormatter dateTimeFormatter) {

        // Several neighbouring parameters share a type, such as the two PreferenceNodeInterface
        // nodes. Swapping the hanging protocol and report window nodes would still compile but
        // would wire the wrong preferences into the panel.
        return new DefaultPatientRecord(worklistDataService, hangingProtocolPreferenceNode, reportWindowPreferenceNode,
                priorRelevencyOptionProvider, universalItemId, audioPanelProducer, localOrderStateTracker,
                initialTabName, patientRecordPanelListener, orderRefreshListener,
                priorManagerProvider, isPatientAgeQuerySupported, patientRecordPanelExtender,
                closeableTab, patientRecordCloser, asideStateAction, worklistLoadType,
                deIdentificationManager, automatedRelevancyProvider, sessionInfoProvider, dateTimeFormatter);
    }
}
