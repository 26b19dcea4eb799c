package com.syrobex.rwl.util;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.workflowquality.PeerReviewWorkflowConfiguration;
import com.syrobex.datamodels.worklist.util.StudyDateField;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderStatusConfig;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.configuration.Hl7OrganizationMapConfiguration;
import com.syrobex.lib.desktoputilities.residentworkflow.ResidentWorkflowConfiguration;
import com.syrobex.lib.guiutilities.color.HighlightColor;
import com.syrobex.rwl.criticalresult.CriticalResultFindingPolicy;
import com.syrobex.rwl.integration.fluencyforimaging.encryption.FluencyEncryptionPolicyConfiguration;
import com.syrobex.rwl.orderlinking.OrderLinkingFilterPolicy;

import java.util.List;
import java.util.Map;

/**
 * Implementations must also supply every Hl7OrganizationMapConfiguration member. Declaring a
 * method abstract or not makes no difference in an interface.
 */
public interface SiteConfiguration extends Hl7OrganizationMapConfiguration {
   /*
    * Patient Tab - Studies
    */
   public abstract Optional<String> getPriorityForCriticalNotification();

   public abstract Map<String, WorklistPropertyKey> getPriorityKeyMap();

   public abstract Hl7OrderStatusConfig getOrderStatusConfig();

   public abstract Map<String, String> getModalityMap();

   public abstract String getDictationSystem();

   public abstract List<DictationSystemEnum> getEnabledDictationSystems();

   /*
    * Lookups
    */

   /*
    * Interval of the periodic refresh of the current tree when it is displayed.
    */
   public abstract int getPeriodicSearchInterval();

   /**
    * The value is in minutes, unlike the refresh interval below, which is in seconds.
    */
   public abstract int getPeriodicLockExtensionIntervalInMinutes();

   public abstract String getPacsBridgeApplication();

   public abstract String getPowerScribeExchangeFolder();

   public abstract String getIdsHostname();

   /**
    * Host and port come as separate values, and callers combine them.
    */
   public abstract int getIdsHostport();

   public abstract String getMedInformatixHostname();

   public abstract int getMedInformatixHostport();

   /*
    * Critical Result Forms
    */
   public abstract List<String> getCriticalResultPriorities();

   public abstract CriticalResultFindingPolicy getCriticalFindingPolicy();

   /**
    * The value is in seconds.
    */
   public abstract int getCriticalResultsRefreshIntervalInSecs();

   public abstract List<String> getCriticalResultsAutoFormOpenPriorities();

   public abstract boolean isDisplayOnlyHighestPriorityLevelOnFormAutoOpen();

   // Dolbey Scribe integration
   public abstract String getDolbeyApplication();

   public abstract String getDolbeyExchangeFolder();

   public abstract String getDolbeyPostFixIdentifiers();

   // RMan Scribe integration
   public abstract String getRManApplicationPath();

   public abstract String getRManExchangeFolder();

   // Voice2Dox
   public abstract String getVoice2DoxExchangeFolder();

   /**
    * The value is a secret key, so keep it out of logs and tooltips.
    */
   public abstract String getVoice2DoxSecretKey();

   public abstract int getVoice2DoxHostPort();

   // Comdic Scribe integration
   public abstract String getComdicExchangeFolder();

   public abstract String getComdicSendFileName();

   public abstract String getComdicContextChangeFileName();

   public abstract String getComdicReceiveFileName();

   public abstract String getComdicXMLFormat();

   // Crescendo Scribe integration
   public abstract String getCrescendoExchangeFolder();

   public abstract String getCrescendoSendFileName();

   public abstract String getCrescendoReceiveFileName();

   public abstract String getCrescendoInterruptFileName();

   public abstract double getMinimumCandidatePatientConfidenceLevel();

   public abstract StudyDateField getStudyDateSource();

   public abstract boolean getRequestedProceduresReverseOrder();

   /**
    * WinScribe Speech Recognition
    */
   public abstract String getWinscribeServiceUrl();

   public abstract String getWinscribeApplicationPath();

   /**
    * This is a map of maps, with each inner map taking a string key to a HighlightColor.
    */
   public abstract Map<String, Map<String, HighlightColor>> getPriorityHighlightColorMaps();

   public abstract String getPowerscribeServiceUrl();

   public abstract boolean getPowerscribeClosePrtOnClose();

   public abstract boolean getPowerscribeDeleteReportOnDiscard();

   public abstract boolean getPowerscribeShowClientOnLoad();

   public abstract boolean getPowerscribe360ShouldLongTermParkDrafts();

   public abstract String getMModalDepartment();

   public abstract String getMModalDomain();

   /*
    * Reporting
    */
   public abstract boolean getCanExportImpressionsOnly();

