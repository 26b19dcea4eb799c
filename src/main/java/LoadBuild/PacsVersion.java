/*
 * Holds one build label that every component version constant repeats, and prints a start-up
 * banner pairing an application name with that label. Every public constant from
 * MATH_UTILITIES_VERSION through HELLO_WORLD_SERVICE_VERSION is assigned from PACS_VERSION, so
 * editing that one literal relabels them all; IMS_IMPLEMENTATION_VERSION_NAME alone carries its
 * own literal. Both printVersion overloads build their text through getVersion and differ only in
 * where it goes, a Debug logger or standard output. A separate static name, stored by
 * setApplicationName and read back by getApplicationName, is shared by all callers in the same
 * class loader and plays no part in building the banner.
 */
package LoadBuild;

import com.syrobex.lib.logging.Debug;

/**
 * Every member is static and no constructor is declared, so the compiler supplies a public
 * no-argument one; an instance would carry no state of its own, and all use goes through the class
 * name.
 */
public class PacsVersion
{
	/**
	 * A static final String set from a literal is a compile-time constant, so classes that read it
	 * get the text copied into their own bytecode when they are compiled. Changing this value
	 * therefore reaches those classes only when they are recompiled as well. It must also stay
	 * declared above every alias below, because a static initializer that names a field declared
	 * later by its simple name is a compile error.
	 */
	public static final String PACS_VERSION = "PACS-4-17-1-P395";
	/**
	 * Written as its own literal rather than as an alias of PACS_VERSION, so changing PACS_VERSION
	 * leaves this value untouched; the two match in their numeric part only because they are typed
	 * alike.
	 */
	public static final String IMS_IMPLEMENTATION_VERSION_NAME = "IMS4-17-1-P395";

