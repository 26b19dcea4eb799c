/*
 * Maps worklist GUI and dictation settings onto a tree of preference nodes reached from a node the
 * caller passes in. Most getters go through one of two private anchors, a roaming "Gui" child or a
 * local "Local Gui" child, and then descend one more named level; a few helpers use a direct child
 * of the passed node instead. Each setter first reads the current value, or the getter's default,
 * and passes it to put or putBoolean along with the new value. The rest of the class is key and
 * node-name constants that other code reads and writes, grouped by dictation system. It keeps no
 * state, and every method is static and works only on the node it is given.
 */
package com.syrobex.rwl.preferences;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dictation.DictationSystemLabels;

public class WorklistPreferenceUtils {

	/**
	 * Child name used under both anchors, so "Gui/Patient Record System" and "Local Gui/Patient
	 * Record System" are separate nodes with the same name.
	 */
	public static final String PREFERENCES_PATIENT_RECORD_SYSTEM_NODE_NAME = "Patient Record System";

	/**
	 * Anchor for every roaming helper. Renaming it sends all roaming panel lookups to a different
	 * node, so values already stored under "Gui" would no longer be read.
	 */
	private static final String ROAMING_GUI_NODE_NAME = "Gui";
	/**
	 * Anchor for every local helper, a sibling of the roaming anchor under the same parent rather
	 * than a child of it.
	 */
	private static final String LOCAL_GUI_NODE_NAME = "Local Gui";
	private static final String TODO_PANEL_NODE_NAME = "TodoPanel";
	private static final String IN_PROGRESS_PANEL_NODE_NAME = "InProgressPanel";
	private static final String TO_READ_PANEL_NODE_NAME = "ToReadPanel";
	private static final String HISTORY_PANEL_NODE_NAME = "HistoryPanel";
	private static final String OVERVIEW_PANEL_NODE_NAME = "OverviewPanel";
	private static final String AUDIO_GUI_NODE_NAME = "Audio Gui";
	private static final String CRITICAL_PANEL_NODE_NAME = "CriticalOutstandingPanel";
	/**
	 * Used under both anchors, as are the "ToSign" and patient record names, so each of these has
	 * a roaming and a local copy.
	 */
	private static final String DOCUMENT_VIEWER_SYSTEM_NODE_NAME = "Document Viewer System";
	private static final String TO_SIGN_NODE_NAME = "ToSign";
	private static final String PREFERENCES_PREVIEW_PANEL = "Preview Panel";
	private static final String THIRD_PARTY_INTEGRATION = "Third Party Integration";
	private static final String TO_REVIEW_NODE_NAME = "ToReview";
	private static final String DOUBLE_READING_NODE_NAME = "DoubleReading";
	private static final String READING_SLOT_NODE_NAME = "Reading Slot";
	private static final String SHOW_LOCKED_ORDERS_KEY = "Show Locked Orders";

	/**
	 * Under whole-string matching this accepts "Gui" and any name that starts with it, but not
	 * "Local Gui", which has its own pattern below. A substring search would match both.
	 */
	public static final String PREFERENCES_ROAMING_GUI_REGEX = "Gui.*";

	public static final String PREFERENCES_LOCAL_GUI_REGEX = "Local Gui.*";

	/**
	 * Built from the node-name constant, so the pattern stays in step with the third-party node
	 * name if that name changes.
	 */
	public static final String THIRD_PARTY_INTEGRATION_REGEX = THIRD_PARTY_INTEGRATION + ".*";

	public static final String PREFERENCES_DICTATION_SYSTEM = "DictationSystem";

	/**
	 * Built from the dictation node name in the same way, so it accepts "DictationSystem" and any
	 * name that starts with it.
	 */
	public static final String PREFERENCES_DICTATION_SYSTEM_REGEX = PREFERENCES_DICTATION_SYSTEM + ".*";

	/**
	 * The table preference key indicates which individual table to use in the
	 * appropriate panel.
	 */
	public static final String TODO_TABLE_PREFERENCE_KEY = "Todo Table";

	public static final String IN_PROGRESS_TABLE_PREFERENCE_KEY = "In Progress Table";

	public static final String HISTORY_TABLE_PREFERENCE_KEY = "History Table";

	public static final String OVERVIEW_TABLE_PREFERENCE_KEY = "Overview Table";

	public static final String TODO_FILTERS_NODE_NAME = "Todo Filters";

