/*
 * Read-only view of transcriptionist worklist site settings.
 * DefaultTranscriptionistWorklistSiteConfiguration fills it from a control file.
 * getOrganizationCodeMap, implemented there with @Override but not declared here, comes from the
 * extended Hl7OrganizationMapConfiguration.
 */
package com.syrobex.twl.util;

import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.configuration.Hl7OrganizationMapConfiguration;
import com.syrobex.lib.desktoputilities.residentworkflow.ResidentWorkflowConfiguration;
import com.syrobex.lib.guiutilities.color.HighlightColor;

import java.util.Map;

public interface TranscriptionistWorklistSiteConfiguration extends Hl7OrganizationMapConfiguration {
	Map<String, WorklistPropertyKey> getPriorityKeyMap();
    WorklistPropertyKey getStatCasePriorityKey();
	Map<String, String> getModalityMap();
	/**
	 * No unit is in the name; the implementation reads it from a key ending in Minutes.
	 */
	int getPeriodicSearchInterval();
    Map<String, Map<String, HighlightColor>> getPriorityHighlightColorMaps();
    ResidentWorkflowConfiguration getResidentWorkflowConfiguration();
	boolean getUserCanEditReportSectionTitles();
    int getRewindOnStopInMilliseconds();
    int getSeekRatioDivisor();
    int getTranscribedPeriodicSearchIntervalInMinutes();
    int getInteleDictationWaveFormLevelFactor();
}