	/**
	 * This line and every declaration through HELLO_WORLD_SERVICE_VERSION initialise to
	 * PACS_VERSION, so each one is itself a constant expression, equals PACS_VERSION by equals(),
	 * and, since constant strings are interned, is even the same String object, so == between any
	 * two of them holds. A further component constant is declared the same way, as an alias of
	 * PACS_VERSION placed after it.
	 */
	public static final String MATH_UTILITIES_VERSION = PACS_VERSION;
	public static final String TOOLS_COMMUNICATIONS_VERSION = PACS_VERSION;
	public static final String PATIENT_CORRECTION_LIBRARY_VERSION = PACS_VERSION;
	public static final String SERIES_MOVER_LIBRARY_VERSION = PACS_VERSION;
	public static final String PACS_DICOM_CONTROL_VERSION = PACS_VERSION;
	public static final String DATABASE_ACCESSCONTROL_VERSION = PACS_VERSION;
	public static final String DATABASE_ARCHIVEREQUESTDB_VERSION = PACS_VERSION;
	public static final String DATABASES_ANALYTICS_DATA_SERVICES_VERSION = PACS_VERSION;
	public static final String DATABASES_ANALYTICS_INTEGRATION_SERVICES_VERSION = PACS_VERSION;
	public static final String DATABASE_AUDITDB_VERSION = PACS_VERSION;
	public static final String DATABASE_AUTOPULL_VERSION = PACS_VERSION;
	public static final String DATABASE_DCM_REQUEST_DB_VERSION = PACS_VERSION;
	public static final String DATABASE_DICOMPREFETCHDB_VERSION = PACS_VERSION;
	public static final String DATABASE_DLTINFODB_VERSION = PACS_VERSION;
	public static final String DATABASE_DICOMIMAGE_VERSION = PACS_VERSION;
	public static final String DATABASE_DICOMEXTERN_VERSION = PACS_VERSION;
	public static final String DATABASE_DICOMEVIDENCE_VERSION = PACS_VERSION;
	public static final String DATABASE_DICOMMASTER_VERSION = PACS_VERSION;
	public static final String DATABASE_DICOMWORKQUEUE_VERSION = PACS_VERSION;
	public static final String DATABASE_EMONDB_VERSION = PACS_VERSION;
	public static final String DATABASE_ERRDB_VERSION = PACS_VERSION;
	public static final String DATABASE_GLOBALCTNCTRL_VERSION = PACS_VERSION;
	public static final String DATABASE_GLOBALDCMROUTE_VERSION = PACS_VERSION;
	public static final String DATABASE_GLOBALDICOMPREFETCHDB_VERSION = PACS_VERSION;
	public static final String DATABASE_GLOBALDICOM_VERSION = PACS_VERSION;
	public static final String DATABASE_LOCATIONS_VERSION = PACS_VERSION;
	public static final String DATABASE_GLOBALDICOMTAGS_VERSION = PACS_VERSION;
	public static final String DATABASE_GLOBALIMAGEPS_VERSION = PACS_VERSION;
	public static final String DATABASE_HL7SEGMENTS_VERSION = PACS_VERSION;
	public static final String DATABASE_HOLDING_AREA_VERSION = PACS_VERSION;
	public static final String DATABASE_LOCALDICOM_VERSION = PACS_VERSION;
	public static final String DATABASE_LOCALDICOMEXTERN_VERSION = PACS_VERSION;
	public static final String DATABASE_LOCALSTATS_VERSION = PACS_VERSION;
	public static final String DATABASE_MASTERSTATS_VERSION = PACS_VERSION;
	public static final String DATABASE_MOVEREQDB_VERSION = PACS_VERSION;
	public static final String DATABASE_NOTIFYDB_VERSION = PACS_VERSION;
	public static final String DATABASE_NOTIFYDBCENTRAL_VERSION = PACS_VERSION;
	public static final String DATABASE_PACS_GLOBALS_VERSION = PACS_VERSION;
	public static final String DATABASE_REPORTDISTRIBUTIONDB_VERSION = PACS_VERSION;
	public static final String DATABASE_REPORTWORKFLOWDB_VERSION = PACS_VERSION;
	public static final String DATABASE_RISPREFETCH_VERSION = PACS_VERSION;
	public static final String DATABASE_SERIESARCHIVEDB_VERSION = PACS_VERSION;
	public static final String DATABASE_SERIESEDITORDB_VERSION = PACS_VERSION;
	public static final String DATABASE_SERIESSENTDB_VERSION = PACS_VERSION;
	public static final String DATABASE_STUDYCLASSIFIER_VERSION = PACS_VERSION;
	public static final String DATABASE_SUPPORTDB_VERSION = PACS_VERSION;
	public static final String DATABASE_TEACHINGFILEDB_VERSION = PACS_VERSION;
	public static final String DATABASES_TRACERDB_VERSION = PACS_VERSION;
	public static final String DATABASE_USERSDB_VERSION = PACS_VERSION;
	public static final String DATABASE_IHEAUDITING_VERSION = PACS_VERSION;
	public static final String DATABASE_VALIDATIONDB_VERSION = PACS_VERSION;
	public static final String DATABASES_WORKFLOWQUALITY_VERSION = PACS_VERSION;
	public static final String DATABASES_MULTIMETHODWORKFLOW_VERSION = PACS_VERSION;
	public static final String DATABASE_DCMROUTEDB_VERSION = PACS_VERSION;
	public static final String DATABASE_REGIONALARCHIVEINTEGRATION_VERSION = PACS_VERSION;
	/**
	 * The order of these declarations has no effect on any value, since each one refers only to
	 * PACS_VERSION, which is initialised first; the position of an entry in the list carries no
	 * meaning.
	 */
	public static final String REPLICATE_CONFIGURATION_DATABASES_VERSION = PACS_VERSION;
	public static final String PERL_TOOLS_VERSION = PACS_VERSION;
	public static final String INSTALL_VERSION = PACS_VERSION;
	public static final String APPLICATION_UTILITIES_VERSION = PACS_VERSION;
	public static final String JAVA_TOOLS_VERSION = PACS_VERSION;
	public static final String THREAD_MONITOR_VERSION = PACS_VERSION;
	public static final String JAVA_GUI_UTILITIES_VERSION = PACS_VERSION;
	public static final String TIMESTAMP_TOOLS_VERSION = PACS_VERSION;
	public static final String DICOM_MODELS_VERSION = PACS_VERSION;
	public static final String UPGRADE_MANAGER_VERSION = PACS_VERSION;
	public static final String USER_PROFILE_VERSION = PACS_VERSION;
	public static final String IMAGE_RENDERING_MODELS_VERSION = PACS_VERSION;
	public static final String IPMON_VERSION = PACS_VERSION;
	public static final String ATC_SERVICE_VERSION = PACS_VERSION;
	public static final String WORKFLOW_CACHE_SERVICE_VERSION = PACS_VERSION;
	public static final String TEACHING_FILE_VERSION = PACS_VERSION;
	public static final String SERIALIZATION_VERSION = PACS_VERSION;
	public static final String SCANNED_DOCUMENT_MODELS_VERSION = PACS_VERSION;
	public static final String TEACHING_FILE_MODELS_VERSION = PACS_VERSION;
	public static final String CPP_TOOLS_VERSION = PACS_VERSION;
	public static final String DEBUG_TOOLS_VERSION = PACS_VERSION;
	public static final String PROCESS_LOCK_TOOLS_VERSION = PACS_VERSION;
	public static final String REPORT_UTILITIES_VERSION = PACS_VERSION;
	public static final String DATA_MODELS_VERSION = PACS_VERSION;
	public static final String SERIES_EDITOR_VERSION = PACS_VERSION;
	public static final String WORKLIST_SERVICE_VERSION = PACS_VERSION;
	public static final String DICOM_UTILITIES_VERSION = PACS_VERSION;
	public static final String DICOM_MASTER_SERVICE_VERSION = PACS_VERSION;
	public static final String IMAGING_VERSION = PACS_VERSION;
	public static final String DICOM_STORAGE_VERSION = PACS_VERSION;
	public static final String RENDERING_LIBRARY_VERSION = PACS_VERSION;
	public static final String IPMON_MODELS_VERSION = PACS_VERSION;
	public static final String DICOM_SCP_VERSION = PACS_VERSION;
	public static final String HL7_GATEWAY_LIBRARY_VERSION = PACS_VERSION;
	public static final String HL7_GATEWAY_SERVER_VERSION = PACS_VERSION;
	public static final String DICOM_WORKFLOW_VERSION = PACS_VERSION;
	public static final String DICOM_WEB_LIBRARY_VERSION = PACS_VERSION;
	public static final String USER_AUTHENTICATION_VERSION = PACS_VERSION;
	public static final String RADIOLOGIST_WORKSTATION_LIBRARIES_VERSION = PACS_VERSION;
	public static final String RIS_ORDER_ENTRY_MODULE_VERSION = PACS_VERSION;
	public static final String CONFIGURATION_3RD_PARTY_VERSION = PACS_VERSION;
	public static final String LOCAL_AUDIT_SERVICE_VERSION = PACS_VERSION;
	public static final String USER_SERVICE_VERSION = PACS_VERSION;
    public static final String HOLDING_AREA_VERSION = PACS_VERSION;
	public static final String AETITLE_MODELS_VERSION = PACS_VERSION;
	public static final String HL7_MODELS_VERSION = PACS_VERSION;
	public static final String STUDYCLASSIFIER_VERSION = PACS_VERSION;
	public static final String REPORTS_FOR_CLIENTS_VERSION = PACS_VERSION;
	public static final String XML_DATA_SERVLET_VERSION = PACS_VERSION;
	public static final String XML_SCHEMAS_VERSION = PACS_VERSION;
	public static final String COMMON_HTML_VERSION = PACS_VERSION;
	public static final String WEB_LIBRARY_VERSION = PACS_VERSION;
	public static final String SCHEDULE_RETRIEVAL_SERVICE_VERSION = PACS_VERSION;
	public static final String DICOM_UPLOAD_VERSION = PACS_VERSION;
	public static final String WEB_BROWSER_VERSION = PACS_VERSION;
	public static final String INTELERADLESS_VERSION = PACS_VERSION;
	public static final String POSTGRES_PGLOGICAL_MIGRATION_VERSION = PACS_VERSION;
	public static final String COMPONENT_UPGRADER_VERSION = PACS_VERSION;
	public static final String INTELEBROWSER_VERSION = PACS_VERSION;
	public static final String IMAGEVIEWER_VERSION = PACS_VERSION;
	public static final String PEER_REVIEW_VERSION = PACS_VERSION;
	public static final String JAVA_REPLICATION_VERSION = PACS_VERSION;
	public static final String PORTAL_VERSION = PACS_VERSION;
	public static final String INTELEPASS_VERSION = PACS_VERSION;
	public static final String SINGLESIGNON_VERSION = PACS_VERSION;
	public static final String MANAGE_CRONJOBS_VERSION = PACS_VERSION;
	public static final String EMAIL_RELAY_VERSION = PACS_VERSION;
	public static final String REPORT_VIEWER_CLIENT_VERSION = PACS_VERSION;
	public static final String REPORT_VIEWER_LIBRARY_VERSION = PACS_VERSION;
	public static final String MANAGEMENT_UTILITIES_VERSION = PACS_VERSION;
	public static final String REGIONAL_ARCHIVE_INTEGRATION_VERSION = PACS_VERSION;
	public static final String WEB_UTILITIES_VERSION = PACS_VERSION;
	public static final String WEB_MONITOR_VERSION = PACS_VERSION;
	public static final String IMAGE_RENDERING_SERVICE_VERSION = PACS_VERSION;
	public static final String SERIES_MOVER_VERSION = PACS_VERSION;
	public static final String AUDIT_MODELS_VERSION = PACS_VERSION;
	public static final String ANALYTICS_INTEGRATION_SERVICES_VERSION = PACS_VERSION;
	public static final String ANALYTICS_JASPER_INTEGRATION_VERSION = PACS_VERSION;
	public static final String PACS_AUDITING_VERSION = PACS_VERSION;
	public static final String PATIENT_PORTAL_SERVICE_VERSION = PACS_VERSION;
	public static final String PUSH_NOTIFICATION_SERVICE_VERSION = PACS_VERSION;
	public static final String MELVAVO_LAUNCHER_VERSION = PACS_VERSION;
	public static final String DICOM_AGENT_VERSION = PACS_VERSION;
	public static final String DICOM_EXTERN_SERVICE_VERSION = PACS_VERSION;
	public static final String STUDYCLASSIFIER_MODELS_VERSION = PACS_VERSION;
	public static final String KEY_IMAGES_API_VERSION = PACS_VERSION;
	public static final String PGLOGICAL_TOOLS_VERSION = PACS_VERSION;
	public static final String DEFERRED_ACTIVITIES_VERSION = PACS_VERSION;
	public static final String DATABASE_INTERMEDIARIES_LIBRARY_VERSION = PACS_VERSION;
	/**
	 * Like the ones before it, this value is PACS_VERSION itself, so reading it gives exactly the
	 * text returned for PACS_VERSION.
	 */
	public static final String PACS_GLOBALS_VERSION = PACS_VERSION;

