/*
 * Builds a snapshot of site settings from a ControlFile and serves it through the
 * SiteConfiguration getters. The constructor first checks that the required sections and keys
 * exist. It then reads each value once, in a fixed order, and falls back to a default with a trace
 * or warning log when a key is missing or cannot be parsed. Private static helpers each handle one
 * kind of value: clamped or positive numbers, enums with a deprecated fallback key, ordered
 * priority and code maps, and workflow configurations. Most getters just return the stored field;
 * a few build a fixed list, substitute a default label, or delegate to the third-party integration
 * object.
 */
package com.syrobex.rwl.util;

import DataStructures.CollectionUtilities;
import DataStructures.GuavaToJavaUtils;

import StringUtilities.StringCheck;
import StringUtilities.StringSplit;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Enums;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.workflowquality.PeerReviewWorkflowConfiguration;
import com.syrobex.datamodels.workflowquality.PeerReviewWorkflowConfiguration.PeerReviewWorkflowType;
import com.syrobex.datamodels.workflowquality.PeerReviewWorkflowTypeUtilities;
import com.syrobex.datamodels.worklist.util.StudyDateField;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType;
import com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowTypeUtilities;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderPriorityConfig;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderPriorityConfig.PriorityConfigException;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderStatusConfig;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.controlfile.ConfigurationException;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.desktoputilities.residentworkflow.ResidentWorkflowConfiguration;
import com.syrobex.lib.desktoputilities.util.ControlFileUtils;
import com.syrobex.lib.guiutilities.color.HighlightColor;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.criticalresult.CriticalResultFindingPolicy;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.integration.fluencyforimaging.encryption.FluencyEncryptionPolicyConfiguration;
import com.syrobex.rwl.integration.fluencyforimaging.encryption.FluencyEncryptionPolicyConfigurationLoader;
import com.syrobex.rwl.orderlinking.OrderLinkingFilterLoader;
import com.syrobex.rwl.orderlinking.OrderLinkingFilterPolicy;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each setting is resolved in the constructor and kept in a field. A later change to the
 * ControlFile is only seen by building a new instance.
 */
public class DefaultSiteConfiguration implements SiteConfiguration {

	/**
	 * Public defaults used when the matching key is absent from the settings section; other
	 * classes can reference them to show or compare against the built-in value.
	 */
	public static final String DEFAULT_POWERSCRIBE_EXCHANGE_FOLDER = "C:\\Dictaphone";
	public static final String DEFAULT_POST_FIX_IDENTIFIER = "";
	public static final String DEFAULT_PACS_BRIDGE_APPLICATION_PATH = "C:\\Program Files\\Dictaphone\\PacsBridge\\PACSbridge.exe";
	public static final String DEFAULT_DOLBEY_EXCHANGE_FOLDER = "C:\\Dolbey";
	public static final String DEFAULT_DOLBEY_APPLICATION_PATH = "C:\\Program Files\\Dolbey\\Dolbey.exe";
	public static final String DEFAULT_DOLBEY_POST_FIX_IDENTIFIER = "";
	public static final String DEFAULT_RMAN_APPLICATION_PATH = "C:\\Program Files\\rMan\\rMan.exe";
	public static final String DEFAULT_RMAN_EXCHANGE_FOLDER = "C:\\rMan";
	public static final String DEFAULT_VOICE2DOX_EXCHANGE_FOLDER = "C:\\temp\\IDS";
	public static final String DEFAULT_COMDIC_EXCHANGE_FOLDER = "C:\\comdic";
	public static final String DEFAULT_COMDIC_SEND_FILENAME = "request.xml";
	public static final String DEFAULT_COMDIC_CONTEXT_CHANGE_FILENAME = "contextChange.xml";
	public static final String DEFAULT_COMDIC_RECEIVE_FILENAME = "result.xml";
	public static final String DEFAULT_COMDIC_XML_FORMAT = "simple";
	public static final String DEFAULT_CRESCENDO_EXCHANGE_FOLDER = "C:\\crescendo";
	public static final String DEFAULT_CRESCENDO_SEND_FILENAME = "request.xml";
	public static final String DEFAULT_CRESCENDO_RECEIVE_FILENAME = "result.xml";
	public static final String DEFAULT_CRESCENDO_INTERRUPT_FILENAME = "interrupt.xml";
	public static final String DEFAULT_WINSCRIBE_SERVICE_URL = "http://localhost/winscribe";
	public static final String DEFAULT_WINSCRIBE_APPLICATION_PATH = "C:\\Program Files\\Winscribe\\wsiauthor.exe";
	/**
	 * Kept as a string rather than a number, because the constructor stores the microphone volume
	 * exactly as read and does no numeric check on it.
	 */
	public static final String DEFAULT_MICROPHONE_VOLUME_PERCENTAGE = "0.50";
	public static final int    DEFAULT_MIN_SOUND_VOLUME_FACTOR = 8;
	public static final String DEFAULT_CLICKVIEW_LOGIN_URL = "http://localhost/LoginADAutoLogin.asp";
	public static final String DEFAULT_CLICKVIEW_DOMAIN = "";
	public static final int DEFAULT_INTELE_DICTATION_WAVE_FORM_LEVEL_FACTOR = 1;
	public static final boolean DEFAULT_ALLOW_CLICK_TO_RECORD = false;
	public static final boolean DEFAULT_SEND_TO_TRANSCRIPTION_ON_EOL = false;
	public static final boolean DEFAULT_SEND_TO_TRANSCRIPTION_ON_COMMAND = false;
	public static final boolean DEFAULT_ALLOW_SEND_TO_TRANSCRIPTIONIST_FROM_MMR = true;
	public static final boolean DEFAULT_USER_CAN_EDIT_REPORT_SECTION_TITLES = true;
	
	/**
	 * Fallback for the candidate patient confidence level when neither the current nor the
	 * deprecated key is present; the constructor logs the value with a percent sign, so 50 is read
	 * as fifty percent.
	 */
	private static final double DEFAULT_MINIMUM_CANDIDATE_PATIENT_CONFIDENCE_LEVEL = 50;
	/**
	 * Used when periodicSearchIntervalMinutes is absent; unlike the lock extension interval, this
	 * value is not clamped, so a configured zero or negative number is stored as given.
	 */
	@VisibleForTesting
	static final int DEFAULT_PERIODIC_SEARCH_INTERVAL = 5;
	/**
	 * Default lock extension interval used when the key is absent; any configured value below the
	 * minimum declared just below is raised to that minimum by retrieveValidLockExtensionInterval.
	 */
	@VisibleForTesting
	static final int DEFAULT_PERIODIC_LOCK_EXTENSION_INTERVAL_IN_MINUTES = 10;
	/**
	 * Lower bound for the lock extension interval: a configured 0 or -3 becomes 1, while 1 or more
	 * passes through unchanged.
	 */
	static final int DEFAULT_MINIMUM_PERIODIC_LOCK_EXTENSION_INTERVAL_IN_MINUTES = 1;
	
	/**
	 * Section names in the control file. Most keys live in the settings section, but a few flags
	 * and the study date field, resident workflow and peer review keys are read from the plain
	 * worklist section, so a key placed in the wrong one falls back to its default.
	 */
	private static final String SECTION_INTELEWORKLIST = "InteleWorklist";
	private static final String SECTION_INTELEWORKLIST_SETTINGS = "InteleWorklistSettings";
	private static final String SECTION_INTELEWORKLIST_PRIORITY_CODES = "InteleWorklistPriorityCodes";
	private static final String SECTION_INTELEWORKLIST_ORGANIZATION_CODE_LIST = "InteleWorklistOrganizationCodeList";
	private static final String SECTION_INTELEWORKLIST_MODALITY_LIST = "InteleWorklistModalityList";
	/**
	 * Prefix handed to ControlFileUtils.extractPriorityColorMaps, which gathers the priority
	 * colour sections whose names start with it.
	 */
	private static final String WORKLIST_PRIORITY_THEME_SECTION_PREFIX = "WorklistPriorityTheme-";
	private static final String SECTION_ORDER_STATUS_CODES = "ORDER_STATUS_CODES";
	private static final String SECTION_ORDER_STATUS_CODES_DESCRIPTION = "ORDER_STATUS_CODES_DESCRIPTION";
	private static final String SECTION_HL7_GATEWAY_SERVER = "Hl7GatewayServer";
	private static final String STATE_TRANSITION_MAP = "STATE_TRANSITION_MAP";
	
	private static final String CURRENT_DICTATION_SYSTEM_KEY = "currentDictationSystem";
	private static final String ENABLED_DICTATION_SYSTEMS_KEY = "enabledDictationSystems";
	private static final String PERIODIC_SEARCH_INTERVAL_KEY = "periodicSearchIntervalMinutes";
	private static final String PERIODIC_LOCK_EXTENSION_INTERVAL_IN_MINUTES_KEY = "periodicLockExtensionIntervalInMinutes";
	private static final String PACS_BRIDGE_APPLICATION_PATH_KEY = "pacsBridgeApplicationPath";
	private static final String POWERSCRIBE_EXCHANGE_FOLDER_KEY = "powerScribeExchangeFolder";
	private static final String POWERSCRIBE_POST_FIX_IDENTIFIERS_KEY = "powerScribePostFixIdentifiers";
	private static final String POWERSCRIBE360_POST_FIX_IDENTIFIERS_KEY = "powerScribe360PostFixIdentifiers";

	private static final String CLICKVIEW_LOGIN_URL_KEY = "clickViewLoginUrl";
	private static final String CLICKVIEW_DOMAIN_KEY = "clickViewDomain";
	private static final String CLICKVIEW_ORGANIZATION_CODES = "clickViewOrganizationCodeList";
	
	private static final String IDS_HOST_NAME_KEY = "idsHostname";
	private static final String IDS_HOST_PORT_KEY = "idsHostPort";
	
	private static final String MEDINFORMATIX_HOST_NAME_KEY = "medInformatixHostname";
	private static final String MEDINFORMATIX_HOST_PORT_KEY = "medInformatixHostPort";
	private static final String DOLBEY_APPLICATION_PATH_KEY = "dolbeyApplicationPath";
	private static final String DOLBEY_EXCHANGE_FOLDER_PATH_KEY = "dolbeyExchangePath";
	private static final String DOLBEY_POST_FIX_IDENTIFIERS_KEY = "dolbeyPostFixIdentifiers";
	private static final String RMAN_APPLICATION_PATH_KEY = "rManApplicationPath";
	private static final String RMAN_EXCHANGE_FOLDER_PATH_KEY = "rManExchangePath";