	public static final String TODO_TABLE_DIVIDER_LOCATION_KEY = "Todo Panel Divider 1";

	public static final String FILTER_PANEL_DIVIDER_LOCATION_KEY = "Filter Panel Divider";

	public static final String PATIENT_ORDERS_TABLE_PREFENCE_KEY = "Prior Reports Table";

	public static final String PREVIEW_PANEL_DIVIDER_LOCATION = "Preview Panel Divider 1";

	public static final String CURRENT_DICTATION_SYSTEM_KEY = "Current Dictation System";

	public static final String POWERSCRIBE_DICTATION_SYSTEM = "PowerScribe";
	public static final String POWERSCRIBE_PACS_BRIDGE_APPLICATION_PATH = "Pacs Bridge Application Path";
	public static final String POWERSCRIBE_EXCHANGE_FOLDER_PATH = "Exchange Folder";
	public static final String POWERSCRIBE_SYNCHRONIZATION_BEHAVIOR = "PowerScribe Synchronization Behavior";

	
	/**
	 * Resolves "Gui" and then "Patient Record System" beneath pni. Nothing is cached, so each call
	 * walks down from the node passed in.
	 */
	public static PreferenceNodeInterface getRoamingPatientRecordSystemPreferences(PreferenceNodeInterface pni) {
		return getRoamingWorklistGuiPreferences(pni).preferenceNodeInterface(
				PREFERENCES_PATIENT_RECORD_SYSTEM_NODE_NAME);

	}

	/**
	 * Same child name as the roaming variant, but resolved under "Local Gui".
	 */
	public static PreferenceNodeInterface getLocalPatientRecordSystemPreferences(PreferenceNodeInterface pni) {
		return getLocalWorklistGuiPreferences(pni).preferenceNodeInterface(
				PREFERENCES_PATIENT_RECORD_SYSTEM_NODE_NAME);

	}

	public static PreferenceNodeInterface getRoamingTodoPanelPreferences(PreferenceNodeInterface pni) {
		return getRoamingWorklistGuiPreferences(pni).preferenceNodeInterface(TODO_PANEL_NODE_NAME);
	}

	public static PreferenceNodeInterface getLocalTodoPanelPreferences(PreferenceNodeInterface pni) {
		return getLocalWorklistGuiPreferences(pni).preferenceNodeInterface(TODO_PANEL_NODE_NAME);
	}

	public static PreferenceNodeInterface getLocalToReadPanelPreferences(PreferenceNodeInterface pni) {

		return getLocalWorklistGuiPreferences(pni).preferenceNodeInterface(TO_READ_PANEL_NODE_NAME);

	}

	public static PreferenceNodeInterface getRoamingInProgressPanelPreferences(PreferenceNodeInterface pni) {

		return getRoamingWorklistGuiPreferences(pni).preferenceNodeInterface(IN_PROGRESS_PANEL_NODE_NAME);

	}

	public static PreferenceNodeInterface getRoamingHistoryPanelPreferences(PreferenceNodeInterface pni) {
		return getRoamingWorklistGuiPreferences(pni).preferenceNodeInterface(HISTORY_PANEL_NODE_NAME);
	}

	public static PreferenceNodeInterface getRoamingOverviewPanelPreferences(PreferenceNodeInterface pni) {
		return getRoamingWorklistGuiPreferences(pni).preferenceNodeInterface(OVERVIEW_PANEL_NODE_NAME);
	}

	/**
	 * A direct child of pni, not under either GUI anchor, so the caller's node decides where the
	 * dictation settings live.
	 */
	public static PreferenceNodeInterface getDictationSystemPreferences(PreferenceNodeInterface pni) {
		return pni.preferenceNodeInterface(PREFERENCES_DICTATION_SYSTEM);
	}

	public static PreferenceNodeInterface getLocalDocumentViewerSystemPreferences(PreferenceNodeInterface pni) {
		return getLocalWorklistGuiPreferences(pni).preferenceNodeInterface(DOCUMENT_VIEWER_SYSTEM_NODE_NAME);
	}

	public static PreferenceNodeInterface getRoamingDocumentViewerSystemPreferences(PreferenceNodeInterface pni) {
		return getRoamingWorklistGuiPreferences(pni).preferenceNodeInterface(DOCUMENT_VIEWER_SYSTEM_NODE_NAME);
	}

	public static PreferenceNodeInterface getLocalToSignPreferences(PreferenceNodeInterface pni) {

		return getLocalWorklistGuiPreferences(pni).preferenceNodeInterface(TO_SIGN_NODE_NAME);

	}

