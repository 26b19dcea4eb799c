/*
 * Creates a patient record from everything it depends on: the data service, user and system
 * preferences, the relevancy and prior providers, local order state, listeners, the panel
 * extender, its tab, closer and set-aside action, the load type, de-identification, session info
 * and date formatting.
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

public interface PatientRecordFactory {

	/**
	 * orderUniversalId and patientId identify the record to open. The remaining arguments are
	 * collaborators and settings handed to the implementation, and allowLocking is a plain flag
	 * among them.
	 */
	PatientRecord createPatientRecord(
			WorklistDataService dataService, 
			PreferenceNodeInterface userPreferences, 
			PreferenceNodeInterface systemPreferences, 
			PriorRelevencyOptionProvider priorRelevencyOptionProvider, 
			UniversalWorkflowItemId orderUniversalId, 
			AudioPanelProducer audioPanelProducer, 
			LocalOrderStateTracker localOrderStateTracker, 
			String patientId, 
			PatientRecordPanelListener patientRecordPanelListener, 
			OrderRefreshListener orderRefreshListener, 
			RelevantPriorManagerProvider relevantPriorManagerProvider, 
			boolean allowLocking, 
			PatientRecordPanelExtender extender, 
			CloseableTab associatedTab,
			PatientRecordCloser patientRecordCloser,
			AsideStateAction asideStateAction,
			WorklistLoadType worklistLoadType,
			DeIdentificationManager deIdentificationManager,
			AutomatedRelevancyProvider automatedRelevancyProvider,
			SessionInfoProvider sessionInfoProvider,
			DateTimeFormatter dateTimeFormatter);

}