	/**
	 * The older key name; readMinimumCandidatePatientConfidenceLevel reads it only when the
	 * current key on the next line is not present in the settings section.
	 */
	private static final String DEPRECATED_MINIMUM_CANDIDATE_PATIENT_CONFIDENCE_LEVEL_KEY = "minimumCandidatePatientConfidenceLevel";
	private static final String MINIMUM_CANDIDATE_PATIENT_CONFIDENCE_LEVEL_KEY = "pacsMinimumCandidatePatientConfidenceLevel";
	
	private static final String WINSCRIBE_SERVICE_URL_KEY = "winscribeServiceUrl";
	private static final String WINSCRIBE_APPLICATION_PATH_KEY = "winscribeApplicationPath";
	private static final String BIDIRECTIONAL_POWERSCRIBE_SERVICE_URL = "powerScribeServiceUrl";
	private static final String BIDIRECTIONAL_POWERSCRIBE_DELETE_REPORT_ON_DISCARD = "powerScribeDeleteReportOnDiscard";
	private static final String BIDIRECTIONAL_POWERSCRIBE_CLOSE_PRT_ON_CLOSE = "powerScribeClosePrtOnClose";
	private static final String BIDIRECTIONAL_POWERSCRIBE_SHOW_CLIENT_ON_LOAD = "powerScribeShowClientOnLoad";
	private static final String BIDIRECTIONAL_POWERSCRIBE360_LONG_TERM_PARK_DRAFTS = "powerScribe360LongTermParkDrafts";
	private static final String REQUESTED_PROCEDURES_REVERSE_ORDER_KEY = "requestedProceduresReverseOrder";
	private static final String ORDER_GROUP_KEY = "orderGroup";
	private static final String MICROPHONE_VOLUME_PERCENTAGE_KEY = "microphoneVolumePercentage";
	private static final String MIN_SOUND_VOLUME_FACTOR_KEY = "minSoundVolumeFactor";
	private static final String INTELE_DICTATION_WAVE_FORM_LEVEL_FACTOR = "inteleDictationWaveFormLevelFactor";
	private static final String ORDER_LINKING_ENABLED_KEY = "orderLinkingEnabled";
	private static final String ENABLE_PREDEFINED_LINKING_KEY = "enablePredefinedLinking";
	private static final String VOICE2DOX_EXCHANGE_FOLDER_PATH_KEY = "voice2DoxExchangePath";
	private static final String VOICE2DOX_EXCHANGE_SECRET_KEY = "voice2DoxSecretKey";
	private static final String VOICE2DOX_HOST_PORT = "voice2DoxHostPort";
	private static final String COMDIC_SEND_FILENAME_KEY = "comdicSendFileName";
	private static final String COMDIC_RECEIVE_FILENAME_KEY = "comdicReceiveFileName";
	private static final String COMDIC_CONTEXT_CHANGE_FILENAME_KEY = "comdicContextChangeFileName";
	private static final String COMDIC_EXCHANGE_FOLDER_KEY = "comdicExchangePath";
	private static final String COMDIC_XML_FORMAT_KEY = "comdicXMLFormat";
	private static final String CRESCENDO_SEND_FILENAME_KEY = "crescendoSendFileName";
	private static final String CRESCENDO_RECEIVE_FILENAME_KEY = "crescendoReceiveFileName";
	private static final String CRESCENDO_EXCHANGE_FOLDER_KEY = "crescendoExchangePath";
	private static final String CRESCENDO_INTERRUPT_FILENAME_KEY = "crescendoInterruptFileName";
	private static final String USE_LEGACY_WORKFLOW_APPLICATION_KEY = "useLegacyWorkflowApplication";
	private static final String DEFER_EXTERNAL_REPORT_QUERIES = "deferExternalReportQueries";
	private static final String ALLOW_SEND_TO_TRANSCRIPTIONIST_FROM_MMR = "allowSendToTranscriptionistFromMmr";
	private static final String USER_CAN_EDIT_REPORT_SECTION_TITLES = "userCanEditReportSectionTitles";
	private static final String ENABLE_SIGNING_WORKLIST_TRANSITION_WORKFLOW = "enableSigningWorklistTransitionWorkflow";
	private static final String CAN_EXPORT_IMPRESSIONS_ONLY = "canExportImpressionsOnly";
	/**
	 * Default for the impressions-only export flag; a missing or unparsable value leaves export of
	 * impressions alone turned off.
	 */
	private static final boolean DEFAULT_CAN_EXPORT_IMPRESSIONS_ONLY = false;

	/**
	 * Default locations used for the three path keys when they are not set.
	 */
	private static final String DEFAULT_FFI_APPLICATION_PATH = "C:\\MModal\\FluencyForImaging\\Reporting\\FluencyReporting.hta";
	private static final String DEFAULT_FFI_INPUT_PATH = "C:\\MModal\\FluencyForImaging\\Reporting\\Xml\\IN";
	private static final String DEFAULT_FFI_OUTPUT_PATH = "C:\\MModal\\FluencyForImaging\\Reporting\\Xml\\OUT";
	
	/**
	 * Default per-command timeouts in milliseconds: 120000 is two minutes, 30000 is thirty seconds
	 * and 10000 is ten seconds. A configured value of zero or below is replaced by these through
	 * validatePositiveTimeout.
	 */
	private static final long DEFAULT_FFI_START_COMMAND_TIMEOUT_MILLIS = 120000;
	private static final long DEFAULT_FFI_LOGIN_COMMAND_TIMEOUT_MILLIS = 120000;
	private static final long DEFAULT_FFI_LOGOUT_COMMAND_TIMEOUT_MILLIS = 30000;
	private static final long DEFAULT_FFI_OPEN_COMMAND_TIMEOUT_MILLIS = 30000;
	private static final long DEFAULT_FFI_CLOSE_COMMAND_TIMEOUT_MILLIS = 30000;
	private static final long DEFAULT_FFI_CHANGE_ACCESSION_COMMAND_TIMEOUT_MILLIS = 10000;

	private static final String FFI_APPLICATION_PATH_KEY = "fluencyForImagingApplicationPath";
	private static final String FFI_INPUT_PATH_KEY = "fluencyForImagingInputPath";
	private static final String FFI_OUTPUT_PATH_KEY = "fluencyForImagingOutputPath";
	private static final String FFI_POST_FIX_IDENTIFIERS_KEY = "fluencyForImagingPostFixIdentifiers";
	private static final String FFI_START_COMMAND_TIMEOUT_MILLIS_KEY = "fluencyForImagingLaunchCommandTimeoutMillis";
	private static final String FFI_LOGIN_COMMAND_TIMEOUT_MILLIS_KEY = "fluencyForImagingLoginCommandTimeoutMillis";
	private static final String FFI_LOGOUT_COMMAND_TIMEOUT_MILLIS_KEY = "fluencyForImagingLogoutCommandTimeoutMillis";
	private static final String FFI_OPEN_COMMAND_TIMEOUT_MILLIS_KEY = "fluencyForImagingOpenCommandTimeoutMillis";
	private static final String FFI_CLOSE_COMMAND_TIMEOUT_MILLIS_KEY = "fluencyForImagingCloseCommandTimeoutMillis";
	private static final String FFI_CHANGE_ACCESSION_COMMAND_TIMEOUT_MILLIS_KEY = "fluencyForImagingChangeAccessionCommandTimeoutMillis";
	
	/**
	 * Older key, read from the settings section only when the current study date key in the plain
	 * worklist section is missing or does not name a StudyDateField constant.
	 */
	@Deprecated
	public static final String STUDY_DATE_SOURCE_KEY = "studyDateSource";
	public static final String STUDY_DATE_FIELD_KEY = "studyDateField";
	/**
	 * Last-resort study date field, used when neither the current nor the deprecated key names a
	 * valid constant.
	 */
	private static final StudyDateField STUDY_DATE_FIELD_DEFAULT = StudyDateField.OBSERVATION_DATE_TIME;

	private static final String SECTION_EXTERNAL_PEER_REVIEW_SYSTEM = "ExternalPeerReviewSystem";
	private static final String KEY_USE_EXTERNAL_PEER_REVIEW_SYSTEM = "useExternalPeerReviewSystem";
	private static final String KEY_EXTERNAL_PEER_REVIEW_SYSTEM_URL = "externalPeerReviewSystemUrl";

	private static final String SECTION_CRITICAL_RESULTS_MGMT = "InteleWorklistCriticalResultsManagement";
	private static final String KEY_CRITICAL_FINDING_POLICY = "criticalResultFindingPolicy";
	private static final String KEY_CRITICAL_RESULTS_REFRESH = "criticalResultsRefreshIntervalInSecs";
	/**
	 * Refresh interval in seconds for critical results when the key is absent; it is read with
	 * file.getInt and not range-checked.
	 */
	private static final int DEFAULT_CRITICAL_RESULTS_REFRESH_SECS = 60;
	private static final String KEY_CRITICAL_RESULTS_AUTO_FORM_OPEN_PRIORITIES = "criticalResultsAutoFormOpenPriorities";
	private static final String KEY_DISPLAY_ONLY_HIGHEST_PRIORITY_LEVEL_ON_FORM_AUTO_OPEN = "displayOnlyHighestPriorityLevelOnFormAutoOpen";
	private static final String DICTATION_WITH_REPORT_TEXT_SUPPORTED = "dictationWithReportTextSupported";
	private static final String SIGNATURE_TEXT_TEMPLATES_KEY = "signatureTextTemplates";

	/**
	 * Sections that must exist before the constructor parses anything; the organization code list
	 * is not among them, which is why parseOrganizationCodeList copes with a missing section.
	 */
	private static final List<String> REQUIRED_CONTROL_FILE_SECTIONS = CollectionUtilities.finalList(SECTION_INTELEWORKLIST_PRIORITY_CODES,
			SECTION_INTELEWORKLIST_MODALITY_LIST, SECTION_ORDER_STATUS_CODES, SECTION_ORDER_STATUS_CODES_DESCRIPTION,
			SECTION_HL7_GATEWAY_SERVER);
	/**
	 * These four keys must be set in both the status code section and its description section, so
	 * the two maps used by Hl7OrderStatusConfig cover the same required statuses.
	 */
	private static final String[] REQUIRED_ORDER_STATUS_KEYS = {"ORDER_COMPLETED_STATUS",
		"ORDER_DICTATED_STATUS", "ORDER_TRANSCRIBED_STATUS",
		"REPORT_AVAILABLE_STATUS" };
	
	private static final String THIRD_PARTY_INTEGRATIONS_KEY = "thirdPartyIntegrations";

	private static final String NOT_READY_TAB_LABEL_KEY = "notReadyTabText";
	private static final String READY_TAB_LABEL_KEY = "readyTabText";
	private static final String DICTATED_TAB_LABEL_KEY = "dictatedTabText";
	private static final String OVERVIEW_TAB_LABEL_KEY = "overviewTabText";
	