	public static PreferenceNodeInterface getRoamingToSignPreferences(PreferenceNodeInterface pni) {

		return getRoamingWorklistGuiPreferences(pni).preferenceNodeInterface(TO_SIGN_NODE_NAME);
	}

	/**
	 * Only a roaming form exists; the node is "Gui/Preview Panel".
	 */
	public static PreferenceNodeInterface getPreviewPanelPreferences(PreferenceNodeInterface pni) {
		return getRoamingWorklistGuiPreferences(pni).preferenceNodeInterface(PREFERENCES_PREVIEW_PANEL);
	}

	public static PreferenceNodeInterface getReadingSlotPreferences(PreferenceNodeInterface pni) {
		return getRoamingWorklistGuiPreferences(pni).preferenceNodeInterface(READING_SLOT_NODE_NAME);
	}

	/**
	 * Resolves a direct child of pni without going through "Local Gui", so the result depends only
	 * on which node the caller passes.
	 */
	public static PreferenceNodeInterface getLocalThirdPartyPreferences(PreferenceNodeInterface pni) {
		return pni.preferenceNodeInterface(THIRD_PARTY_INTEGRATION);
	}
	
	/**
	 * Also a direct child of pni, at the same level as the two GUI anchors when given the same
	 * root.
	 */
	public static PreferenceNodeInterface getAudioGuiPreferences(PreferenceNodeInterface pni) {
		return pni.preferenceNodeInterface(AUDIO_GUI_NODE_NAME);
	}

	public static PreferenceNodeInterface getRoamingCriticalPanelPreferences(PreferenceNodeInterface pni) {

		return getRoamingWorklistGuiPreferences(pni).preferenceNodeInterface(CRITICAL_PANEL_NODE_NAME);

	}

	public static PreferenceNodeInterface getRoamingToReviewPanelPreferences(PreferenceNodeInterface pni) {
		return getRoamingWorklistGuiPreferences(pni).preferenceNodeInterface(TO_REVIEW_NODE_NAME);
	}
	
	public static PreferenceNodeInterface getRoamingDoubleReadingPanelPreferences(PreferenceNodeInterface pni) {
		return getRoamingWorklistGuiPreferences(pni).preferenceNodeInterface(DOUBLE_READING_NODE_NAME);
	}
	
	public static boolean getShowLockedOrdersEnabled(PreferenceNodeInterface pni){
		return getRoamingTodoPanelPreferences(pni).getBoolean(SHOW_LOCKED_ORDERS_KEY,true);
	}

	public static void setShowLockedOrdersEnabled(PreferenceNodeInterface pni, boolean enabled) {
		// The current value, or true if none is stored, is read before writing and passed to
		// putBoolean as the third argument after the new value.
		getRoamingTodoPanelPreferences(pni).putBoolean(SHOW_LOCKED_ORDERS_KEY, enabled,
				getShowLockedOrdersEnabled(pni));
	}

	/**
	 * Shared first step for all roaming helpers and for the automated candidate selection flag
	 * below.
	 */
	private static PreferenceNodeInterface getRoamingWorklistGuiPreferences(PreferenceNodeInterface pni) {
		return pni.preferenceNodeInterface(ROAMING_GUI_NODE_NAME);
	}

	private static PreferenceNodeInterface getLocalWorklistGuiPreferences(PreferenceNodeInterface pni) {
		return pni.preferenceNodeInterface(LOCAL_GUI_NODE_NAME);
	}

	public static String getSiteFilterPreferencesNodeName(String siteName) {
		return TODO_FILTERS_NODE_NAME + " " + siteName;
	}

	/**
	 * The way the filters preferences are stored is:
	 * 
	 * Root |-- Site A |-- Filters
	 */
	public static PreferenceNodeInterface filtersPreferenceNode(PreferenceNodeInterface pni, String siteName) {
		return pni.preferenceNodeInterface(getSiteFilterPreferencesNodeName(siteName)).preferenceNodeInterface(
				"Filters");
	}

	/**
	 * Returns the per-site node one level above the node filtersPreferenceNode returns, that is,
	 * the parent of its "Filters" child.
	 */
	public static PreferenceNodeInterface oldFiltersPreferenceNode(PreferenceNodeInterface pni, String siteName) {
		return pni.preferenceNodeInterface(getSiteFilterPreferencesNodeName(siteName));
	}

	/*
	 * BiDirectional Presets
	 */