	/**
	 * The blank line above only splits the list for layout; every entry from here on is still an
	 * alias of PACS_VERSION and behaves exactly like those above it.
	 */
	public static final String SUPPORT_TOOLS_VERSION = PACS_VERSION;
	public static final String CONTROL_FILE_TOOLS_VERSION = PACS_VERSION;
	public static final String VALIDATION_SERVLET_VERSION = PACS_VERSION;
	public static final String CTN_FACILITIES_VERSION = PACS_VERSION;
	public static final String COMMUNICATION_MODELS_VERSION = PACS_VERSION;
	public static final String DATABASE_USER_MESSAGING_VERSION = PACS_VERSION;
	public static final String TIGASE_INTEGRATION_VERSION = PACS_VERSION;
	public static final String SITE_CONFIG_BACKUP_VERSION = PACS_VERSION;
	public static final String INTELE_DICOM_LIBRARY_VERSION = PACS_VERSION;
	public static final String PATIENT_SEARCH_LIBRARY_VERSION = PACS_VERSION;
	public static final String VOLUME_RENDERING_VERSION = PACS_VERSION;
	public static final String J2C_PROTOCOL_VERSION = PACS_VERSION;
	public static final String WAVELET_CLIENT_LIBRARY_VERSION = PACS_VERSION;
	public static final String WAVELET_SERVER_VERSION = PACS_VERSION;
	public static final String WAVELET_CONVERSION_EVENT_HANDLER_VERSION = PACS_VERSION;
	public static final String PREFERENCES_VERSION = PACS_VERSION;
	public static final String DICOM_TO_JPEG_VERSION = PACS_VERSION;
	public static final String ORDER_SELECTION_RULE_VERSION = PACS_VERSION;
	public static final String IV_LICENSE_GENERATOR_VERSION = PACS_VERSION;
	public static final String REPORT_WORKFLOW_SERVICE_VERSION = PACS_VERSION;
	public static final String EMERGENCY_IMPRESSIONS_TOOL_VERSION = PACS_VERSION;
	public static final String WORKLIST_LIBRARY_VERSION = PACS_VERSION;
	public static final String WORKLIST_INTEGRATION_VERSION = PACS_VERSION;
	public static final String RADIOLOGIST_WORKLIST_VERSION = PACS_VERSION;
	public static final String EMERGENCY_IMPRESSION_MODELS_VERSION = PACS_VERSION;
	public static final String TRANSCRIPTIONIST_WORKLIST_VERSION = PACS_VERSION;
	public static final String REPORT_STATUS_MODELS_VERSION = PACS_VERSION;
	public static final String WORKFLOW_QUALITY_SERVICE_VERSION = PACS_VERSION;
	public static final String MULTI_METHOD_WORKFLOW_SERVICE_VERSION = PACS_VERSION;
	public static final String COMMON_IDENTIFIERS_VERSION = PACS_VERSION;
    /**
     * Leading spaces instead of a tab change nothing; this alias holds the same value as all its
     * neighbours.
     */
    public static final String INTELEPACS_DICOM_DOCUMENT_SOURCE_VERSION = PACS_VERSION;
    public static final String JAVA_TOOLS_DATABASE_UTILITIES_VERSION = PACS_VERSION;
	public static final String IOCM_AGENT_VERSION = PACS_VERSION;
	public static final String VALIDATION_CONTROLLER_VERSION = PACS_VERSION;
	public static final String PACS_MERGER_VERSION = PACS_VERSION;
	public static final String MULTI_METHOD_REPORTING_VERSION = PACS_VERSION;
	public static final String RIG_PROXY_VERSION = PACS_VERSION;
	public static final String DATABASES_INTERFACE_VERSION = PACS_VERSION;
	public static final String REPORTING_WORKLIST_ACCESSORIES_VERSION = PACS_VERSION;
	public static final String LOCAL_DICOM_SERVICE_VERSION = PACS_VERSION;
	public static final String AUDIT_TRAIL_SERVICE_VERSION = PACS_VERSION;
	public static final String CENTRICITY_VERSION = PACS_VERSION;
	public static final String TESTING_TESTDATA_VERSION = PACS_VERSION;
	public static final String BRING_ONLINE_QUEUE_BUILDER_VERSION = PACS_VERSION;
	public static final String CDS_EXPORTS_VERSION = PACS_VERSION;
	public static final String AUTO_PULL_VERSION = PACS_VERSION;
	public static final String SERIES_ROUTER_VERSION = PACS_VERSION;
	public static final String UPLOAD_AUDIO_FILE_VERSION = PACS_VERSION;
	public static final String UNIVERSAL_VIEWER_SERVICE_VERSION = PACS_VERSION;
	public static final String AUTO_OCT_VERSION = PACS_VERSION;
	public static final String REPORT_DISTRIBUTION_VERSION = PACS_VERSION;
	public static final String DIAGNOSTIC_CODING_MODELS_VERSION = PACS_VERSION;
	public static final String REPORT_WORKFLOW_MODELS_VERSION = PACS_VERSION;
	public static final String ACCESS_CONTROL_MODELS_VERSION = PACS_VERSION;
	public static final String DMS_CLIENT_VERSION = PACS_VERSION;
	public static final String IOCM_AGENT_API_VERSION = PACS_VERSION;
	public static final String RIS_PREFETCHING_VERSION = PACS_VERSION;
	public static final String WORKFLOW_NOTE_MODELS_VERSION = PACS_VERSION;
	public static final String WORKLIST_VERSION = PACS_VERSION;
	public static final String WORKFLOWQUALITY_MODELS_VERSION = PACS_VERSION;
	public static final String NOTIFIER_VERSION = PACS_VERSION;
	public static final String SCHEMA_TOOLS_VERSION = PACS_VERSION;
	public static final String WEB_SPELLCHECK_VERSION = PACS_VERSION;
	public static final String CTN_VERSION = PACS_VERSION;
	public static final String DICOM_SCRIPTS_VERSION = PACS_VERSION;
	public static final String SCRIPTS_DATABASES_VERSION = PACS_VERSION;
	public static final String TEST_DATABASES_VERSION = PACS_VERSION;
	public static final String DATABASE_MONITOR_VERSION = PACS_VERSION;
	public static final String DATABASE_LOCALBACKUPS_VERSION = PACS_VERSION;
	public static final String UPDATE_MASTER_DB_VERSION = PACS_VERSION;
	public static final String DATABASES_TOOLS_MIRROR_VERSION = PACS_VERSION;
	public static final String LOAD_BUILD_VERSION = PACS_VERSION;
	public static final String STUDY_REPORTS_RDS_VERSION = PACS_VERSION;
	public static final String DATABASES_TOOLS_VERSION = PACS_VERSION;
	public static final String REPORTING_TOOL_VERSION = PACS_VERSION;
	public static final String WINDOWS_TOOLS_VERSION = PACS_VERSION;
	public static final String DICOM_REPORT_GENERATOR_VERSION = PACS_VERSION;
	public static final String SPEECH_MIKE_VERSION = PACS_VERSION;
	public static final String POWERSCRIBE_VERSION = PACS_VERSION;
	public static final String OLYMPUSMIC_VERSION = PACS_VERSION;
	public static final String MMODAL_TOOLS_VERSION = PACS_VERSION;
	public static final String TRANSFER_FILES_USING_FTP_VERSION = PACS_VERSION;
	public static final String MP3_DUMP_VERSION = PACS_VERSION;
	public static final String MP3_TAGGER_VERSION = PACS_VERSION;
	public static final String TRANSCRIPTION_TOOL_VERSION = PACS_VERSION;
    /**
     * Whether a constant's name mentions a database, a service or a library, its value here is the
     * same build label; the name alone separates one component's entry from another.
     */
    public static final String POSTGRES_DATABASES_VERSION = PACS_VERSION;
    public static final String SYBASE_DATABASES_VERSION = PACS_VERSION;
	public static final String HL7_INFO_SUBMISSION_VERSION = PACS_VERSION;
	public static final String AUDITING_VERSION = PACS_VERSION;
	public static final String WINDOWS_LIBRARIES_VERSION = PACS_VERSION;
	public static final String PACS_SCRIPTS_VERSION = PACS_VERSION;
	public static final String COM_SERVER_VERSION = PACS_VERSION;
	public static final String INTELECONNECT_APP_SERVICE_VERSION = PACS_VERSION;
    public static final String DICOM_RETRIEVAL_SERVICE_VERSION = PACS_VERSION;
    public static final String SRC_GENERATOR_VERSION = PACS_VERSION;
    public static final String HL7_DATA_INTERFACE_VERSION = PACS_VERSION;
    public static final String NOTES_VERSION = PACS_VERSION;
    public static final String DATAMODELS_DICOMSEARCH_VERSION = PACS_VERSION;
    public static final String DICOM_MOVER_VERSION = PACS_VERSION;
    public static final String GENERIC_USER_OBJECT_SERVICE_VERSION = PACS_VERSION;
    public static final String HESSIAN_VERSION = PACS_VERSION;
    public static final String WORKSHEETS_VERSION = PACS_VERSION;
    public static final String HTTP_CONDUIT_TOOLS_VERSION = PACS_VERSION;
    public static final String QA_VERSION = PACS_VERSION;
    public static final String NET_LIBRARY_TOOLS_VERSION = PACS_VERSION;
    public static final String DICOM_RESOURCE_PROVIDER_VERSION = PACS_VERSION;
    public static final String HL7_FILE_SENDER_VERSION = PACS_VERSION;
    public static final String INTEGRATION_TESTING_LIBRARY_VERSION = PACS_VERSION;
    public static final String INTEGRATION_TESTING_SERVICE_VERSION = PACS_VERSION;
    public static final String INTEGRATION_TESTING_VERSION = PACS_VERSION;
	public static final String PACS_UTILITIES_VERSION = PACS_VERSION;
	public static final String PACS_CONFIGURATOR_VERSION = PACS_VERSION;
	public static final String PACSRUNTIME_3RD_PARTY_VERSION = PACS_VERSION;
	public static final String SUPPORT_SCRIPTS_VERSION = PACS_VERSION;
	public static final String APPFRAMEWORK_VERSION = PACS_VERSION;
	public static final String VIEWER_CLIENT_VERSION = PACS_VERSION;
	public static final String MELVAVO_SERVICE_VERSION = PACS_VERSION;
	public static final String PATIENT_MODELS_VERSION = PACS_VERSION;
	public static final String SEARCH_FRAMEWORK_VERSION = PACS_VERSION;
	public static final String USER_MODELS_VERSION = PACS_VERSION;
	public static final String STUDY_REPORT_STATUS_VERSION = PACS_VERSION;
	public static final String REPORT_WORKFLOW_VERSION = PACS_VERSION;
	public static final String EXTERNAL_DATA_SERVICE_VERSION = PACS_VERSION;
	public static final String PACSBROWSER_VERSION = PACS_VERSION;
	public static final String DICOM_TOOLS_VERSION = PACS_VERSION;
	public static final String DICOM_ARCHIVE_VERSION = PACS_VERSION;
	public static final String PACS_LIBRARY_VERSION = PACS_VERSION;
	public static final String MODALITY_WORKLIST_VERSION = PACS_VERSION;
	public static final String IMAGE_SERVICE_VERSION = PACS_VERSION;
	/**
	 * Holds the same value as DATABASE_RISPREFETCH_VERSION declared earlier, as does every alias
	 * in this list, so code reading either name gets identical text.
	 */
	public static final String DATABASE_RISPREFETCHING_VERSION = PACS_VERSION;
	public static final String SYROBEX_EFILM_INTERFACE_VERSION = PACS_VERSION;
	public static final String TRANSCRIPTIONIST_WORKLIST_SERVICE_VERSION = PACS_VERSION;
	/**
	 * Last alias in the list; any constant added after it must still follow PACS_VERSION, which it
	 * does by being lower in the class.
	 */
	public static final String HELLO_WORLD_SERVICE_VERSION = PACS_VERSION;