	/**
	 * Tab captions used when the site does not override them.
	 */
	private static final String NOT_READY_TAB_LABEL_DEFAULT = "Not Ready";
	private static final String READY_TAB_LABEL_DEFAULT = "Ready";
	private static final String DICTATED_TAB_LABEL_DEFAULT = "Dictated";
	private static final String OVERVIEW_TAB_LABEL_DEFAULT = "Overview";
	
	private static final String TECHNICIAN_LABEL_KEY = "technicianLabel";
	/**
	 * Public so other classes can compare a configured label against the built-in wording.
	 */
	public static final String TECHNICIAN_LABEL_DEFAULT = "Technologist";

	private static final String AUTOMATED_CANDIDATE_PATIENT_SELECTION_THRESHOLD_KEY = "automatedCandidatePatientSelectionThreshold";

	private static final String RESULT_COPIES_TO_LABEL_KEY = "resultCopiesToLabel";
	public static final String RESULT_COPIES_TO_LABEL_DEFAULT = "CC physicians";
	private static final String ALLOW_WORKLIST_PREFETCHING = "allowWorklistImagePrefetching";
	private static final String USE_ATLAS_ASSIGNMENT_KEY = "useAtlasAssignment";
	public static final String ALLOW_WORKLIST_ASSIGNMENT_SUSPENSION_KEY = "allowWorklistAssignmentSuspension";

	private static final String CRITICAL_RESULTS_DUE_IN_LABEL_KEY = "criticalResultsDueInLabel";
	/**
	 * Also returned by getCriticalResultDueInDisplayLabel when the configured label is blank, not
	 * only when the key is missing.
	 */
	public static final String CRITICAL_RESULTS_DUE_IN_LABEL_DEFAULT = "Crit. Res. Due In";

	private static final String CRITICAL_CASE_TOREAD_NOTIFICATION_ENABLED_KEY = "criticalCaseToReadNotificationEnabled";
	
	private static final String SECTION_RESIDENT_WORKFLOW_SIGNING_LEVEL_LABELS = "InteleWorklistResidentWorkflowSigningLevelLabels";
	private static final String RESIDENT_WORKFLOW_KEY = "residentWorkflow";
	private static final String ATTENDING_LABEL_KEY = "attending";
	private static final String FELLOW_LABEL_KEY = "fellow";
	private static final String RESIDENT_LABEL_KEY = "resident";
	private static final String DOUBLE_READING_WORKFLOW_ENABLED_KEY = "doubleReadingWorkflowEnabled";
	private static final String PEER_REVIEW_WORKFLOW_KEY = "peerReviewWorkflow";
	private static final String DISPLAY_ORDERING_DOCTOR_KEY = "displayOrderingDoctor";
	private static final String KEY_DOES_MULTI_MODAL_USE_IMS_TEMPLATES = "mModalUseImsTemplates";
	
	/**
	 * All instance fields are filled by the constructor. Two kinds of Optional appear: Guava's
	 * Optional is imported, so the JDK one is written out in full where it is used.
	 */
	private final boolean mDoesMultiModalUseImsTemplates;
	/**
	 * Absent when the peer review key is blank or missing; present otherwise, even for an
	 * unsupported value, which is replaced by the ad hoc configuration.
	 */
	private final Optional<PeerReviewWorkflowConfiguration> mPeerReviewWorkflowConfiguration;
	private final String mNotReadyTabText;
	private final String mReadyTabText;
	private final String mDictatedTabText;
	private final String mOverviewTabText;
	private final String mTechnicianLabel;
	private final String mResultCopiesToLabel;
	/**
	 * Present only when the configured threshold parses as a double in the closed range 0 to 1.
	 */
	private final java.util.Optional<Double> mAutomatedCandidatePatientSelectionThreshold;
	private final String mDictationSystem;
	/**
	 * Holds only labels that map to a canonical DictationSystemEnum, in the order they appear in
	 * the comma-separated setting.
	 */
	private final List<DictationSystemEnum> mEnabledDictationSystems;
	private final int mPeriodicSearchInterval;
	private final int mPeriodicLockExtensionIntervalInMinutes;
	/**
	 * Keyed by the code of each parsed WorklistPropertyKey, in section order; wrapped as an
	 * unmodifiable view before it is stored.
	 */
	private final Map<String, WorklistPropertyKey> mPriorityCodeToHrString;
	private final Map<String, String> mOrganizationCodeToHrString;
	private final Map<String, String> mModalityToHrString;
	private final Hl7OrderStatusConfig mOrderStatusConfig;
	private final String mPowerScribeExchangeFolder;
	private final String mPacsBridgeApplicationPath;
	private final boolean mPowerscribeClosePrtOnClose;
	private final boolean mPowerscribeDeleteReportOnDiscard;
	private final boolean mPowerscribeShowClientOnLoad;
	private final String mPowerScribePostFixIdentifiers;
	private final boolean mPowerScribe360ShouldLongTermParkDrafts;
	private String mPowerScribe360PostFixIdentifiers;

	private final String mIdsHostname;
	private final int mIdsHostport;
	private final String mMedInformatixHostname;
	private final int mMedInformatixHostport;
	private final String mWinscribeServiceUrl;
	private final String mWinscribeApplicationPath;
	private final String mDolbeyExchangeFolder;
	private final String mDolbeyApplicationPath;
	private final String mDolbeyPostFixIdentifiers;
	private final String mRManApplicationPath;
	private final String mRManExchangeFolder;
	private final String mVoice2DoxExchangeFolder;
	private final String mVoice2DoxSecretKey;
	private final int mVoice2DoxHostPort;
	private final String mComdicExchangeFolder;
	private final String mComdicSendFilename;
	private final String mComdicContextChangeFileName;
	private final String mComdicReceiveFileName;
	private final String mComdicXMLFormat;
	private final String mCrescendoExchangeFolder;
	private final String mCrescendoSendFilename;
	private final String mCrescendoReceiveFileName;
	private final String mCrescendoInterruptFileName;
	private final String mFluencyForImagingApplicationPath;
	private final String mFluencyForImagingInputPath;
	private final String mFluencyForImagingOutputPath;
	private final String mFluencyPostFixIdentifiers;
	private final Optional<FluencyEncryptionPolicyConfiguration> mFluencyEncryptionPolicyConfiguration;
	private long mFluencyLoginCommandTimeoutMillis;
	private long mFluencyLogoutCommandTimeoutMillis;
	private long mFluencyStartCommandTimeoutMillis;
	private long mFluencyOpenCommandTimeoutMillis;
	private long mFluencyCloseCommandTimeoutMillis;
	private long mFluencyChangeAccessionCommandTimeoutMillis;
	private final String mPowerScribeServiceUrl;
	private final boolean mRequestedProceduresReverseOrder;
	private final boolean mOrderGroup;
	private final StudyDateField mStudyDateField;
	/**
	 * One colour map per priority theme section, as built by
	 * ControlFileUtils.extractPriorityColorMaps.
	 */
	private Map<String, Map<String, HighlightColor>> mPriorityHighlightColorMaps;
	private final double mMinimumCandidatePatientConfidenceLevel;
	private final boolean mCanExportImpressionsOnly;
	private String mMultiMethodDepartment;
	private String mMultiMethodDomain;

	private final boolean mAllowSendToTransriptionistFromMmr;
	private final boolean mUseExternalPeerReviewSystem;
	private final String mExternalPeerReviewSystemUrl;
	private final String mMicrophoneVolumePercentage;
	private final int mMinSoundVolumeFactor;
	private final int mInteleDictationWaveFormLevelFactor;
	private CriticalResultFindingPolicy mCriticalFindingPolicy;
	private final int mCriticalResultsAutoRefreshInSecs;
	private final ImmutableList<String> mCriticalResultsAutoFormOpenPriorities;
	private final boolean mDisplayOnlyHighestPriorityLevelOnFormAutoOpen;
	private final boolean mOrderLinkingEnabled;
	private boolean mPredefinedLinkingEnabled;
	private OrderLinkingFilterPolicy mOrderLinkingFilterPolicy;
	private final boolean mUseLegacyWorkflowApplication;
	private final boolean mDeferExternalReportQueries;
	private final boolean mDictationWithReportTextSupported;
	private final boolean mUseAtlasAssignment;
	private final boolean mAllowWorklistAssignmentSuspension;
	private final ThirdPartyIntegrationConfiguration mThirdPartyIntegrationConfiguration;
	private final ImmutableList<String> mThirdPartyIntegrations;

	private final boolean mEnableSigningWorklistTransitionWorkflow;
	private final boolean mAllowWorklistPrefetching;

	private final ResidentWorkflowConfiguration mResidentWorkflowConfiguration;
	private final boolean mDoubleReadingWorkflowEnabled;
	private final boolean mUserCanEditReportSectionTitles;
	private final String mSignatureTextTemplates;
	
	private final String mCriticalResultsDueInTimeLabel;
	private final boolean mIsDisplayOrderingDoctor;
	/**
	 * Absent when the critical-case notification flag is off or when no priority code was parsed;
	 * otherwise it holds one priority code.
	 */
	private final Optional<String> mCriticalNotificationPriority;
	