	public static final String BI_DIRECTIONAL_POWERSCRIBE_DICTATION_SYSTEM = DictationSystemLabels
			.getLabel(DictationSystemEnum.BIDIRECTIONAL_POWERSCRIBE);

	/**
	 * The bidirectional system names above are taken from DictationSystemLabels during class
	 * initialization, unlike the plain-string names, so they follow that label table.
	 */
	public static final String BI_DIRECTIONAL_POWERSCRIBE_URL = "BiDirectional PowerScribe URL";

	public static final String BI_DIRECTIONAL_POWERSCRIBE_PROMPT_TO_SAVE = "BiDirectional PowerScribe Prompt to Save";

	public static final String BI_DIRECTIONAL_POWERSCRIBE_ALWAYS_SHOW = "BiDirectional PowerScribe Always Show";

	public static final String BI_DIRECTIONAL_RADWHERE_DICTATION_SYSTEM = DictationSystemLabels
			.getLabel(DictationSystemEnum.BIDIRECTIONAL_RADWHERE);

	public static final String BI_DIRECTIONAL_RADWHERE_PROMPT_TO_SAVE = "BiDirectional RadWhere Prompt to Save";

	public static final String BI_DIRECTIONAL_RADWHERE_ALWAYS_SHOW = "BiDirectional RadWhere Always Show";

	/*
	 * IDS Presets
	 */

	public static final String IDS_DICTATION_SYSTEM = "IDS";

	/**
	 * Host and port keys for the IDS system. The port is stored under its own key, separate from
	 * the hostname.
	 */
	public static final String IDS_HOSTNAME_KEY = "Ids Hostname";

	public static final String IDS_HOST_PORT_KEY = "Ids Port";

	/*
	 * MedInformatix Presets
	 */

	public static final String MEDINFORMATIX_DICTATION_SYSTEM = "MedInformatix";

	public static final String MEDINFORMATIX_HOSTNAME_KEY = "MedInformatix Hostname";

	public static final String MEDINFORMATIX_HOST_PORT_KEY = "MedInformatix Port";

	/*
	 * Inteledictation Presets
	 */

	public static final String INTELEDICTATION_SYSTEM = "InteleDictation";

	public static final String INTELEDICTATION_ALLOW_CLICK_TO_RECORD = "Allow click to Record on SpeechMike";

	public static final String INTELEDICTATION_SEND_TO_TRANSCRIPTION_ON_EOL = "Send to Transcriptionist on EOL with SpeechMike";

	public static final String INTELEDICTATION_SEND_TO_TRANSCRIPTION_ON_COMMAND = "Send to Transcriptionist on Command with SpeechMike";

	public static final String INTELEDICTATION_BEEP_BEFORE_RECORDING = "Inteledictation Beep Before Recording";

	/*
	 * MultiMethod w/ Inteledictation Presets
	 */

	public static final String MULTI_METHOD_WITH_INTELEDICTATION_DICTATION_SYSTEM = "MultiMethodWithInteleDictation";

	/**
	 * Key strings are matched exactly as written, so any change to their text, spelling included,
	 * would stop values already stored under them from being found.
	 */
	public static final String MULTI_METHOD_WITH_INTELEDICTATION_BEEP_BEFORE_RECORDING = "Mutlti-Method with InteleDictation Beep Before Recording";

	/**
	 * Separate from the plain multi-method click-to-record key below, so the two systems keep
	 * independent settings.
	 */
	public static final String MULTI_METHOD_WITH_INTELEDICTATION_ALLOW_CLICK_TO_RECORD = "MMR with InteleDictation click to record";

	public static final String MULTI_METHOD_WITH_INTELEDICTATION_ALWAYS_ON_TOP = "MMR with InteleDictation always on top";

	/*
	 * MultiMethod Presets
	 */

	public static final String MULTI_MODAL_DICTATION_SYSTEM = "MultiMethod";

	public static final String MULTI_MODAL_BEEP_BEFORE_RECORDING = "Mutlti-Method Beep Before Recording";

	public static final String MULTI_MODAL_BEEP_ON_RECOGNIZED_VOICE_COMMANDS = "Mutlti-Method Beep On Recognized Voice Commands";

	public static final String MULTI_MODAL_ALLOW_CLICK_TO_RECORD = "MMR click to record";

	/*
	 * ClickView Presets
	 */
	
	public static final String CLICKVIEW_DICTATION_SYSTEM = "ClickView";
	