	/**
	 * Process-wide name shared through the class; it starts as null and changes only through
	 * setApplicationName. getVersion does not read it, so storing a name here does not alter any
	 * banner; each printVersion call still names its application through its own argument.
	 */
	private static String mApplicationName;

	/**
	 * Sends the banner through the supplied Debug logger instead of standard output; the text is
	 * the one getVersion builds, so both overloads always print the same format for the same name.
	 */
	public static void printVersion(Debug logger, String applicationName)
	{
		// The banner goes to printAlways on the logger that was passed in, not on any stored
		// logger; a null logger makes this call throw a NullPointerException, because the method
		// is invoked on that reference.
		logger.printAlways(getVersion(applicationName));
	}

	/**
	 * Same banner as the logger overload, written with println to standard output, which adds the
	 * platform line separator after the trailing space of the banner.
	 */
	public static void printVersion(String applicationName)
	{
		System.out.println(getVersion(applicationName));
	}

	/**
	 * Private, so it is reached only through the printVersion overloads; it holds the banner
	 * format in one place and returns a new string built from the given name and PACS_VERSION
	 * without reading or touching any field.
	 */
	private static String getVersion(String applicationName)
	{
		// The name is placed between the opening marker of five "-*" pairs and a closing "-" and
		// the fixed phrase that leads to the word build; PACS_VERSION follows, then the same
		// marker and a trailing space. For the name Foo the result begins "-*-*-*-*-*- Foo from "
		// and ends " build PACS-4-17-1-P395 -*-*-*-*-*- ". A null name is turned into the four
		// letters null by string concatenation rather than failing, and an empty name leaves two
		// spaces between the marker and "from".
		String versionToPrint = "-*-*-*-*-*- " + applicationName + " from IntelePACS build " + PACS_VERSION + " -*-*-*-*-*- ";
		return versionToPrint;
	}

	/**
	 * Overwrites any earlier value with no check, so a null or empty name is stored as given and a
	 * later call simply replaces it. Nothing in this class calls it; the stored value reaches
	 * callers only through getApplicationName.
	 */
	public static void setApplicationName(String applicationName)
	{
		mApplicationName = applicationName;
	}

	/**
	 * Returns whatever setApplicationName stored last, or null if it has never been called in this
	 * class loader; callers that use the result in text or as a key need to handle that null case
	 * themselves.
	 */
	public static String getApplicationName()
	{
		return mApplicationName;
	}
}