   /*
    * Dictation
    */

   public abstract boolean getOrderGroup();

   /*
    * Indicates if an external tool will be used to peer review the images and reports.
    */
   public abstract boolean getUseExternalPeerReviewSystem();

   public abstract String getExternalPeerReviewSystemUrl();

   /**
    * The percentage is returned as a String, so callers must parse it themselves.
    */
   public abstract String getMicrophoneVolumePercentage();

   public abstract int getMinSoundVolumeFactor();

   public abstract int getInteleDictationWaveFormLevelFactor();

   /*
    * If true the current user can link orders
    */
   public abstract boolean getOrderLinkingEnabled();

   /*
    * Predefined linking is enabled
    */
   public abstract boolean getPredefinedLinkingEnabled();

   public abstract OrderLinkingFilterPolicy getOrderLinkingFilterPolicy();

   public abstract String getPowerScribePostFixIdentifiers();

   public abstract boolean useLegacyWorkflowAppication();

   /** Get the PowerScribe 360 post-fix identifiers **/
   public abstract String getPowerScribe360PostFixIdentifiers();

   /** Specifies if the query of external reports should be deferred until the load of a candidate patient */
   public abstract boolean deferExternalReportQueries();

   public abstract boolean isDictationWithReportTextSupported();

   public abstract boolean getAllowSendToTransriptionistFromMmr();

   // tab labels
   public abstract String getNotReadyTabLabelText();

   public abstract String getReadyTabLabelText();

   public abstract String getDictatedTabLabelText();

   public abstract String getOverviewTabLabelText();

   public abstract String getTechnicianLabel();

   public abstract String getResultCopiesToLabel();

   /**
    * This is java.util.Optional, not Guava's Optional as used elsewhere in this interface.
    */
   public abstract java.util.Optional<Double> getAutomatedCandidatePatientSelectionThreshold();

   public abstract boolean useAtlasAssignment();

   public boolean getAllowWorklistAssignmentSuspension();

   ResidentWorkflowConfiguration getResidentWorkflowConfiguration();

   /**
    * Retrieves a 3rd party integration configuration for a specified feature.
    *
    * @param featureKey The feature key to get the associated third party configuration.
    * @return the associated thirdparty configuration. Can be empty.
    */
   public abstract ImmutableMap<String, ImmutableMap<String, String>> get3rdPartyConfigForFeature(String featureKey);

   /**
    * Retrieves the integration application:policy pairs for a given feature.
    *
    * @param featureKey The feature key to get the associated policies for.
    * @return the feature applications:policies. Can be empty.
    */
   public abstract ImmutableMap<String, String> get3rdPartyIntegrationPolicyForFeature(String featureKey);

   /**
    * Retrieves a list of all 3rd party integrations
    *
    * @return the list of integrations. Can be empty.
    */
   public abstract ImmutableList<String> getThirdPartyIntegrations();

   public boolean getEnableSigningWorklistTransitionWorkflow();

   /**
    * Retrieves the Peer Workflow Configuration on the sites.
    */
   public Optional<PeerReviewWorkflowConfiguration> getPeerReviewWorflowConfiguration();

   public boolean getAllowWorklistPrefetching();

   public abstract boolean isDoubleReadingWorkflowEnabled();

   /**
    * When true, the user can edit report section titles.
    */
   public abstract boolean getUserCanEditReportSectionTitles();

   /**
    * When true, IMS templates will be used during multi modal dictation.
    **/
   public abstract boolean useImsTemplatesForMultiModal();

   public abstract String getSignatureTextTemplates();

   /**
    * String to be displayed when critical result form is timed out.
    */
   public String getCriticalResultDueInDisplayLabel();

   public abstract boolean isDisplayOrderingDoctor();

   // ---- FluencyForImaging -----------------------------------------------

   public abstract String getFluencyForImagingApplicationPath();

   public abstract String getFluencyForImagingInputPath();

   public abstract String getFluencyForImagingOutputPath();

   /**
    * This is Guava's Optional. An absent value means no encryption policy is configured.
    */
   public abstract Optional<FluencyEncryptionPolicyConfiguration> getFluencyEncryptionPolicyConfiguration();

   public abstract String getFluencyPostFixIdentifiers();

   /**
    * All of the Fluency command timeouts below are in milliseconds.
    */
   public abstract long getFluencyStartCommandTimeoutMillis();

   public abstract long getFluencyLoginCommandTimeoutMillis();

   public abstract long getFluencyLogoutCommandTimeoutMillis();

   public abstract long getFluencyOpenCommandTimeoutMillis();

   public abstract long getFluencyCloseCommandTimeoutMillis();

   public abstract long getFluencyChangeAccessionCommandTimeoutMillis();
}