	/**
	 * Unlike most keys here, this one carries no system prefix, so it is the bare text "Login
	 * URL".
	 */
	public static final String CLICKVIEW_LOGIN_URL = "Login URL";
	
	/*
	 * MultiMethod Presets (Keep under Multi-Modal Dictation System Presets)
	 */
	
	public static final String MULTI_MODAL_LAST_FAKE_AUTHOR_NAME = "Last Fake Author Name";

	/**
	 * These multi-method keys also have no system prefix, unlike the earlier multi-method keys.
	 */
	public static final String MULTI_MODAL_START_IN_INTERACTIVE = "Start in Interactive";
	
	public static final String MULTI_MODAL_ALWAYS_ON_TOP = "Always on top";

	/*
	 * Dolbey Presets
	 */

	public static final String DOLBEY_DICTATION_SYSTEM = "Dolbey";

	/**
	 * Application path and exchange folder keys. The same pairing appears for rMan, and WinScribe
	 * has an application path alongside a service URL.
	 */
	public static final String DOLBEY_APPLICATION_PATH = "Dolbey Application Path";

	public static final String DOLBEY_EXCHANGE_FOLDER = "Dolbey Exchange Folder";

	/*
	 * rMan Presets
	 */

	public static final String RMAN_DICTATION_SYSTEM = DictationSystemLabels.getLabel(DictationSystemEnum.RMAN);

	public static final String RMAN_APPLICATION_PATH = "rMan Application Path";

	public static final String RMAN_EXCHANGE_FOLDER = "rMan Exchange Folder";

	/*
	 * Voice2Dox Presets
	 */

	public static final String VOICE2DOX_DICTATION_SYSTEM = "Voice2Dox";
	
	/**
	 * The exchange folder and port are kept under separate keys.
	 */
	public static final String VOICE2DOX_EXCHANGE_FOLDER = "Voice2Dox Exchange Folder";

	public static final String VOICE2DOX_HOST_PORT = "Voice2Dox port";
	
	/*
	 * Comdic Presets
	 */

	public static final String COMDIC_DICTATION_SYSTEM = "Comdic";
	
	/**
	 * One folder key plus three file-name keys. Crescendo below uses the same layout with an
	 * interrupt file in place of a context-change file.
	 */
	public static final String COMDIC_EXCHANGE_FOLDER = "Comdic Exchange Folder";

	public static final String COMDIC_SEND_FILENAME = "Comdic Send Filename";

	public static final String COMDIC_CONTEXT_CHANGE_FILENAME = "Comdic Context Change Filename";

	public static final String COMDIC_RECEIVE_FILENAME = "Comdic Receive Filename";

	/*
	 * Crescendo Presets
	 */

	public static final String CRESCENDO_DICTATION_SYSTEM = "Crescendo";

	public static final String CRESCENDO_EXCHANGE_FOLDER = "Crescendo Exchange Folder";

	public static final String CRESCENDO_SEND_FILENAME = "Crescendo Send Filename";

	public static final String CRESCENDO_RECEIVE_FILENAME = "Crescendo Receive Filename";

	public static final String CRESCENDO_INTERRUPT_FILENAME = "Crescendo Interrupt Filename";
	
	/*
	 * WinScribe Presets
	 */
	public static final String WINSCRIBE_DICTATION_SYSTEM = DictationSystemLabels.getLabel(DictationSystemEnum.WINSCRIBE);

	/**
	 * WinScribe takes its system name from the label table, like rMan and Fluency For Imaging.
	 */
	public static final String WINSCRIBE_SERVICE_URL = "WinScribe Service URL";

	public static final String WINSCRIBE_APPLICATION_PATH = "Winscribe Application Path";
	
	/*
	 * Speech Mike Mapping Preset
	 */
	public static final String SPEECH_MIKE_MAPPING = "SpeechMikeMapping";

	/*
	 * Fluency For Imaging Presets
	 */
	public static final String FFI_DICTATION_SYSTEM = DictationSystemLabels.getLabel(DictationSystemEnum.FLUENCY_FOR_IMAGING);

	/**
	 * Application path plus separate input and output folder keys.
	 */
	public static final String FFI_APPLICATION_PATH = "Fluency For Imaging Application Path";
	
	public static final String FFI_INPUT_FOLDER = "Fluency For Imaging Input Folder";
	
	public static final String FFI_OUTPUT_FOLDER = "Fluency For Imaging Output Folder";
	