	public DefaultSiteConfiguration(ControlFile file) throws ControlFileException {
		// Validation must come first, so that a file missing a required section or key is rejected
		// before any of the parsing below reads from it.
		validateControlData(file);

		// The priority map is built early because parseCriticalNotificationConfig, near the end of
		// the constructor, takes it as an argument.
		mPriorityCodeToHrString = Collections
				.unmodifiableMap(parsePriorityList(file));
		// Any IllegalStateException while building the status configuration is rethrown as
		// ControlFileException, so construction fails as a whole rather than leaving a partial
		// status setup.
		mOrderStatusConfig = createOrderStatusConfig(file);
		mOrganizationCodeToHrString = Collections
				.unmodifiableMap(parseOrganizationCodeList(file));
		mModalityToHrString = Collections.unmodifiableMap(parseModalityList(file));
		// Read without clamping; contrast with the lock extension interval on the next line, which
		// is kept at or above its minimum.
		mPeriodicSearchInterval = file.getInt(SECTION_INTELEWORKLIST_SETTINGS, PERIODIC_SEARCH_INTERVAL_KEY,
				DEFAULT_PERIODIC_SEARCH_INTERVAL);
		mPeriodicLockExtensionIntervalInMinutes = retrieveValidLockExtensionInterval(file);
		// Stored as the raw string; the key is required by validateControlData, but its value is
		// not mapped to an enum here.
		mDictationSystem = file.GetValue(SECTION_INTELEWORKLIST_SETTINGS, CURRENT_DICTATION_SYSTEM_KEY);
		// The comma-separated list is filtered down to canonical dictation systems; unknown labels
		// are logged and dropped.
		mEnabledDictationSystems = buildEnabledDictationSystemsList(ControlFileUtils.getStringValueFromConfigFile(file,
				SECTION_INTELEWORKLIST_SETTINGS, ENABLED_DICTATION_SYSTEMS_KEY, ""));
		// Built from the same file; the two third-party lookup getters delegate to this object.
		mThirdPartyIntegrationConfiguration = new ThirdPartyIntegrationConfiguration(file);
		mIdsHostname = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS,
				IDS_HOST_NAME_KEY, "");
		// Port keys default to 0 when absent, so a caller sees 0 for an unset port.
		mIdsHostport = file.getInt(SECTION_INTELEWORKLIST_SETTINGS, IDS_HOST_PORT_KEY, 0);
		mMedInformatixHostname = ControlFileUtils.getStringValueFromConfigFile(file,
				SECTION_INTELEWORKLIST_SETTINGS, MEDINFORMATIX_HOST_NAME_KEY,
				"");
		mMedInformatixHostport = file.getInt(SECTION_INTELEWORKLIST_SETTINGS, MEDINFORMATIX_HOST_PORT_KEY, 0);
		mPowerScribeExchangeFolder = ControlFileUtils.getStringValueFromConfigFile(file,
				SECTION_INTELEWORKLIST_SETTINGS, POWERSCRIBE_EXCHANGE_FOLDER_KEY,
				DEFAULT_POWERSCRIBE_EXCHANGE_FOLDER);
		mWinscribeServiceUrl = ControlFileUtils.getStringValueFromConfigFile(file,
				SECTION_INTELEWORKLIST_SETTINGS, WINSCRIBE_SERVICE_URL_KEY,
				DEFAULT_WINSCRIBE_SERVICE_URL);
		mWinscribeApplicationPath = ControlFileUtils.getStringValueFromConfigFile(file,
				SECTION_INTELEWORKLIST_SETTINGS, WINSCRIBE_APPLICATION_PATH_KEY,
				DEFAULT_WINSCRIBE_APPLICATION_PATH);
		mPowerScribeServiceUrl = ControlFileUtils.getStringValueFromConfigFile(file,
				SECTION_INTELEWORKLIST_SETTINGS, BIDIRECTIONAL_POWERSCRIBE_SERVICE_URL, "");
		mPacsBridgeApplicationPath = ControlFileUtils.getStringValueFromConfigFile(file,
				SECTION_INTELEWORKLIST_SETTINGS, PACS_BRIDGE_APPLICATION_PATH_KEY,
				DEFAULT_PACS_BRIDGE_APPLICATION_PATH);
		mDolbeyExchangeFolder = ControlFileUtils.getStringValueFromConfigFile(file,
				SECTION_INTELEWORKLIST_SETTINGS, DOLBEY_EXCHANGE_FOLDER_PATH_KEY,
				DEFAULT_DOLBEY_EXCHANGE_FOLDER);
		mDolbeyApplicationPath = ControlFileUtils.getStringValueFromConfigFile(file,
				SECTION_INTELEWORKLIST_SETTINGS, DOLBEY_APPLICATION_PATH_KEY,
				DEFAULT_DOLBEY_APPLICATION_PATH);
		mDolbeyPostFixIdentifiers = ControlFileUtils.getStringValueFromConfigFile(file,
				SECTION_INTELEWORKLIST_SETTINGS, DOLBEY_POST_FIX_IDENTIFIERS_KEY,
				DEFAULT_DOLBEY_POST_FIX_IDENTIFIER);
		// Prefers the current key and falls back to the deprecated one; the result is logged so a
		// site can tell which value matching will use.
		mMinimumCandidatePatientConfidenceLevel = readMinimumCandidatePatientConfidenceLevel(file);
		DebugManager.getDefault().printTrace("Using MPI minimum candidate patient confidence level: "
				+ mMinimumCandidatePatientConfidenceLevel
				+ "% for matching patient records");
		// Resolves the study date field from the current key, then the deprecated one, then the
		// built-in default, in that order.
		mStudyDateField = getStudyDateFieldFromConfigFile(file);
		// Uses a separate helper that first checks key presence, so a missing key gets a trace log
		// while an unparsable one gets a warning.
		mRequestedProceduresReverseOrder = getRequestedProceduresReverseOrderFromConfigFile(file, 
				SECTION_INTELEWORKLIST_SETTINGS, REQUESTED_PROCEDURES_REVERSE_ORDER_KEY, false);
		mOrderGroup = getBooleanValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, ORDER_GROUP_KEY, false);
		mPriorityHighlightColorMaps = ControlFileUtils.extractPriorityColorMaps(file, WORKLIST_PRIORITY_THEME_SECTION_PREFIX);
		mCanExportImpressionsOnly = getBooleanValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, CAN_EXPORT_IMPRESSIONS_ONLY, DEFAULT_CAN_EXPORT_IMPRESSIONS_ONLY);
		mPowerscribeClosePrtOnClose = getBooleanValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, BIDIRECTIONAL_POWERSCRIBE_CLOSE_PRT_ON_CLOSE, false);
		// Unlike most flags here, this one defaults to true, so discard deletes the report unless
		// a site sets the key to false.
		mPowerscribeDeleteReportOnDiscard = getBooleanValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, BIDIRECTIONAL_POWERSCRIBE_DELETE_REPORT_ON_DISCARD, true);
		mPowerscribeShowClientOnLoad = getBooleanValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, BIDIRECTIONAL_POWERSCRIBE_SHOW_CLIENT_ON_LOAD, false);
		mPowerScribe360ShouldLongTermParkDrafts = getBooleanValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, BIDIRECTIONAL_POWERSCRIBE360_LONG_TERM_PARK_DRAFTS, false);
		// Both values default to the empty string when the keys are missing.
		mMultiMethodDepartment = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, "mModalDepartmentId", "");
		mMultiMethodDomain = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, "mModalDomain", "");
		mAllowSendToTransriptionistFromMmr = getBooleanValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS,
				ALLOW_SEND_TO_TRANSCRIPTIONIST_FROM_MMR, DEFAULT_ALLOW_SEND_TO_TRANSCRIPTIONIST_FROM_MMR);
		mUserCanEditReportSectionTitles = getBooleanValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS,
				USER_CAN_EDIT_REPORT_SECTION_TITLES, DEFAULT_USER_CAN_EDIT_REPORT_SECTION_TITLES);
		mRManExchangeFolder = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS,
				RMAN_EXCHANGE_FOLDER_PATH_KEY, DEFAULT_RMAN_EXCHANGE_FOLDER);
		mVoice2DoxExchangeFolder = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS,
				VOICE2DOX_EXCHANGE_FOLDER_PATH_KEY, DEFAULT_VOICE2DOX_EXCHANGE_FOLDER);
		mVoice2DoxSecretKey = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS,
				VOICE2DOX_EXCHANGE_SECRET_KEY, "");
		// Host port for this integration defaults to 8500 when the key is absent or when
		// file.getInt applies its default.
		mVoice2DoxHostPort = file.getInt(SECTION_INTELEWORKLIST_SETTINGS, VOICE2DOX_HOST_PORT, 8500);
		mComdicExchangeFolder = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS,
				COMDIC_EXCHANGE_FOLDER_KEY, DEFAULT_COMDIC_EXCHANGE_FOLDER);
		mComdicSendFilename = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, COMDIC_SEND_FILENAME_KEY, DEFAULT_COMDIC_SEND_FILENAME);
		mComdicReceiveFileName = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, COMDIC_RECEIVE_FILENAME_KEY, DEFAULT_COMDIC_RECEIVE_FILENAME);
		mComdicContextChangeFileName = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS,
				COMDIC_CONTEXT_CHANGE_FILENAME_KEY, DEFAULT_COMDIC_CONTEXT_CHANGE_FILENAME);
		mComdicXMLFormat = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, COMDIC_XML_FORMAT_KEY, DEFAULT_COMDIC_XML_FORMAT);
		mCrescendoExchangeFolder = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS,
				CRESCENDO_EXCHANGE_FOLDER_KEY, DEFAULT_CRESCENDO_EXCHANGE_FOLDER);
		mCrescendoSendFilename = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, CRESCENDO_SEND_FILENAME_KEY, DEFAULT_CRESCENDO_SEND_FILENAME);
		mCrescendoReceiveFileName = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, CRESCENDO_RECEIVE_FILENAME_KEY, DEFAULT_CRESCENDO_RECEIVE_FILENAME);
		mCrescendoInterruptFileName = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, CRESCENDO_INTERRUPT_FILENAME_KEY, DEFAULT_CRESCENDO_INTERRUPT_FILENAME);
		mRManApplicationPath = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS,
				RMAN_APPLICATION_PATH_KEY, DEFAULT_RMAN_APPLICATION_PATH);
		mUseExternalPeerReviewSystem = getBooleanValueFromConfigFile(file,SECTION_EXTERNAL_PEER_REVIEW_SYSTEM,KEY_USE_EXTERNAL_PEER_REVIEW_SYSTEM , false);
		mExternalPeerReviewSystemUrl = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_EXTERNAL_PEER_REVIEW_SYSTEM, 
				KEY_EXTERNAL_PEER_REVIEW_SYSTEM_URL,"");
		mMicrophoneVolumePercentage = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS,
				MICROPHONE_VOLUME_PERCENTAGE_KEY, DEFAULT_MICROPHONE_VOLUME_PERCENTAGE);
		mMinSoundVolumeFactor = file.getInt(SECTION_INTELEWORKLIST_SETTINGS,
				MIN_SOUND_VOLUME_FACTOR_KEY, DEFAULT_MIN_SOUND_VOLUME_FACTOR);
		mInteleDictationWaveFormLevelFactor = file.getInt(SECTION_INTELEWORKLIST_SETTINGS,
				INTELE_DICTATION_WAVE_FORM_LEVEL_FACTOR, DEFAULT_INTELE_DICTATION_WAVE_FORM_LEVEL_FACTOR);
		// The policy is read as text with REQUIRED's name as default, then matched
		// case-insensitively by upper-casing it first: "required" becomes REQUIRED.
		String criticalFindingPolicyValue = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_CRITICAL_RESULTS_MGMT,
				KEY_CRITICAL_FINDING_POLICY, CriticalResultFindingPolicy.REQUIRED.name());
		// An unknown policy name such as "sometimes" makes valueOf throw IllegalArgumentException;
		// the catch logs a warning and falls back to REQUIRED instead of failing construction.
		try {
			mCriticalFindingPolicy = CriticalResultFindingPolicy.valueOf(criticalFindingPolicyValue.toUpperCase());
		} catch (IllegalArgumentException e) {
			DebugManager.getDefault().printWarning(KEY_CRITICAL_FINDING_POLICY
					+ " configuration key was invalid in the " + SECTION_CRITICAL_RESULTS_MGMT + " section. Using default value: required.");
			mCriticalFindingPolicy = CriticalResultFindingPolicy.REQUIRED;
		}
		mCriticalResultsAutoRefreshInSecs = file.getInt(SECTION_CRITICAL_RESULTS_MGMT, KEY_CRITICAL_RESULTS_REFRESH,
				DEFAULT_CRITICAL_RESULTS_REFRESH_SECS);
		// Comma-separated priority names, copied into an immutable list so callers of the getter
		// cannot change it.
		mCriticalResultsAutoFormOpenPriorities = ImmutableList.copyOf(file.getStringList(SECTION_CRITICAL_RESULTS_MGMT,
				KEY_CRITICAL_RESULTS_AUTO_FORM_OPEN_PRIORITIES, ","));
		// Defaults to true, unlike the neighbouring flags, so only the highest level is shown on
		// auto-open unless turned off.
		mDisplayOnlyHighestPriorityLevelOnFormAutoOpen = getBooleanValueFromConfigFile(file, SECTION_CRITICAL_RESULTS_MGMT,
				KEY_DISPLAY_ONLY_HIGHEST_PRIORITY_LEVEL_ON_FORM_AUTO_OPEN, true);
		mOrderLinkingEnabled = getBooleanValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, ORDER_LINKING_ENABLED_KEY, false);
		mPredefinedLinkingEnabled = getBooleanValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, ENABLE_PREDEFINED_LINKING_KEY, false);
		mPowerScribePostFixIdentifiers = ControlFileUtils.getStringValueFromConfigFile(file,
				SECTION_INTELEWORKLIST_SETTINGS, POWERSCRIBE_POST_FIX_IDENTIFIERS_KEY,
				DEFAULT_POST_FIX_IDENTIFIER);
		// Defaults to true, so the legacy workflow application stays in use unless the site sets
		// the key to false.
		mUseLegacyWorkflowApplication = getBooleanValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, USE_LEGACY_WORKFLOW_APPLICATION_KEY, true);
		mPowerScribe360PostFixIdentifiers = ControlFileUtils.getStringValueFromConfigFile(file,
				SECTION_INTELEWORKLIST_SETTINGS, POWERSCRIBE360_POST_FIX_IDENTIFIERS_KEY,
				DEFAULT_POST_FIX_IDENTIFIER);
		mDeferExternalReportQueries = getBooleanValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, DEFER_EXTERNAL_REPORT_QUERIES, false);
		mThirdPartyIntegrations = readThirdPartyIntegrations(file);
		mDictationWithReportTextSupported = getBooleanValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, DICTATION_WITH_REPORT_TEXT_SUPPORTED, false);
		mReadyTabText = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, READY_TAB_LABEL_KEY, READY_TAB_LABEL_DEFAULT);
		mNotReadyTabText = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, NOT_READY_TAB_LABEL_KEY, NOT_READY_TAB_LABEL_DEFAULT);
		mDictatedTabText = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, DICTATED_TAB_LABEL_KEY, DICTATED_TAB_LABEL_DEFAULT);
		mOverviewTabText = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, OVERVIEW_TAB_LABEL_KEY, OVERVIEW_TAB_LABEL_DEFAULT);
		mTechnicianLabel = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, TECHNICIAN_LABEL_KEY, TECHNICIAN_LABEL_DEFAULT);
		mResultCopiesToLabel = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS, RESULT_COPIES_TO_LABEL_KEY, RESULT_COPIES_TO_LABEL_DEFAULT);
		// An instance method is called here, but it reads only the file argument and no fields, so
		// its place in the order does not matter.
		mAutomatedCandidatePatientSelectionThreshold = getAutomatedCandidatePatientSelectionThreshold(file);
		mUseAtlasAssignment = getBooleanValueFromConfigFile(file, SECTION_INTELEWORKLIST, USE_ATLAS_ASSIGNMENT_KEY, false);
		mEnableSigningWorklistTransitionWorkflow = getBooleanValueFromConfigFile(file, SECTION_INTELEWORKLIST, ENABLE_SIGNING_WORKLIST_TRANSITION_WORKFLOW, false);
		mAllowWorklistPrefetching = getBooleanValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS,
				ALLOW_WORKLIST_PREFETCHING, false);
		mAllowWorklistAssignmentSuspension = getBooleanValueFromConfigFile(file, SECTION_INTELEWORKLIST,
				ALLOW_WORKLIST_ASSIGNMENT_SUSPENSION_KEY, false);
		// Builds the resident workflow type and its three signing-level labels from two sections.
		mResidentWorkflowConfiguration = createResidentWorkflowConfiguration(file);
		// Blank means no peer review configuration; an unsupported value falls back to the ad hoc
		// workflow.
		mPeerReviewWorkflowConfiguration = determinePeerReviewWorkflowTypes(file);
		mDoubleReadingWorkflowEnabled = readDoubleReadingWorkflowConfiguration(file);		
		mDoesMultiModalUseImsTemplates = getBooleanValueFromConfigFile(file,SECTION_INTELEWORKLIST_SETTINGS,KEY_DOES_MULTI_MODAL_USE_IMS_TEMPLATES,false);		
		mSignatureTextTemplates = readSignatureTextTemplates(file);
		mCriticalResultsDueInTimeLabel = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST,
				CRITICAL_RESULTS_DUE_IN_LABEL_KEY, CRITICAL_RESULTS_DUE_IN_LABEL_DEFAULT);
		mIsDisplayOrderingDoctor = getBooleanValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS,
				DISPLAY_ORDERING_DOCTOR_KEY, false);
		// Must run after mPriorityCodeToHrString is assigned, since it picks the notification
		// priority from that map.
		mCriticalNotificationPriority = parseCriticalNotificationConfig(file, mPriorityCodeToHrString,
				mPeriodicSearchInterval);
		mFluencyForImagingApplicationPath = ControlFileUtils.getStringValueFromConfigFile(file,
				SECTION_INTELEWORKLIST_SETTINGS, FFI_APPLICATION_PATH_KEY, DEFAULT_FFI_APPLICATION_PATH);
		mFluencyForImagingInputPath = ControlFileUtils.getStringValueFromConfigFile(file,
				SECTION_INTELEWORKLIST_SETTINGS, FFI_INPUT_PATH_KEY, DEFAULT_FFI_INPUT_PATH);
		mFluencyForImagingOutputPath = ControlFileUtils.getStringValueFromConfigFile(file,
				SECTION_INTELEWORKLIST_SETTINGS, FFI_OUTPUT_PATH_KEY, DEFAULT_FFI_OUTPUT_PATH);
		// A misconfigured encryption policy is logged and stored as absent, so construction still
		// succeeds.
		mFluencyEncryptionPolicyConfiguration = readFluencyEncryptionPolicyConfiguration(file);
		mFluencyPostFixIdentifiers = ControlFileUtils.getStringValueFromConfigFile(file,
				SECTION_INTELEWORKLIST_SETTINGS, FFI_POST_FIX_IDENTIFIERS_KEY, DEFAULT_POST_FIX_IDENTIFIER);
		// Each timeout is read as a long and replaced by its default when it is zero or negative,
		// so the getters always return a positive value.
		mFluencyStartCommandTimeoutMillis = validatePositiveTimeout(file, SECTION_INTELEWORKLIST_SETTINGS,
				FFI_START_COMMAND_TIMEOUT_MILLIS_KEY, DEFAULT_FFI_START_COMMAND_TIMEOUT_MILLIS);
		mFluencyLoginCommandTimeoutMillis = validatePositiveTimeout(file, SECTION_INTELEWORKLIST_SETTINGS,
				FFI_LOGIN_COMMAND_TIMEOUT_MILLIS_KEY, DEFAULT_FFI_LOGIN_COMMAND_TIMEOUT_MILLIS);
		mFluencyLogoutCommandTimeoutMillis = validatePositiveTimeout(file, SECTION_INTELEWORKLIST_SETTINGS,
				FFI_LOGOUT_COMMAND_TIMEOUT_MILLIS_KEY, DEFAULT_FFI_LOGOUT_COMMAND_TIMEOUT_MILLIS);
		mFluencyOpenCommandTimeoutMillis = validatePositiveTimeout(file, SECTION_INTELEWORKLIST_SETTINGS,
				FFI_OPEN_COMMAND_TIMEOUT_MILLIS_KEY, DEFAULT_FFI_OPEN_COMMAND_TIMEOUT_MILLIS);
		mFluencyCloseCommandTimeoutMillis = validatePositiveTimeout(file, SECTION_INTELEWORKLIST_SETTINGS,
				FFI_CLOSE_COMMAND_TIMEOUT_MILLIS_KEY, DEFAULT_FFI_CLOSE_COMMAND_TIMEOUT_MILLIS);
		mFluencyChangeAccessionCommandTimeoutMillis = validatePositiveTimeout(file, SECTION_INTELEWORKLIST_SETTINGS,
				FFI_CHANGE_ACCESSION_COMMAND_TIMEOUT_MILLIS_KEY, DEFAULT_FFI_CHANGE_ACCESSION_COMMAND_TIMEOUT_MILLIS);
		// Last step: the order linking filter policy is loaded by OrderLinkingFilterLoader from
		// the same file.
		mOrderLinkingFilterPolicy = OrderLinkingFilterLoader.loadPolicy(file);
	}
	/**
	 * Reads the key with the given default, so a missing key yields that default. A configured 0
	 * or -500 is logged and replaced by the default, while 45000 is returned unchanged.
	 */
	private static long validatePositiveTimeout(ControlFile file, String section, String key, long defaultValue) {
		long timeout = file.getLong(section, key, defaultValue);
		
		if (timeout <= 0) {
			DebugUtilities.printWarning("Timeout value for key " + key
					+ " must be a positive long. Using a default value  of "
					+ defaultValue + " for that key.");
			return defaultValue;
		}
		
		return timeout;
	}

	/**
	 * Returns the notification priority only when the flag in the plain worklist section is true.
	 * The priority is the code of the first WorklistPropertyKey in that type's natural order, so
	 * the chosen entry depends on how WorklistPropertyKey compares and not on section order. An
	 * empty map logs a warning and yields absent.
	 */
	private static Optional<String> parseCriticalNotificationConfig(ControlFile file, Map<String, WorklistPropertyKey> priorityCodes, int periodicSearchInterval) {
		final boolean enabled = getBooleanValueFromConfigFile(file, SECTION_INTELEWORKLIST, CRITICAL_CASE_TOREAD_NOTIFICATION_ENABLED_KEY, false);
		if(!enabled) {
			return Optional.absent();
		}

		// Sorting by natural order needs WorklistPropertyKey to be Comparable; the stream result
		// is a JDK Optional and is converted to Guava's on return.
		final java.util.Optional<String> priority = priorityCodes.values().stream()
				.sorted()
				.findFirst()
				.map(x -> x.getCode());
		if(!priority.isPresent()) {
			DebugUtilities.printWarning("Critical case in ToRead notification enabled but we couldn't find any priorities defined! No notification will happen.");
			return Optional.absent();
		}
		
		return GuavaToJavaUtils.javaToGuavaOptional(priority);
	}
	
	/**
	 * Reads the threshold with a null default, so a missing key and a blank value are both treated
	 * as unset and give empty without a log. "0.85" gives 0.85. "1.5" or "-0.1" is logged as out
	 * of range and gives empty. "abc" fails parsing, is logged with its exception and gives empty.
	 */
	private java.util.Optional<Double> getAutomatedCandidatePatientSelectionThreshold(ControlFile file) {
		String config = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS,
				AUTOMATED_CANDIDATE_PATIENT_SELECTION_THRESHOLD_KEY, null);
		if(StringUtilities.StringCheck.isStringBlank(config)) {
			return java.util.Optional.empty();
		}
		try {
			double threshold = Double.parseDouble(config);
			// The bounds are inclusive: exactly 0 and exactly 1 are accepted.
			if (threshold < 0 || threshold > 1) {
				DebugUtilities.printError("Key " + AUTOMATED_CANDIDATE_PATIENT_SELECTION_THRESHOLD_KEY + " value must be between 0 and 1");
				return java.util.Optional.empty();
			}
			
			return java.util.Optional.of(threshold);
		} catch(NumberFormatException e) {
			DebugUtilities.printException("Key "+AUTOMATED_CANDIDATE_PATIENT_SELECTION_THRESHOLD_KEY+" has invalid value["+config+"]", e);
			return java.util.Optional.empty();
		}
	}

	/**
	 * Clamps only from below: absent gives the default of 10, 0 gives 1, and 240 stays 240 because
	 * there is no upper bound.
	 */
	private static int retrieveValidLockExtensionInterval(ControlFile file) {
		int interval = file.getInt(SECTION_INTELEWORKLIST_SETTINGS, PERIODIC_LOCK_EXTENSION_INTERVAL_IN_MINUTES_KEY,
				DEFAULT_PERIODIC_LOCK_EXTENSION_INTERVAL_IN_MINUTES);
		if (interval < DEFAULT_MINIMUM_PERIODIC_LOCK_EXTENSION_INTERVAL_IN_MINUTES) {
			return DEFAULT_MINIMUM_PERIODIC_LOCK_EXTENSION_INTERVAL_IN_MINUTES;
		} else {
			return interval;
		}
	}
	
	/**
	 * Returns the raw template string, the empty string when the key is missing, and logs it in
	 * quotes so that blank or whitespace values are visible in the trace.
	 */
	private static String readSignatureTextTemplates(ControlFile file) {
		final String signatureTextTemplates = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS,
				SIGNATURE_TEXT_TEMPLATES_KEY, "");
		DebugUtilities.printTrace("The " + SIGNATURE_TEXT_TEMPLATES_KEY + " key value is \""+signatureTextTemplates+"\"");
		return signatureTextTemplates;
	}

	/**
	 * Reads the double reading flag from the plain worklist section, defaulting to false, and
	 * traces the outcome.
	 */
	private static boolean readDoubleReadingWorkflowConfiguration(ControlFile file){
		final boolean doubleReadingWorkflowEnabled = getBooleanValueFromConfigFile(
				file, SECTION_INTELEWORKLIST, DOUBLE_READING_WORKFLOW_ENABLED_KEY, false);
		DebugUtilities.printTrace("Double Reading worflow is " + (doubleReadingWorkflowEnabled ? "enabled" : "disabled"));
		
		return doubleReadingWorkflowEnabled;
	}

	/**
	 * Three outcomes: a blank or missing value gives absent, a value the utility recognises gives
	 * its configuration, and anything else is logged as an error and replaced by the ad hoc
	 * workflow configuration.
	 */
	private static Optional<PeerReviewWorkflowConfiguration> determinePeerReviewWorkflowTypes(ControlFile file) {
		final String configurationValue = file.GetStringValue(SECTION_INTELEWORKLIST, PEER_REVIEW_WORKFLOW_KEY);
		Optional<PeerReviewWorkflowConfiguration> result;
		
		if (StringUtilities.StringCheck.isStringBlank(configurationValue)) {
			return Optional.absent();
		}

		result = PeerReviewWorkflowTypeUtilities.determinePeerReviewWorkflowConfiguration(configurationValue);
		
		if (!result.isPresent()) {
			DebugUtilities.printError(SECTION_INTELEWORKLIST + ":" + PEER_REVIEW_WORKFLOW_KEY + 
					" configuration key has an unsupported value. Got: [" + configurationValue + "].");
			result = PeerReviewWorkflowTypeUtilities.buildConfiguration(PeerReviewWorkflowType.AD_HOC);
		}
		// Reached only when the value was not blank, so result has been set either by the parser
		// or by the ad hoc fallback.
		DebugUtilities.printTrace("Using following peer review workflow configuration " + result.get().toString());
		return result;
	}	

	/**
	 * Picks which key to read: the current key if present in the settings section, otherwise the
	 * deprecated one. When neither exists the deprecated name is traced and the read falls through
	 * to the default of 50.
	 */
	private static double readMinimumCandidatePatientConfidenceLevel(ControlFile file) {
		String sectionName = SECTION_INTELEWORKLIST_SETTINGS;
		String mPID = MINIMUM_CANDIDATE_PATIENT_CONFIDENCE_LEVEL_KEY;
		if (!file.containsKey(sectionName, mPID)) {
			mPID = DEPRECATED_MINIMUM_CANDIDATE_PATIENT_CONFIDENCE_LEVEL_KEY;
		}
		DebugUtilities.printTrace("Minimum candidate patient confidence level read from " + 
				sectionName+":"+mPID);
		return getDoubleValueFromConfigFile(file, sectionName, mPID,
				DEFAULT_MINIMUM_CANDIDATE_PATIENT_CONFIDENCE_LEVEL);
	}

	/**
	 * Presence is checked before parsing so a missing key is reported as a trace. GetBooleanValue
	 * is then called without a default, and any exception it throws, such as for an unparsable
	 * value, is caught and turned into the default with a warning.
	 */
	private static boolean getRequestedProceduresReverseOrderFromConfigFile(ControlFile file, 
			String sectionName, String keyName, boolean defaultValue) {
		try {
			if (!file.containsKey(sectionName, keyName)) {
				DebugManager.getDefault().printTrace(keyName	+ " configuration key was not found in " + 
						sectionName+ " section. Using default value: "+defaultValue);
				return defaultValue;
			}
			return file.GetBooleanValue(sectionName, keyName);
		} catch (Exception e) {
			DebugManager.getDefault().printWarning(keyName
					+ " configuration key in " + sectionName + " section"
					+ " cannot be parsed as a boolean. Using default value: " + defaultValue);
			return defaultValue;
		}
	}

	/**
	 * A null from GetValue means the key is absent and gives the default with a trace. A value
	 * such as "75" gives 75.0, while "high" makes Double.valueOf throw NumberFormatException,
	 * which the catch turns into the default with a warning.
	 */
	private static double getDoubleValueFromConfigFile(ControlFile file, String sectionName,
			String keyName, double defaultValue) {
		try {
			String value = file.GetValue(sectionName, keyName);
			if(value != null)
				return Double.valueOf(value);
			DebugManager.getDefault().printTrace(keyName
					+ " configuration key was not found in " + sectionName + " section. Using default value: "+defaultValue);
			return defaultValue;
		} catch (Exception e) {
			DebugManager.getDefault().printWarning(keyName
					+ " configuration key in " + sectionName + " section"
					+ " cannot be parsed as a double. Using default value: " + defaultValue);
			return defaultValue;
		}
	}
	
	/**
	 * The default is passed through to GetBooleanValue for the missing-key case. The catch covers
	 * any exception from that call, so an unparsable value also yields the default, with a warning
	 * naming the section and key.
	 */
	private static boolean getBooleanValueFromConfigFile(ControlFile file, String sectionName,
			String keyName, boolean defaultValue) {
		try {
			return file.GetBooleanValue(sectionName, keyName, defaultValue);
		} catch (Exception e) {
			DebugManager.getDefault().printWarning(keyName
					+ " configuration key in " + sectionName + " section"
					+ " cannot be parsed as a boolean. Using default value: " + defaultValue);
			return defaultValue;
		}
	}

	/**
	 * The current key is read from the plain worklist section. Its value must spell a
	 * StudyDateField constant exactly, since Enums.getIfPresent matches names case-sensitively, so
	 * a missing key or a lower-case value falls through to the deprecated key.
	 */
	private static StudyDateField getStudyDateFieldFromConfigFile(ControlFile file) {
		String studyFieldFromNewKey = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST,
				STUDY_DATE_FIELD_KEY, "");
		Optional<StudyDateField> field = Enums.getIfPresent(StudyDateField.class, studyFieldFromNewKey);
		if(!field.isPresent()) {
			StudyDateField defaultValue = STUDY_DATE_FIELD_DEFAULT;
			// The deprecated key defaults to the default constant's name, so when it is also
			// missing the lookup below succeeds and no warning is printed.
			final String studyDateCode = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_INTELEWORKLIST_SETTINGS,
					STUDY_DATE_SOURCE_KEY, defaultValue.name());
			field = Enums.getIfPresent(StudyDateField.class,studyDateCode);
			// Only a deprecated key holding a name that is not a constant reaches this warning and
			// the default.
			if(!field.isPresent()) {
				DebugManager.getDefault().printWarning("Invalid study date value '"
						+ studyDateCode + "' for " + STUDY_DATE_SOURCE_KEY
						+ " key. Using default value: "	+ defaultValue.name());
				return defaultValue;
			}
		}
		// Logs the Optional itself, so the trace shows it wrapped rather than as the bare constant
		// name.
		DebugManager.getDefault().printTrace("Study Date is bound to Hl7 OBR field "+field);
		return field.get();
	}

	/**
	 * The checks run in order: all required sections, then the current dictation system key, then
	 * the four status keys in both status sections, then the state transition key. Because the
	 * constructor calls this first, a ControlFileException from any check stops construction
	 * before a field is set.
	 */
	private static void validateControlData(ControlFile file) throws ControlFileException {
		for (String sectionKey : REQUIRED_CONTROL_FILE_SECTIONS) {
			file.requireSection(sectionKey);
		}

		file.requireKeysSet(SECTION_INTELEWORKLIST_SETTINGS, CURRENT_DICTATION_SYSTEM_KEY);
		file.requireKeysSet(SECTION_ORDER_STATUS_CODES, REQUIRED_ORDER_STATUS_KEYS);
		file.requireKeysSet(SECTION_ORDER_STATUS_CODES_DESCRIPTION, REQUIRED_ORDER_STATUS_KEYS);
		file.requireKeysSet(SECTION_HL7_GATEWAY_SERVER, STATE_TRANSITION_MAP);
	}

	/**
	 * Splits the raw setting on commas and maps each piece through
	 * DictationSystemLabels.fromLabel. Only canonical results are kept; others are logged and
	 * skipped. Order is kept and duplicates are not removed, so "A,A" adds the same system twice
	 * if its label is recognised.
	 */
	private static List<DictationSystemEnum> buildEnabledDictationSystemsList(final String rawDictationSystemList) {
		List<DictationSystemEnum> enabledDictationSystem = new ArrayList<>();
		for (String dictationSystemKey : StringSplit.split(rawDictationSystemList, ",", true, true)) {
			DictationSystemEnum dictationSystem = DictationSystemLabels.fromLabel(dictationSystemKey);
			if (dictationSystem.isCannonical()) {
				enabledDictationSystem.add(dictationSystem);
			} else {
				DebugUtilities.printError("Dictation System: "+dictationSystemKey+" was not recognized. It will not be enabled.");
			}
		}
		// Wrapped by CollectionUtilities.finalList before it is stored in a final field and handed
		// out by the getter.
		return CollectionUtilities.finalList(enabledDictationSystem);
	}

	/**
	 * Each comma-separated entry becomes one list element, copied into an ImmutableList so the
	 * stored list cannot change.
	 */
	private static ImmutableList<String> readThirdPartyIntegrations(ControlFile file) {
		return ImmutableList.copyOf(file.getStringList(SECTION_INTELEWORKLIST_SETTINGS, THIRD_PARTY_INTEGRATIONS_KEY, ","));
	}
	
	/**
	 * Copying into an ImmutableSet drops repeated codes and keeps the first occurrence order.
	 */
	private static ImmutableSet<String> readClickViewOrganizationCodes(ControlFile file) {
		return ImmutableSet.copyOf(file.getStringList(SECTION_INTELEWORKLIST_SETTINGS, CLICKVIEW_ORGANIZATION_CODES, ","));
	}

	@Override
	public Map<String, WorklistPropertyKey> getPriorityKeyMap() {
		return mPriorityCodeToHrString;
	}

	@Override
	public Map<String, String> getModalityMap() {
		return mModalityToHrString;
	}

	@Override
	public Map<String, String> getOrganizationCodeMap() {
		return mOrganizationCodeToHrString;
	}

	@Override
	public Hl7OrderStatusConfig getOrderStatusConfig() {
		return mOrderStatusConfig;
	}

	@Override
	public String getDictationSystem() {
		return mDictationSystem;
	}

	@Override
	public List<DictationSystemEnum> getEnabledDictationSystems() {
		return mEnabledDictationSystems;
	}

	@Override
	public int getPeriodicSearchInterval() {
		return mPeriodicSearchInterval;
	}

	@Override
	public int getPeriodicLockExtensionIntervalInMinutes() {
		return mPeriodicLockExtensionIntervalInMinutes;
	}

	@Override
	public String getPacsBridgeApplication() {
		return mPacsBridgeApplicationPath;
	}

	@Override
	public String getPowerScribeExchangeFolder() {
		return mPowerScribeExchangeFolder;
	}

	@Override
	public String getIdsHostname() {
		return mIdsHostname;
	}

	@Override
	public int getIdsHostport() {
		return mIdsHostport;
	}

	@Override
	public String getMedInformatixHostname() {
		return mMedInformatixHostname;
	}

	@Override
	public int getMedInformatixHostport() {
		return mMedInformatixHostport;
	}

	@Override
	public String getWinscribeServiceUrl() {
		return mWinscribeServiceUrl;
	}

	@Override
	public String getWinscribeApplicationPath() {
		return mWinscribeApplicationPath;
	}

	@Override
	public List<String> getCriticalResultPriorities() {
		List<String> criticalPriorities = new ArrayList<>();
		criticalPriorities.add("Urgent");
		criticalPriorities.add("Important");
		return criticalPriorities;
	}
	@Override
	public CriticalResultFindingPolicy getCriticalFindingPolicy() {
		return mCriticalFindingPolicy;
	}
	@Override
	public int getCriticalResultsRefreshIntervalInSecs() {
		return mCriticalResultsAutoRefreshInSecs;
	}
	@Override
	public List<String> getCriticalResultsAutoFormOpenPriorities() {
		return mCriticalResultsAutoFormOpenPriorities;
	}
	@Override
	public boolean isDisplayOnlyHighestPriorityLevelOnFormAutoOpen() {
		return mDisplayOnlyHighestPriorityLevelOnFormAutoOpen;
	}
	@Override
	public String getDolbeyApplication() {
		return mDolbeyApplicationPath;
	}

	@Override
	public String getDolbeyExchangeFolder() {
		return mDolbeyExchangeFolder;
	}

	@Override
	public String getDolbeyPostFixIdentifiers() {
		return mDolbeyPostFixIdentifiers;
	}

	@Override
	public String getRManApplicationPath() {
		return mRManApplicationPath;
	}

	@Override
	public String getRManExchangeFolder() {
		return mRManExchangeFolder;
	}

	@Override
	public double getMinimumCandidatePatientConfidenceLevel() {
		return mMinimumCandidatePatientConfidenceLevel;
	}


	@Override
	public StudyDateField getStudyDateSource() {
		return mStudyDateField;
	}
	
	@Override
	public boolean getRequestedProceduresReverseOrder() {
		return mRequestedProceduresReverseOrder;
	}
	
	@Override
	public boolean getOrderGroup() {
		return mOrderGroup;
	}
	
	@Override
	public Map<String, Map<String, HighlightColor>> getPriorityHighlightColorMaps() {
		return mPriorityHighlightColorMaps;
	}

	@Override
	public String getPowerscribeServiceUrl() {
		return mPowerScribeServiceUrl;
	}
	
	@Override
	public boolean getCanExportImpressionsOnly()
	{
		return mCanExportImpressionsOnly;
	}

	/**
	 * The organization code section is optional, so a null from GetSectionOrdered is replaced by
	 * an empty map; the constructor then wraps whichever map results as read-only.
	 */
	private static Map<String,String> parseOrganizationCodeList(ControlFile file) {
		Map<String, String> organizationCodeList = file.GetSectionOrdered(SECTION_INTELEWORKLIST_ORGANIZATION_CODE_LIST);
		return organizationCodeList==null ? new HashMap<String,String>() : organizationCodeList;
	}

	/**
	 * Returned as read from the file; this section is in the required list checked by
	 * validateControlData.
	 */
	private static Map<String, String> parseModalityList(ControlFile file) {
		return file.GetSectionOrdered(SECTION_INTELEWORKLIST_MODALITY_LIST);
	}
	
	@VisibleForTesting
	static Map<String, WorklistPropertyKey> parsePriorityList(ControlFile file) {
		Map<String, WorklistPropertyKey> result = new LinkedHashMap<>();
		if (file == null) {
			return result;
		}

		Map<String, String> priorityMap = file.GetSectionOrdered(SECTION_INTELEWORKLIST_PRIORITY_CODES);
		if (priorityMap == null) {
			return result;
		}

		for (Map.Entry<String, String> entry : priorityMap.entrySet()) {
			Optional<WorklistPropertyKey> extractedKey = parsePriorityEntry(entry);
			if (extractedKey.isPresent()) {
				result.put(extractedKey.get().getCode(), extractedKey.get());
			}
		}
		return result;
	}

	/**
	 * Converts one section entry through Hl7OrderPriorityConfig. A PriorityConfigException is
	 * logged and turned into absent, so one bad entry removes only itself and does not stop the
	 * rest of the list from loading.
	 */
	private static Optional<WorklistPropertyKey> parsePriorityEntry(Map.Entry<String, String> entry) {
		try {
			return Hl7OrderPriorityConfig.extractWorklistPropertyKey(entry.getKey(), entry.getValue());
		} catch (PriorityConfigException e) {
			DebugUtilities.printWarning(e.getMessage());
			return Optional.absent();
		}
	}

	/**
	 * Combines the status code map, the reverse description map and the comma-separated state
	 * transition list into one Hl7OrderStatusConfig. Only IllegalStateException is wrapped as
	 * ControlFileException; other runtime exceptions pass through unchanged.
	 */
	private static Hl7OrderStatusConfig createOrderStatusConfig(ControlFile file) throws ControlFileException {
		try {
			Map<String, String> orderStatusMap = file.GetSectionOrdered(SECTION_ORDER_STATUS_CODES);
			Map<String, String> orderStatusReverseMap = file.GetSectionOrdered(SECTION_ORDER_STATUS_CODES_DESCRIPTION);
			List<String> stateTransitionMap = file.GetValueArray(SECTION_HL7_GATEWAY_SERVER, STATE_TRANSITION_MAP, ",");
			return new Hl7OrderStatusConfig(orderStatusMap, orderStatusReverseMap, stateTransitionMap);
		} catch (IllegalStateException e) {
			throw new ControlFileException("Could not create Hl7OrderStatusConfig.", e);
		}
	}

	@Override
	public boolean getPowerscribeClosePrtOnClose() {
		return mPowerscribeClosePrtOnClose;
	}
	
	@Override
	public boolean getPowerscribe360ShouldLongTermParkDrafts() {
		return mPowerScribe360ShouldLongTermParkDrafts;
	}
	
	@Override
	public boolean getPowerscribeDeleteReportOnDiscard() {
		return mPowerscribeDeleteReportOnDiscard;
	}

	@Override
	public boolean getPowerscribeShowClientOnLoad() {
		return mPowerscribeShowClientOnLoad;
	}

	@Override
	public String getMModalDepartment() {
		return mMultiMethodDepartment;
	}

	@Override
	public String getMModalDomain() {
		return mMultiMethodDomain;
	}

	@Override
	public boolean getAllowSendToTransriptionistFromMmr() {
		return this.mAllowSendToTransriptionistFromMmr;
	}

	@Override
	public boolean getUserCanEditReportSectionTitles() {
		return mUserCanEditReportSectionTitles;
	}

	@Override
	public boolean getUseExternalPeerReviewSystem() {
		return mUseExternalPeerReviewSystem;
	}

	@Override
	public String getExternalPeerReviewSystemUrl() {
		return mExternalPeerReviewSystemUrl;
	}
	
	@Override
	public String getMicrophoneVolumePercentage() {
		return mMicrophoneVolumePercentage;
	}

	@Override
	public int getMinSoundVolumeFactor() {
		return mMinSoundVolumeFactor;
	}

	@Override
	public int getInteleDictationWaveFormLevelFactor() {
		return mInteleDictationWaveFormLevelFactor;
	}

	@Override
	public boolean getOrderLinkingEnabled() {
		return mOrderLinkingEnabled;
	}

	@Override
	public boolean getPredefinedLinkingEnabled() {
		return mPredefinedLinkingEnabled;
	}

	@Override
	public String getPowerScribePostFixIdentifiers() {
		return mPowerScribePostFixIdentifiers;
	}
	
	@Override
	public String getVoice2DoxExchangeFolder() {
		return mVoice2DoxExchangeFolder;
	}
	
	@Override
	public String getVoice2DoxSecretKey() {
		return mVoice2DoxSecretKey;
	}
	
	@Override
	public int getVoice2DoxHostPort() {
		return mVoice2DoxHostPort;
	}

	@Override
	public String getComdicExchangeFolder() {
		return mComdicExchangeFolder;
	}

	@Override
	public String getComdicSendFileName() {
		return mComdicSendFilename;
	}

	@Override
	public String getComdicContextChangeFileName() {
		return mComdicContextChangeFileName;
	}

	@Override
	public String getComdicReceiveFileName() {
		return mComdicReceiveFileName;
	}

	@Override
	public String getComdicXMLFormat() {
		return mComdicXMLFormat;
	}
	
	@Override
	public String getCrescendoExchangeFolder() {
		return mCrescendoExchangeFolder;
	}

	@Override
	public String getCrescendoSendFileName() {
		return mCrescendoSendFilename;
	}

	@Override
	public String getCrescendoReceiveFileName() {
		return mCrescendoReceiveFileName;
	}

	@Override
	public String getCrescendoInterruptFileName() {
		return mCrescendoInterruptFileName;
	}
	
	@Override
	public boolean useLegacyWorkflowAppication() {
		return mUseLegacyWorkflowApplication;
	}

	@Override
	public String getPowerScribe360PostFixIdentifiers() {
		return mPowerScribe360PostFixIdentifiers;
	}

	@Override
	public boolean deferExternalReportQueries() {
		return mDeferExternalReportQueries;
	}

	@Override
	public boolean isDictationWithReportTextSupported() {
		return mDictationWithReportTextSupported;
	}

	@Override
	public String getNotReadyTabLabelText() {
		return mNotReadyTabText;
	}

	@Override
	public String getReadyTabLabelText() {
		return mReadyTabText;
	}
	
	@Override
	public String getTechnicianLabel() {
		return mTechnicianLabel;
	}

	@Override
	public String getResultCopiesToLabel() {
		return mResultCopiesToLabel;
	}

	@Override
	public java.util.Optional<Double> getAutomatedCandidatePatientSelectionThreshold() {
		return mAutomatedCandidatePatientSelectionThreshold;
	}

	@Override
	public ImmutableMap<String, ImmutableMap<String, String>> get3rdPartyConfigForFeature(String feature) {
		return mThirdPartyIntegrationConfiguration.get3rdPartyConfigForFeature(feature);
	}

	@Override
	public ImmutableMap<String, String> get3rdPartyIntegrationPolicyForFeature(String feature) {
		return mThirdPartyIntegrationConfiguration.get3rdPartyIntegrationPolicyForFeature(feature);
	}

	@Override
	public ImmutableList<String> getThirdPartyIntegrations() {
		return mThirdPartyIntegrations;
	}

	@Override
	public String getDictatedTabLabelText() {
		return mDictatedTabText;
	}

	@Override
	public String getOverviewTabLabelText() {
		return mOverviewTabText;
	}
	
	@Override
	public boolean useAtlasAssignment() {
		return mUseAtlasAssignment;
	}
	
	@Override
	public boolean getEnableSigningWorklistTransitionWorkflow() {
		return mEnableSigningWorklistTransitionWorkflow;
	}

	@Override
	public boolean getAllowWorklistPrefetching() {
		return mAllowWorklistPrefetching;
	}
	
	@Override
	public boolean getAllowWorklistAssignmentSuspension() {
		return mAllowWorklistAssignmentSuspension;
	}

	@Override
	public ResidentWorkflowConfiguration getResidentWorkflowConfiguration() {
		return mResidentWorkflowConfiguration;
	}
	
	@Override
	public boolean isDoubleReadingWorkflowEnabled() {
		return mDoubleReadingWorkflowEnabled;
	}
	
	@Override
	public Optional<PeerReviewWorkflowConfiguration> getPeerReviewWorflowConfiguration() {
		return mPeerReviewWorkflowConfiguration;
	}

	@Override
	public boolean useImsTemplatesForMultiModal() {
		return mDoesMultiModalUseImsTemplates;
	}
	
	@Override
	public String getSignatureTextTemplates() {
		return mSignatureTextTemplates;
	}

	@Override
	public String getCriticalResultDueInDisplayLabel() {
		if(StringUtilities.StringCheck.isStringBlank(mCriticalResultsDueInTimeLabel)) {
			return CRITICAL_RESULTS_DUE_IN_LABEL_DEFAULT;
		}
		return mCriticalResultsDueInTimeLabel;
	}

	@Override
	public boolean isDisplayOrderingDoctor() {
		return mIsDisplayOrderingDoctor;
	}

	@Override
	public String getFluencyForImagingApplicationPath() {
		return mFluencyForImagingApplicationPath;
	}

	@Override
	public String getFluencyForImagingInputPath() {
		return mFluencyForImagingInputPath;
	}

	@Override
	public String getFluencyForImagingOutputPath() {
		return mFluencyForImagingOutputPath;
	}

	@Override
	public Optional<FluencyEncryptionPolicyConfiguration> getFluencyEncryptionPolicyConfiguration() {
		return mFluencyEncryptionPolicyConfiguration;
	}

	/**
	 * Each signing-level label defaults to its key name with the first letter upper-cased:
	 * "resident" gives "Resident", "fellow" gives "Fellow" and "attending" gives "Attending". The
	 * three labels and the workflow type go into one ResidentWorkflowConfiguration, whose detailed
	 * form is traced.
	 */
	private static ResidentWorkflowConfiguration createResidentWorkflowConfiguration(ControlFile file) {
		final ResidentWorkflowType residentWorkflowType = determineWorkflowType(file);
		String residentLabel = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_RESIDENT_WORKFLOW_SIGNING_LEVEL_LABELS,
				RESIDENT_LABEL_KEY, RESIDENT_LABEL_KEY.substring(0, 1).toUpperCase() + RESIDENT_LABEL_KEY.substring(1));
		String fellowLabel = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_RESIDENT_WORKFLOW_SIGNING_LEVEL_LABELS,
				FELLOW_LABEL_KEY, FELLOW_LABEL_KEY.substring(0, 1).toUpperCase() + FELLOW_LABEL_KEY.substring(1));
		String attendingLabel = ControlFileUtils.getStringValueFromConfigFile(file, SECTION_RESIDENT_WORKFLOW_SIGNING_LEVEL_LABELS,
				ATTENDING_LABEL_KEY, ATTENDING_LABEL_KEY.substring(0, 1).toUpperCase() + ATTENDING_LABEL_KEY.substring(1));
		
		
		ResidentWorkflowConfiguration result = new ResidentWorkflowConfiguration(residentWorkflowType,
				residentLabel, fellowLabel, attendingLabel);
		DebugUtilities.printTrace("Using following resident overread configuration " + 
				result.toDetailedString());
		return result;
	}
	
	/**
	 * Only a null value counts as missing and gives DISABLED with a trace. A present value, even
	 * an empty one, goes to the converter, and anything it rejects is logged as a warning and also
	 * gives DISABLED.
	 */
	private static ResidentWorkflowType determineWorkflowType(ControlFile file) {
		final String configurationValue = file.GetStringValue(SECTION_INTELEWORKLIST, RESIDENT_WORKFLOW_KEY);
		final ResidentWorkflowType defaultType = ResidentWorkflowType.DISABLED;
		Optional<ResidentWorkflowType> result;
		if (configurationValue == null) {
			DebugUtilities.printTrace(MessageFormat.format("{0}:{1} configuration key "
					+ "for resident overread type not found. Resident overread is {2}",
					SECTION_INTELEWORKLIST, RESIDENT_WORKFLOW_KEY, defaultType));
			return defaultType;
		}

		result = ResidentWorkflowTypeUtilities.convertConfigurationToType(configurationValue);
		
		if (result.isPresent()) {
			return result.get();
		}
		DebugUtilities.printWarning(MessageFormat.format("{0}:{1} configuration key "
				+ "for resident overread type has an unsupported value. Got: [{2}]. Resident overread is {3}",
				SECTION_INTELEWORKLIST, RESIDENT_WORKFLOW_KEY, configurationValue, defaultType));
		return defaultType;
	}
	
	@Override
	public Optional<String> getPriorityForCriticalNotification() {
		return mCriticalNotificationPriority;
	}
	
	/**
	 * The loader returns a JDK Optional, which is unwrapped with orElse(null) and rewrapped with
	 * Guava's fromNullable to match the field type. A ConfigurationException is logged and yields
	 * absent rather than failing construction.
	 */
	private Optional<FluencyEncryptionPolicyConfiguration> readFluencyEncryptionPolicyConfiguration(ControlFile file) {
		try {
			return Optional.fromNullable(
					FluencyEncryptionPolicyConfigurationLoader.loadPolicy(file).orElse(null));
		} catch (ConfigurationException e) {
			DebugUtilities.printException("The fluency encryption policy is misconfigured. The code will pick a default policy.", e);
			return Optional.absent();
		}
	}

	@Override
	public String getFluencyPostFixIdentifiers() {
		return mFluencyPostFixIdentifiers;
	}

	@Override
	public long getFluencyStartCommandTimeoutMillis() {
		return mFluencyStartCommandTimeoutMillis;
	}
	@Override
	public long getFluencyLoginCommandTimeoutMillis() {
		return mFluencyLoginCommandTimeoutMillis;
	}
	@Override
	public long getFluencyLogoutCommandTimeoutMillis() {
		return mFluencyLogoutCommandTimeoutMillis;
	}
	@Override
	public long getFluencyOpenCommandTimeoutMillis() {
		return mFluencyOpenCommandTimeoutMillis;
	}
	@Override
	public long getFluencyCloseCommandTimeoutMillis() {
		return mFluencyCloseCommandTimeoutMillis;
	}
	@Override
	public long getFluencyChangeAccessionCommandTimeoutMillis() {
		return mFluencyChangeAccessionCommandTimeoutMillis;
	}

	@Override
	public OrderLinkingFilterPolicy getOrderLinkingFilterPolicy() {
		return mOrderLinkingFilterPolicy;
	}
}