	/*
	 * Automatically Open Preference
	 */
	
	public static final String AUTOMATICALLY_OPEN_NEXT_ORDER = "Automatically Open Next Order";
	
	/*
	 * Prior Relevancy Preferences
	 */
	public static final String PRIOR_RELEVANCY_OPTION_KEY = "Prior Relevancy Option";
	/**
	 * The values the prior relevancy key can hold. getPriorRelevancyOption falls back to "BODY
	 * PART" when nothing is stored.
	 */
	public static final String NONE_RELEVANT_OPTION_VALUE = "NONE";
	public static final String ALL_RELEVANT_OPTION_VALUE = "ALL";
	public static final String BODYPART_RELEVANT_OPTION_VALUE = "BODY PART";
	public static final String BODYPART_MODALITY_RELEVANT_OPTION_VALUE = "BODY PART AND MODALITY";
	public static final String MODALITY_RELEVANT_OPTION_VALUE = "MODALITY";
	public static final String PROCEDURECODE_RELEVANT_OPTION_VALUE = "PROCEDURE CODE";
	
	public static final String MANAGE_MMR_TEMPLATES_TABLE_KEY = "Manage Template Table";
	private static final String MULTI_METHOD_REPORTING = "MultiMethodReporting";
	/**
	 * Slash-joined names: this gives "MultiMethodReporting/Persistence", and the next constant
	 * gives "MultiMethodReporting/Persistence/Template Associations".
	 */
	private static final String MULTI_METHOD_REPORTING_PERSISTENCE = MULTI_METHOD_REPORTING + "/Persistence";
	public static final String MULTI_METHOD_PATH_TO_TEMPLATE_ASSOCIATIONS = MULTI_METHOD_REPORTING_PERSISTENCE + "/Template Associations";
	public static final String MMR_ADD_WORD_MANAGER_TABLE_KEY = "Add Word Manager Table";
	 
	public static final String ORDER_LINKING_TABLE_PREFENCE_KEY = "Order Linking";
	
	public static final String PEER_REVIEW_KEY = "Peer Review";

	public static final String AUTOMATED_CANDIDATE_PATIENT_SELECTION = "AutoCandidateSelection";
	/**
	 * Gives the text "AutoCandidateSelection/Auto Candidate Selection Enabled", which is used as
	 * one key on the roaming "Gui" node.
	 */
	public static final String AUTOMATED_CANDIDATE_PATIENT_SELECTION_ENABLED = AUTOMATED_CANDIDATE_PATIENT_SELECTION + "/Auto Candidate Selection Enabled";
	
	public static String getPriorRelevancyOption(PreferenceNodeInterface pni) {
		// Reads from the node passed in, not from a derived child;
		// getPriorRelevencyOptionPreferences resolves to "Gui/Patient Record System" beneath a
		// root.
		return pni.get(PRIOR_RELEVANCY_OPTION_KEY, BODYPART_RELEVANT_OPTION_VALUE);
	}
	
	public static void setPriorRelevancyOption(PreferenceNodeInterface pni, String option) {
		// Reads the current option, or "BODY PART" if none is set, and passes it to put after the
		// new option, following the same pattern as the other setters.
		pni.put(PRIOR_RELEVANCY_OPTION_KEY, option, getPriorRelevancyOption(pni));
	}
	
	public static PreferenceNodeInterface getPriorRelevencyOptionPreferences(PreferenceNodeInterface pni) {
		// Adds no node of its own; it returns the same node as
		// getRoamingPatientRecordSystemPreferences.
		return getRoamingPatientRecordSystemPreferences(pni);
	}
	
	public static boolean isAutomatedCandidatePatientSelectionEnabled(PreferenceNodeInterface pni) {
		// Defaults to false when the key is absent, unlike the locked-orders flag, which defaults
		// to true.
		return getRoamingWorklistGuiPreferences(pni).getBoolean(AUTOMATED_CANDIDATE_PATIENT_SELECTION_ENABLED, false);
	}
	
	public static void setAutomatedCandidatePatientSelectionEnabled(PreferenceNodeInterface pni, boolean enabled) {
		// Reads the current flag, or false if none is stored, before writing, and passes it as the
		// third argument to putBoolean.
		getRoamingWorklistGuiPreferences(pni).putBoolean(AUTOMATED_CANDIDATE_PATIENT_SELECTION_ENABLED, enabled, isAutomatedCandidatePatientSelectionEnabled(pni));
	}
	
}
