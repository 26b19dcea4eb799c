/*
 * Defines the application's privileges as constants grouped into named categories, records which
 * privileges require or exclude others, and builds sets that look privileges up by name. Static
 * setup runs in a fixed order. The shared category list exists first. Each constant then registers
 * itself through a category held by the nested Categories class. Finally the static block fills
 * the dependency maps and builds the built-in set from every registered category. getInstance()
 * later chooses either that built-in set or one read from a control file at a standard path, and
 * caches the choice; per-category bitmaps come from OR-ing the masks of privileges in a
 * collection.
 */
package com.syrobex.datamodels.user;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static members describe the fixed built-in catalogue. An instance is one name-indexed view of
 * categories and privileges, either the built-in one or one loaded from a control file, and
 * instances are created only inside this class.
 */
public class PrivilegeSet {
    /**
     * Filled only by addCategory, in the order Categories declares its fields; the static block
     * hands it to the built-in instance. It must stay declared above every privilege constant,
     * because static initialisers run in textual order and the first constant's use of Categories
     * calls addCategory, which would otherwise find this field still null.
     */
    private static List<PrivilegeCategory> mDefaultCategories = new ArrayList<PrivilegeCategory>();

    /**
     * Used by the Categories field initialisers. Each call makes a fresh category and appends it,
     * so two calls with one name leave two entries in the list, and the later one wins in the
     * built-in set's name map.
     */
    static PrivilegeCategory addCategory(String name) {
        PrivilegeCategory category = new PrivilegeCategory(name);
        mDefaultCategories.add(category);

        return category;
    }

    /**
     * Reading Categories.GLOBAL here initialises Categories if it is not yet initialised, which
     * registers all of its categories at once. A constant given a mask, such as 0x04 here, carries
     * a bit for its own category's bitmap; masks need only be distinct within one category, so
     * this 0x04 and MOVE_IMAGE's 0x04 do not clash.
     */
    public static final Privilege SEARCH_BY_PATIENT_NAME = Categories.GLOBAL.add("search_by_patient_name", 0x04);
    /**
     * Listed in the dependency map as required by SEARCH_BY_PATIENT_NAME.
     */
    public static final Privilege VIEW_PATIENT_NAME = Categories.GLOBAL.add("view_patient_name", 0x08);
    /**
     * From here the GLOBAL constants use the name-only add overload and carry no mask.
     */
    public static final Privilege MULTIPLE_SESSIONS = Categories.GLOBAL.add("multiple_sessions");
    public static final Privilege EXTERNAL_ACCESS = Categories.GLOBAL.add("external_access");
    public static final Privilege INSTANT_MESSAGING = Categories.GLOBAL.add("instant_messaging");

    /** Allows user to view the images in the image viewer */
    public static final Privilege VIEW_IMAGE = Categories.IMAGE.add("view_image", 0x01);
    /** Allows user to move images */
    public static final Privilege MOVE_IMAGE = Categories.IMAGE.add("move_image", 0x04);
    /**
     * The IMAGE masks are single distinct bits (0x01, 0x04, then 0x10 through 0x80), so, for
     * example, VIEW_IMAGE with FIX_PATIENT_INFO combines to 0x11 with no overlap.
     */
    public static final Privilege FIX_PATIENT_INFO = Categories.IMAGE.add("fix_patient_info", 0x10);
    public static final Privilege DELETE_PATIENT_INFO = Categories.IMAGE.add("delete_patient_info", 0x20);
    public static final Privilege VIEW_TF = Categories.IMAGE.add("view_tf", 0x40);
    public static final Privilege CREATE_TF = Categories.IMAGE.add("create_tf", 0x80);

    /**
     * The rest of the IMAGE group is registered by name alone; getPrivilegeBitmap counts a
     * privilege only when isOldPrivilege reports true.
     */
    public static final Privilege SEND_TO_PACS = Categories.IMAGE.add("send_to_pacs");
    public static final Privilege MOVE_TO_RESTRICTED_AE = Categories.IMAGE.add("move_to_restricted_ae");
    public static final Privilege MOVE_TO_ANY_AE = Categories.IMAGE.add("move_to_any_ae");
    public static final Privilege STUDY_ASSIGNER = Categories.IMAGE.add("study_assigner");
    public static final Privilege EDIT_SERIES = Categories.IMAGE.add("edit_series");
    public static final Privilege TRACE_STUDY = Categories.IMAGE.add("trace_study");
    /**
     * The only key in antiPrivilegeDependenciesMatrix.
     */
    public static final Privilege SEARCH_EXTERNAL_ARCHIVES = Categories.IMAGE.add("search_external_archives");
    /**
     * The lookup name is anonymize_series, not the constant's name, and getPrivilege needs that
     * exact string.
     */
    public static final Privilege ANONYMIZATION = Categories.IMAGE.add("anonymize_series");

    /** Allows user to view the existing reports */
    public static final Privilege VIEW_REPORT = Categories.REPORT.add("view_report", 0x02);

    /** Allows user to edit impressions in the report viewer */
    public static final Privilege MODIFY_REPORT = Categories.REPORT.add("modify_report", 0x04);
    /** Allows user to override report that have been validated */
    public static final Privilege MODIFY_FINAL_REPORT = Categories.REPORT.add("modify_final_report", 0x08);
    /** Allows user to view the reports in the emergency report viewer */
    public static final Privilege VIEW_ER_REPORTS = Categories.REPORT.add("view_er_reports", 0x10);
    /** Allows user to create the reports in the emergency report viewer */
    public static final Privilege CREATE_ER_REPORTS = Categories.REPORT.add("create_er_reports", 0x20);
    /** This privilege controls whether user can validate or not */
    public static final Privilege VALIDATE_STUDY = Categories.REPORT.add("validate_study", 0x40);
    /** This privilege ignores study validation setting. Validators with this privilege can always validate a study */
    public static final Privilege VALIDATE_OVERRIDE = Categories.REPORT.add("validate_override", 0x80);

    /**
     * The REPORT masks keep doubling past 0x80, through 0x100, 0x200, 0x400 and 0x800 up to
     * 0x1000, one bit each and well inside an int.
     */
    public static final Privilege VIEW_EIT_IMPRESSIONS = Categories.REPORT.add("view_eit_impressions", 0x100);
    public static final Privilege MODIFY_EIT_IMPRESSIONS = Categories.REPORT.add("modify_eit_impressions",
            0x200);

    public static final Privilege TRANSCRIBE_REPORT = Categories.REPORT.add("transcribe_report", 0x400);
    public static final Privilege DICTATE_REPORT = Categories.REPORT.add("dictate_report", 0x800);

    public static final Privilege CREATE_ORDER = Categories.REPORT.add("create_order", 0x1000);
    /**
     * From here the REPORT constants are registered by name alone.
     */
    public static final Privilege CREATE_ORDER_FROM_VALIDATION = Categories.REPORT
            .add("create_order_from_validation");
    public static final Privilege MODIFY_ORDER_STATUS = Categories.REPORT.add("modify_order_status");
    public static final Privilege REMOVE_FROM_VALIDATION = Categories.REPORT.add("remove_from_validation");

    public static final Privilege MANAGE_WORKLISTS = Categories.REPORT.add("manage_worklists");
    /** privilege can be used to allow validators to reserve orders it validates that are not assigned to anyone */
    public static final Privilege RESERVE_WORKLIST_ITEM = Categories.REPORT.add("reserve_worklist_item");
    /**
     * Required by AUTO_CRITICAL_RESULTS_OWNERSHIP in the dependency map.
     */
    public static final Privilege CRITICAL_RESULTS_WORKLIST = Categories.REPORT
            .add("critical_results_worklist");
    public static final Privilege COMPLETE_AND_ASSIGN_ORDER = Categories.REPORT
            .add("complete_and_assign_order");
    public static final Privilege PROXY_SIGN = Categories.REPORT.add("proxy_sign");

    public static final Privilege MANAGE_MMODAL_DICTIONARY = Categories.REPORT.add("manage_mmodal_dictionary");
    public static final Privilege MANAGE_TRANSCRIPTIONIST_WORKLISTS = Categories.REPORT
            .add("manage_transcriptionist_worklists");
    public static final Privilege RESERVE_TRANSCRIPTIONIST_WORKLIST_ITEM = Categories.REPORT
            .add("reserve_transcriptionist_worklist_item");
    public static final Privilege VIEW_NOTES = Categories.REPORT.add("view_notes");
    public static final Privilege MODIFY_NOTES = Categories.REPORT.add("modify_notes");

    /**
     * Mapped as needing CRITICAL_RESULTS_WORKLIST from this same category.
     */
    public static final Privilege AUTO_CRITICAL_RESULTS_OWNERSHIP = Categories.REPORT
            .add("auto_critical_results_ownership");

    public static final Privilege VIEW_BILLING = Categories.REPORT.add("view_billing");

    public static final Privilege RADIOLOGIST_INSIGHTS_DASHBOARD = Categories.REPORT
            .add("radiologist_insights_dashboard");
    public static final Privilege TEAM_INSIGHTS_DASHBOARD = Categories.REPORT.add("team_insights_dashboard");

    /**
     * The ADMIN constants are all registered by name alone. MANAGE_WORKLIST_FILTERS among them is
     * mapped as requiring MANAGE_PROFILE_TEMPLATES from the melvavo_features category.
     */
    public static final Privilege MANAGE_IPMON = Categories.ADMIN.add("manage_ipmon");
    public static final Privilege VIEW_STATISTICS = Categories.ADMIN.add("view_statistics");
    public static final Privilege MANAGE_QUEUES = Categories.ADMIN.add("manage_queues");
    public static final Privilege VIEW_TRANSFER_REPORTS = Categories.ADMIN.add("view_transfer_reports");
    public static final Privilege MANAGE_MODALITY_WORKLISTS = Categories.ADMIN.add("manage_modality_worklists");
    public static final Privilege MANAGE_REPORTS = Categories.ADMIN.add("manage_reports");
    public static final Privilege MANAGE_REPORT_TEMPLATES = Categories.ADMIN.add("manage_report_templates");
    /**
     * The lookup name is the shortened manage_report_distrib, not the constant's name.
     */
    public static final Privilege MANAGE_REPORT_DISTRIBUTION = Categories.ADMIN.add("manage_report_distrib");
    public static final Privilege MANAGE_WORKLIST_FILTERS = Categories.ADMIN.add("manage_worklist_filters");
    public static final Privilege CRITICAL_RESULTS_ACTIVITY = Categories.ADMIN.add("critical_results_activity");
    public static final Privilege PATIENT_MERGE = Categories.ADMIN.add("patient_merge");
    public static final Privilege EDIT_JASPER_REPORTS = Categories.ADMIN.add("edit_jasper_reports");
    public static final Privilege VIEW_JASPER_REPORTS = Categories.ADMIN.add("view_jasper_reports");
    public static final Privilege VIEW_PACS_REPORTS = Categories.ADMIN.add("view_pacs_reports");
    public static final Privilege MANAGE_DICOM_ENTITIES = Categories.ADMIN.add("manage_dicom_entities");
    public static final Privilege ADVANCED_DICOM_CONFIG = Categories.ADMIN.add("advanced_dicom_config");
    public static final Privilege MANAGE_AUTOROUTING = Categories.ADMIN.add("manage_autorouting");
    public static final Privilege MANAGE_DICOM_PREFETCH = Categories.ADMIN.add("manage_dicom_prefetch");
    public static final Privilege MANAGE_RIS_PREFETCH = Categories.ADMIN.add("manage_ris_prefetch");
    public static final Privilege MANAGE_JPEG_PRESETS = Categories.ADMIN.add("manage_jpeg_presets");
    public static final Privilege MANAGE_PEER_REVIEWS = Categories.ADMIN.add("manage_peer_reviews");
    public static final Privilege MANAGE_IMAGE_QUALITY_REVIEWS = Categories.ADMIN.add("manage_image_quality_reviews");
    public static final Privilege MANAGE_STUDY_CLASSIFIER = Categories.ADMIN.add("manage_study_classifier");
    public static final Privilege MANAGE_REGIONAL_ARCHIVE = Categories.ADMIN.add("manage_regional_archive");
    public static final Privilege CUSTOMIZE_CRITICAL_RESULTS = Categories.ADMIN.add("customize_critical_results");
    public static final Privilege MANAGE_ORDER_SELECTION_RULES = Categories.ADMIN.add("manage_order_selection_rules");
    public static final Privilege MANAGE_PROCEDURE_CODES = Categories.ADMIN.add("manage_procedure_codes");
    public static final Privilege MANAGE_USERS = Categories.ADMIN.add("manage_users");
    public static final Privilege AUDIT_USERS = Categories.ADMIN.add("audit_users");
    public static final Privilege CUSTOMIZE_USER_FORMS = Categories.ADMIN.add("customize_user_forms");

    /**
     * GRANT_STUDY_ACCESS is also required by THREEDMEDICAL. Below it, SELF_SERVE_ACCESS and
     * ALL_ACCESS_SEARCH are mapped as requiring STUDY_ACCESS_RESTRICTIONS, and
     * SELF_SERVE_AUGMENTED_ACCESS as requiring SELF_SERVE_ACCESS.
     */
    public static final Privilege GRANT_STUDY_ACCESS = Categories.PRIVACY.add("grant_study_access");
    public static final Privilege SELF_SERVE_ACCESS = Categories.PRIVACY.add("self_serve_access");
    public static final Privilege SELF_SERVE_AUGMENTED_ACCESS = Categories.PRIVACY
            .add("self_serve_augmented_access");
    public static final Privilege ALL_ACCESS_SEARCH = Categories.PRIVACY.add("all_access_search");
    public static final Privilege MANAGE_CONFIDENTIAL_ORDERS = Categories.PRIVACY.add("manage_confidential_orders");

    /**
     * This category holds THIRD_PARTY_RIS and THIRD_PARTY_VIEWER, one of which each THIRD_PARTY
     * constant is mapped to require.
     */
    public static final Privilege THUMBNAILS = Categories.MELVAVO_FEATURES.add("thumbnails");
    public static final Privilege ADVANCED_LAYOUT_MGMT = Categories.MELVAVO_FEATURES
            .add("advanced_layout_mgmt");
    public static final Privilege BASIC_3D = Categories.MELVAVO_FEATURES.add("basic_3d");
    /**
     * Also reachable under the alias third_party_3d_viewer, which the constructor adds to every
     * set.
     */
    public static final Privilege THIRD_PARTY_VIEWER = Categories.MELVAVO_FEATURES
            .add("third_party_viewer");
    public static final Privilege THIRD_PARTY_RIS = Categories.MELVAVO_FEATURES
            .add("third_party_ris");
    public static final Privilege ANNOTATIONS = Categories.MELVAVO_FEATURES.add("annotations");
    public static final Privilege KEY_IMAGES = Categories.MELVAVO_FEATURES.add("key_images");
    public static final Privilege STUDY_VIEWED_STATUS = Categories.MELVAVO_FEATURES
            .add("study_viewed_status");
    public static final Privilege VIEW_TEACHING_FILES = Categories.MELVAVO_FEATURES
            .add("view_teaching_files");
    /**
     * Mapped as requiring VIEW_TEACHING_FILES.
     */
    public static final Privilege EDIT_TEACHING_FILES = Categories.MELVAVO_FEATURES
            .add("edit_teaching_files");
    public static final Privilege EXPORT_DICOM = Categories.MELVAVO_FEATURES.add("export_dicom");

    public static final Privilege LONG_TERM_DISK_CACHING = Categories.MELVAVO_FEATURES
            .add("long_term_disk_caching");
    public static final Privilege AUTOMATIC_LOGIN = Categories.MELVAVO_FEATURES.add("automatic_login");
    public static final Privilege DICOM_PRINT = Categories.MELVAVO_FEATURES.add("dicom_print");
    public static final Privilege DICOM_SITE_LICENSE = Categories.MELVAVO_FEATURES
            .add("dicom_site_license");
    public static final Privilege SAVE_PRESENTATION_STATE = Categories.MELVAVO_FEATURES
            .add("save_presentation_state");

    /**
     * Required by the ADMIN privilege MANAGE_WORKLIST_FILTERS.
     */
    public static final Privilege MANAGE_PROFILE_TEMPLATES = Categories.MELVAVO_FEATURES
            .add("manage_profile_templates");

    public static final Privilege REPORTING_WORKLIST = Categories.MELVAVO_FEATURES
            .add("reporting_worklist");

    public static final Privilege CONVERGENT_IMAGE_FUSION = Categories.MELVAVO_FEATURES
            .add("convergent_image_fusion");

    /** Allows user to perform peer reviews in MelvaVo */
    public static final Privilege PERFORM_PEER_REVIEW = Categories.MELVAVO_FEATURES
            .add("perform_peer_reviews");
    public static final Privilege PERFORM_IMAGE_QUALITY_REVIEW = Categories.MELVAVO_FEATURES
            .add("perform_image_quality_reviews");

    /**
     * The lookup name is message_broadcasting, in the reverse word order from the constant.
     */
    public static final Privilege BROADCASTING_MESSAGES = Categories.MELVAVO_FEATURES
            .add("message_broadcasting");

    public static final Privilege COMMUNICATE_CRITICAL_RESULTS = Categories.MELVAVO_FEATURES
            .add("communicate_critical_results");

    public static final Privilege ENABLE_MAMMOGRAPHY_FEATURES = Categories.MELVAVO_FEATURES
            .add("enable_mammography_features");

    public static final Privilege MAC_CLIENT = Categories.MELVAVO_FEATURES
            .add("mac_client");

    public static final Privilege WORKLIST_OVERVIEW_TAB = Categories.MELVAVO_FEATURES
            .add("worklist_overview_tab");

    public static final Privilege STUDY_TAGGING = Categories.MELVAVO_FEATURES
            .add("study_tagging");

    /**
     * Each THIRD_PARTY constant is a key in privilegeDependenciesMatrix and requires
     * THIRD_PARTY_RIS or THIRD_PARTY_VIEWER; THREEDMEDICAL needs GRANT_STUDY_ACCESS as well.
     */
    public static final Privilege BIRADS = Categories.THIRD_PARTY.add("birads");
    public static final Privilege CERNER_VDI = Categories.THIRD_PARTY.add("cerner_vdi");
    public static final Privilege CLICKVIEW = Categories.THIRD_PARTY.add("clickview");
    public static final Privilege COMRAD = Categories.THIRD_PARTY.add("comrad");
    public static final Privilege CORRIDOR4DM = Categories.THIRD_PARTY.add("corridor4dm");
    public static final Privilege DYNACAD = Categories.THIRD_PARTY.add("dynacad");
    public static final Privilege WORKLIST_ENHANCED_VIEWER = Categories.THIRD_PARTY.add(
            "worklist_enhanced_viewer");
    public static final Privilege EPIC = Categories.THIRD_PARTY.add("epic");
    public static final Privilege EPIC_PEER_REVIEW = Categories.THIRD_PARTY.add("epic_peer_review");
    public static final Privilege ORION_HEALTH_CONNECT_SOUTH = Categories.THIRD_PARTY
            .add("orion_health_connect_south");
    /**
     * The lookup name is joint_legacy_viewer, not jlv.
     */
    public static final Privilege JLV = Categories.THIRD_PARTY.add("joint_legacy_viewer");
    public static final Privilege MERGE_CAD_STREAM = Categories.THIRD_PARTY.add("merge_cad_stream");
    public static final Privilege MERGE_CARDIO = Categories.THIRD_PARTY.add("merge_cardio");
    public static final Privilege MIM_VISTA = Categories.THIRD_PARTY.add("mim_vista");
    public static final Privilege PEER_VUE = Categories.THIRD_PARTY.add("peer_vue");
    public static final Privilege PENRAD = Categories.THIRD_PARTY.add("penrad");
    public static final Privilege POWERJACKET = Categories.THIRD_PARTY.add("powerjacket");
    public static final Privilege KAILO_SONOREVIEW = Categories.THIRD_PARTY.add("kailo_sonoreview");
    public static final Privilege PRIMORDIAL = Categories.THIRD_PARTY.add("primordial");
    public static final Privilege SEGAMI = Categories.THIRD_PARTY.add("segami");
    public static final Privilege SUSBA = Categories.THIRD_PARTY.add("susba");
    /**
     * The name keeps its capital R; mPrivileges is a HashMap keyed by string, so lookups are
     * case-sensitive and terarecon would miss.
     */
    public static final Privilege TERARECON = Categories.THIRD_PARTY.add("teraRecon");
    public static final Privilege VOXAR3D = Categories.THIRD_PARTY.add("voxar3d");
    /**
     * Looked up as three_d_medical; its dependency list holds two privileges from different
     * categories.
     */
    public static final Privilege THREEDMEDICAL = Categories.THIRD_PARTY.add("three_d_medical");
    public static final Privilege ZEBRA = Categories.THIRD_PARTY.add("zebra");
    public static final Privilege MCKESSON = Categories.THIRD_PARTY.add("mckesson");

    /**
     * ADD_SCANNED_DOCUMENTS is mapped as requiring both VIEW and DELETE, while DELETE and EDIT
     * each require VIEW only.
     */
    public static final Privilege VIEW_SCANNED_DOCUMENTS = Categories.DOCUMENTS_SCANNING
            .add("view_scanned_documents");
    public static final Privilege ADD_SCANNED_DOCUMENTS = Categories.DOCUMENTS_SCANNING
            .add("add_scanned_documents");
    public static final Privilege DELETE_SCANNED_DOCUMENTS = Categories.DOCUMENTS_SCANNING
            .add("delete_scanned_documents");
    public static final Privilege EDIT_SCANNED_DOCUMENTS = Categories.DOCUMENTS_SCANNING
            .add("edit_scanned_documents");

    // The following are restrictions
    public static final Privilege DISABLE_SEARCH_TOOL = Categories.RESTRICTIONS.add("disable_search_tool");
    /**
     * Required by SELF_SERVE_ACCESS and ALL_ACCESS_SEARCH in the dependency map.
     */
    public static final Privilege STUDY_ACCESS_RESTRICTIONS = Categories.RESTRICTIONS
            .add("study_access_restrictions");
    public static final Privilege PRELIMINARY_REPORT_RESTRICTION = Categories.RESTRICTIONS
            .add("preliminary_report_restriction");
    public static final Privilege EMERGENCY_IMPRESSION_RESTRICTION = Categories.RESTRICTIONS
            .add("emergency_impression_restriction");
    public static final Privilege LIMIT_TO_CASE_VIEWER = Categories.RESTRICTIONS.add("limit_to_case_viewer");
    /**
     * The lookup string says locked, while the constant says LOCK.
     */
    public static final Privilege HIDE_ORDERS_LOCK_OR_RESERVED_BY_OTHERS = Categories.RESTRICTIONS
            .add("hide_orders_locked_or_reserved_by_others");
    /**
     * The one privilege listed as not combinable with SEARCH_EXTERNAL_ARCHIVES; its lookup name is
     * dicom_extern_restrictions.
     */
    public static final Privilege RESTRICT_DICOM_EXTERN_FOR_INTELECONNECT = Categories.RESTRICTIONS
            .add("dicom_extern_restrictions");
    /**
     * The lookup names here and below are shortened forms of the constant names.
     */
    public static final Privilege RESTRICT_ACCESS_TO_UNASSIGNED_OR_ASSIGNED_TO_OTHERS = Categories.RESTRICTIONS
            .add("restrict_unassigned_or_assigned_to_other");
    public static final Privilege DISABLE_SEND_TO_TRANSCRIPTION_IN_MULTI_METHOD_REPORTING = Categories.RESTRICTIONS
            .add("disable_send_to_transcription_in_mmr");
    public static final Privilege PREVENT_ACCESS_TO_INTELEBROWSER = Categories.RESTRICTIONS
            .add("prevent_access_to_intelebrowser");

    /**
     * ENHANCED_VIEWER below is mapped as requiring VIEW_NON_KEY_IMAGES from this same group; it is
     * a separate key from the THIRD_PARTY constant WORKLIST_ENHANCED_VIEWER.
     */
    public static final Privilege PORTAL_ACCESS = Categories.INTELECONNECT.add("portal_access");
    public static final Privilege VIEW_NON_KEY_IMAGES = Categories.INTELECONNECT.add("view_non_key_images");
    public static final Privilege ACCESS_TO_AUDIO_REPORTS = Categories.INTELECONNECT
            .add("access_to_audio_reports");
    public static final Privilege ON_REFER_STUDIES = Categories.INTELECONNECT.add("on_refer_studies");
    public static final Privilege LAUNCH_MELVAVO = Categories.INTELECONNECT.add("launch_melvavo");
    public static final Privilege LAUNCH_MEDCURRENT = Categories.INTELECONNECT.add("launch_medcurrent");
    public static final Privilege ENHANCED_VIEWER = Categories.INTELECONNECT.add("enhanced_viewer");
    public static final Privilege MOBILE_ENHANCED_VIEWER = Categories.INTELECONNECT
            .add("mobile_enhanced_viewer");

    /**
     * AUTO_OWNERSHIP here is distinct from the REPORT constant AUTO_CRITICAL_RESULTS_OWNERSHIP and
     * has no dependency entry.
     */
    public static final Privilege TECH_PORTAL_ACCESS = Categories.TECH_PORTAL.add("tech_portal_access");
    public static final Privilege ATC_PORTAL_ACCESS = Categories.ATC_PORTAL.add("atc_portal_access");
    public static final Privilege AUTO_OWNERSHIP = Categories.ATC_PORTAL.add("auto_ownership");

    public static final Privilege PANORAMA_ACCESS = Categories.PANORAMA.add("panorama_access");
    public static final Privilege PANORAMA_ENABLE_RELATED_STUDIES = Categories.PANORAMA
            .add("panorama_enable_related_studies");

    public static final Privilege MODIFY_WORKSHEETS_PRE_COMPLETED = Categories.WORKSHEETS
            .add("modify_worksheets_pre_completed");
    public static final Privilege MODIFY_WORKSHEETS_COMPLETED = Categories.WORKSHEETS
            .add("modify_worksheets_completed");
    public static final Privilege DELETE_WORKSHEETS_COMPLETED = Categories.WORKSHEETS
            .add("delete_worksheets_completed");

    /**
     * CUSTOM, like RESTRICTIONS, is dropped by getPrivilegeCategories.
     */
    public static final Privilege MULTI_FACTOR_AUTHENTICATION = Categories.CUSTOM
            .add("multi_factor_authentication");

    /**
     * Unlike every other constant, this one is built directly with the Privilege constructor
     * rather than through Categories.GLOBAL.add; getDummyPrivilege builds privileges the same way.
     */
    public static final Privilege UNKNOWN = new Privilege("XXX_unknown", Categories.GLOBAL, -1);

    /**
     * Probed by getInstance(); the file's existence alone decides between loading it and using the
     * built-in set.
     */
    private static final String STANDARD_PRIVILEGE_FILE = "/usr/local/tools/control_files/privileges/UserPrivileges.cfg";

    /**
     * One direct-requirement list per dependent privilege. The static block creates and fills each
     * list and then stores it in privilegeDependenciesMatrix, and that block is the only code here
     * that reads these fields.
     */
    private static List<Privilege> patientNameSearchDependencies;
    private static List<Privilege> editTeachingFilesDependencies;
    private static List<Privilege> selfServeAccessDependencies;
    private static List<Privilege> selfServeAugmentedAccessDependencies;
    private static List<Privilege> allAccessSearchDependencies;
    private static List<Privilege> manageWorklistFiltersDependencies;
    private static List<Privilege> addScannedDocDependencies;
    private static List<Privilege> deleteScannedDocDependencies;
    private static List<Privilege> editScannedDocDependencies;
    private static List<Privilege> biradsDependencies;
    private static List<Privilege> cernerVDIDependencies;
    private static List<Privilege> clickViewDependencies;
    private static List<Privilege> comradDependencies;
    private static List<Privilege> corridor4dmDependencies;
    private static List<Privilege> dynaCadDependencies;
    private static List<Privilege> epicDependencies;
    private static List<Privilege> epicPeerReviewDependencies;
    private static List<Privilege> jlvDependencies;
    private static List<Privilege> healthConnectDependencies;
    private static List<Privilege> mergeCadStreamDependencies;
    private static List<Privilege> mcKessonDependencies;
    private static List<Privilege> mergeCardioDependencies;
    private static List<Privilege> mimVistaDependencies;
    private static List<Privilege> peerVueDependencies;
    private static List<Privilege> penRadDependencies;
    private static List<Privilege> powerJacketDependencies;
    private static List<Privilege> primordialDependencies;
    private static List<Privilege> segamiDependencies;
    private static List<Privilege> susbaDependencies;
    private static List<Privilege> teraReconDependencies;
    private static List<Privilege> sonoReviewDependencies;
    private static List<Privilege> voxar3dDependencies;
    private static List<Privilege> ownCriticalResultDependencies;
    private static List<Privilege> threeDMedicalDependencies;
    private static List<Privilege> enhancedViewerDependencies;
    private static List<Privilege> worklistEnhancedViewerDependencies;
    private static List<Privilege> zebraDependencies;

    /**
     * Maps a privilege to the privileges it needs, one level deep. SELF_SERVE_AUGMENTED_ACCESS
     * lists SELF_SERVE_ACCESS, whose own entry lists STUDY_ACCESS_RESTRICTIONS, so following the
     * full chain takes two lookups. The keys are the constants above, so a lookup with a different
     * Privilege object depends on Privilege's equals and hashCode.
     */
    public static HashMap<Privilege, List<Privilege>> privilegeDependenciesMatrix;

    /**
     * Returns the shared map itself, so any change made through it is seen by every caller and by
     * getPrivilegeDependency.
     */
    public static HashMap<Privilege, List<Privilege>> getPrivilegeDependenciesMatrix() {
        return privilegeDependenciesMatrix;
    }

    // anti privileges - combination of privileges that cannot be assigned at the same time.
    private static List<Privilege> searchExternalArchivesAntiDependencies;

    /**
     * Maps a privilege to those it may not be combined with. Its single entry pairs
     * SEARCH_EXTERNAL_ARCHIVES with RESTRICT_DICOM_EXTERN_FOR_INTELECONNECT, and only the first is
     * a key, so checking from the other side means scanning the values.
     */
    public static Map<Privilege, List<Privilege>> antiPrivilegeDependenciesMatrix;

    /**
     * Returns the live map, not a copy.
     */
    public static Map<Privilege, List<Privilege>> getAntiPrivilegeDependenciesMatrix() {
        return antiPrivilegeDependenciesMatrix;
    }

    /**
     * Resolves the name through the default set from getInstance(), which may load the control
     * file on first use and throws RuntimeException if that fails. It returns null both for an
     * unknown name, after getPrivilege logs a warning, and for a known privilege with no entry.
     * With the built-in set, birads gives the shared list holding THIRD_PARTY_RIS, while
     * view_image gives null.
     */
    public static List<Privilege> getPrivilegeDependency(String privName) {
        List<Privilege> privList = null;
        Privilege priv = PrivilegeSet.getInstance().getPrivilege(privName);
        if (priv != null) {
            privList = privilegeDependenciesMatrix.get(priv);
        }

        return privList;
    }

    static {
    	// Each list is filled here and then stored by reference in the map, so a later add to one
    	// of these lists also changes that map entry.
    	patientNameSearchDependencies = new ArrayList<Privilege>();
        patientNameSearchDependencies.add(VIEW_PATIENT_NAME);

        editTeachingFilesDependencies = new ArrayList<Privilege>();
        editTeachingFilesDependencies.add(VIEW_TEACHING_FILES);

        selfServeAccessDependencies = new ArrayList<Privilege>();
        selfServeAccessDependencies.add(STUDY_ACCESS_RESTRICTIONS);

        selfServeAugmentedAccessDependencies = new ArrayList<Privilege>();
        selfServeAugmentedAccessDependencies.add(SELF_SERVE_ACCESS);

        allAccessSearchDependencies = new ArrayList<Privilege>();
        allAccessSearchDependencies.add(STUDY_ACCESS_RESTRICTIONS);

        manageWorklistFiltersDependencies = new ArrayList<Privilege>();
        manageWorklistFiltersDependencies.add(MANAGE_PROFILE_TEMPLATES);

        addScannedDocDependencies = new ArrayList<Privilege>();
        addScannedDocDependencies.add(VIEW_SCANNED_DOCUMENTS);
        // Adding documents requires the delete privilege as well as view.
        addScannedDocDependencies.add(DELETE_SCANNED_DOCUMENTS);

        deleteScannedDocDependencies = new ArrayList<Privilege>();
        deleteScannedDocDependencies.add(VIEW_SCANNED_DOCUMENTS);

        editScannedDocDependencies = new ArrayList<Privilege>();
        editScannedDocDependencies.add(VIEW_SCANNED_DOCUMENTS);

        biradsDependencies = new ArrayList<Privilege>();
        biradsDependencies.add(THIRD_PARTY_RIS);

        cernerVDIDependencies = new ArrayList<Privilege>();
        cernerVDIDependencies.add(THIRD_PARTY_RIS);

        clickViewDependencies = new ArrayList<Privilege>();
        clickViewDependencies.add(THIRD_PARTY_RIS);

        comradDependencies = new ArrayList<Privilege>();
        comradDependencies.add(THIRD_PARTY_RIS);

        corridor4dmDependencies = new ArrayList<Privilege>();
        corridor4dmDependencies.add(THIRD_PARTY_VIEWER);

        dynaCadDependencies = new ArrayList<Privilege>();
        dynaCadDependencies.add(THIRD_PARTY_VIEWER);

        epicDependencies = new ArrayList<Privilege>();
        epicDependencies.add(THIRD_PARTY_RIS);

        epicPeerReviewDependencies = new ArrayList<Privilege>();
        epicPeerReviewDependencies.add(THIRD_PARTY_RIS);

        jlvDependencies = new ArrayList<Privilege>();
        jlvDependencies.add(THIRD_PARTY_RIS);

        healthConnectDependencies = new ArrayList<Privilege>();
        healthConnectDependencies.add(THIRD_PARTY_VIEWER);

        mergeCadStreamDependencies = new ArrayList<Privilege>();
        mergeCadStreamDependencies.add(THIRD_PARTY_VIEWER);

        mcKessonDependencies = new ArrayList<Privilege>();
        mcKessonDependencies.add(THIRD_PARTY_VIEWER);

        mergeCardioDependencies = new ArrayList<Privilege>();
        mergeCardioDependencies.add(THIRD_PARTY_VIEWER);

        mimVistaDependencies = new ArrayList<Privilege>();
        mimVistaDependencies.add(THIRD_PARTY_VIEWER);

        peerVueDependencies = new ArrayList<Privilege>();
        peerVueDependencies.add(THIRD_PARTY_VIEWER);

        penRadDependencies = new ArrayList<Privilege>();
        penRadDependencies.add(THIRD_PARTY_VIEWER);

        powerJacketDependencies = new ArrayList<Privilege>();
        powerJacketDependencies.add(THIRD_PARTY_VIEWER);

        primordialDependencies = new ArrayList<Privilege>();
        primordialDependencies.add(THIRD_PARTY_VIEWER);

        segamiDependencies = new ArrayList<Privilege>();
        segamiDependencies.add(THIRD_PARTY_VIEWER);

        susbaDependencies = new ArrayList<Privilege>();
        susbaDependencies.add(THIRD_PARTY_VIEWER);

        teraReconDependencies = new ArrayList<Privilege>();
        teraReconDependencies.add(THIRD_PARTY_VIEWER);

        sonoReviewDependencies = new ArrayList<Privilege>();
        sonoReviewDependencies.add(THIRD_PARTY_VIEWER);

        voxar3dDependencies = new ArrayList<Privilege>();
        voxar3dDependencies.add(THIRD_PARTY_VIEWER);

        ownCriticalResultDependencies = new ArrayList<Privilege>();
        ownCriticalResultDependencies.add(CRITICAL_RESULTS_WORKLIST);

        // THREEDMEDICAL needs privileges from two categories: GRANT_STUDY_ACCESS from privacy and
        // THIRD_PARTY_VIEWER from melvavo_features.
        threeDMedicalDependencies = new ArrayList<Privilege>();
        threeDMedicalDependencies.add(GRANT_STUDY_ACCESS);
        threeDMedicalDependencies.add(THIRD_PARTY_VIEWER);

        enhancedViewerDependencies = new ArrayList<Privilege>();
        enhancedViewerDependencies.add(VIEW_NON_KEY_IMAGES);

        worklistEnhancedViewerDependencies = new ArrayList<Privilege>();
        worklistEnhancedViewerDependencies.add(THIRD_PARTY_VIEWER);

        zebraDependencies = new ArrayList<Privilege>();
        zebraDependencies.add(THIRD_PARTY_VIEWER);

        // Filled once here, keyed on the constants; reusing a key would replace the earlier list
        // rather than merge the two.
        privilegeDependenciesMatrix = new HashMap<Privilege, List<Privilege>>();
        privilegeDependenciesMatrix.put(SEARCH_BY_PATIENT_NAME, patientNameSearchDependencies);
        privilegeDependenciesMatrix.put(EDIT_TEACHING_FILES, editTeachingFilesDependencies);
        privilegeDependenciesMatrix.put(SELF_SERVE_ACCESS, selfServeAccessDependencies);
        privilegeDependenciesMatrix.put(SELF_SERVE_AUGMENTED_ACCESS, selfServeAugmentedAccessDependencies);
        privilegeDependenciesMatrix.put(ALL_ACCESS_SEARCH, allAccessSearchDependencies);
        privilegeDependenciesMatrix.put(MANAGE_WORKLIST_FILTERS, manageWorklistFiltersDependencies);
        privilegeDependenciesMatrix.put(BIRADS, biradsDependencies);
        privilegeDependenciesMatrix.put(CERNER_VDI, cernerVDIDependencies);
        privilegeDependenciesMatrix.put(CLICKVIEW, clickViewDependencies);
        privilegeDependenciesMatrix.put(COMRAD, comradDependencies);
        privilegeDependenciesMatrix.put(CORRIDOR4DM, corridor4dmDependencies);
        privilegeDependenciesMatrix.put(DYNACAD, dynaCadDependencies);
        privilegeDependenciesMatrix.put(EPIC, epicDependencies);
        privilegeDependenciesMatrix.put(EPIC_PEER_REVIEW, epicPeerReviewDependencies);
        privilegeDependenciesMatrix.put(ORION_HEALTH_CONNECT_SOUTH, healthConnectDependencies);
        privilegeDependenciesMatrix.put(JLV, jlvDependencies);
        privilegeDependenciesMatrix.put(MERGE_CAD_STREAM, mergeCadStreamDependencies);
        privilegeDependenciesMatrix.put(MERGE_CARDIO, mergeCardioDependencies);
        privilegeDependenciesMatrix.put(MIM_VISTA, mimVistaDependencies);
        privilegeDependenciesMatrix.put(PEER_VUE, peerVueDependencies);
        privilegeDependenciesMatrix.put(PENRAD, penRadDependencies);
        privilegeDependenciesMatrix.put(POWERJACKET, powerJacketDependencies);
        privilegeDependenciesMatrix.put(KAILO_SONOREVIEW, sonoReviewDependencies);
        privilegeDependenciesMatrix.put(PRIMORDIAL, primordialDependencies);
        privilegeDependenciesMatrix.put(SEGAMI, segamiDependencies);
        privilegeDependenciesMatrix.put(SUSBA, susbaDependencies);
        privilegeDependenciesMatrix.put(TERARECON, teraReconDependencies);
        privilegeDependenciesMatrix.put(VOXAR3D, voxar3dDependencies);
        privilegeDependenciesMatrix.put(THREEDMEDICAL, threeDMedicalDependencies);
        privilegeDependenciesMatrix.put(ADD_SCANNED_DOCUMENTS, addScannedDocDependencies);
        privilegeDependenciesMatrix.put(DELETE_SCANNED_DOCUMENTS, deleteScannedDocDependencies);
        privilegeDependenciesMatrix.put(EDIT_SCANNED_DOCUMENTS, editScannedDocDependencies);
        privilegeDependenciesMatrix.put(WORKLIST_ENHANCED_VIEWER, worklistEnhancedViewerDependencies);
        privilegeDependenciesMatrix.put(MCKESSON, mcKessonDependencies);
        privilegeDependenciesMatrix.put(ZEBRA, zebraDependencies);
        privilegeDependenciesMatrix.put(AUTO_CRITICAL_RESULTS_OWNERSHIP, ownCriticalResultDependencies);
        privilegeDependenciesMatrix.put(ENHANCED_VIEWER, enhancedViewerDependencies);

        // set up anti dependency priv collections
        searchExternalArchivesAntiDependencies = new ArrayList<Privilege>();
        // The first key's list gives the privileges that cannot be held together with it.
        searchExternalArchivesAntiDependencies.add(RESTRICT_DICOM_EXTERN_FOR_INTELECONNECT);

        antiPrivilegeDependenciesMatrix = new HashMap<Privilege, List<Privilege>>();
        antiPrivilegeDependenciesMatrix.put(SEARCH_EXTERNAL_ARCHIVES, searchExternalArchivesAntiDependencies);

        // Runs last, so every constant and category exists by now. mBuiltinInstance is declared
        // further down with no initialiser; giving it one there would run after this block and
        // overwrite the built-in set, because static initialisers execute in textual order.
        mBuiltinInstance = new PrivilegeSet(mDefaultCategories);
    }


    /**
     * Set only by the static block above; it holds every Categories category in declaration order.
     */
    private static PrivilegeSet mBuiltinInstance;
    /**
     * Chosen lazily by getInstance(). It stays null until a call succeeds, so a failed load is
     * tried again on the next call.
     */
    private static PrivilegeSet mDefaultInstance;

    /**
     * Category name to category, in insertion order, so getAllCategories returns them in the order
     * given to the constructor.
     */
    private Map<String, PrivilegeCategory> mCategories;
    /**
     * Privilege name to privilege across all categories; a name used in two categories keeps only
     * the later one.
     */
    private Map<String, Privilege> mPrivileges;

    /**
     * Builds a privilege set from the given categories.
     *
     * @param categories the categories and their privileges
     */
    private PrivilegeSet(List<PrivilegeCategory> categories) {
    	// Collections.synchronizedMap locks single calls such as get and put, but iterating over
    	// values() is not locked by it.
    	mCategories = Collections.synchronizedMap(new LinkedHashMap<String, PrivilegeCategory>());
    	mPrivileges = Collections.synchronizedMap(new HashMap<String, Privilege>());
        for (PrivilegeCategory category : categories) {
            mCategories.put(category.getName(), category);
            for (Privilege privilege : category) {
                mPrivileges.put(privilege.getName(), privilege);
            }
        }
        // Added after the loop, so in every set this alias maps to the built-in THIRD_PARTY_VIEWER
        // constant, including sets loaded from a control file, and it replaces any privilege of
        // that name read from the file.
        mPrivileges.put("third_party_3d_viewer", THIRD_PARTY_VIEWER);
    }

    /**
     * Marks a control-file section as a category; its nine characters are stripped, so section
     * CATEGORY-report becomes category report.
     */
    static final String CONTROL_FILE_CATEGORY_PREFIX = "CATEGORY-";

    /**
     * Returns the set built from the constants, whatever the control file holds.
     */
    static PrivilegeSet getBuiltinInstance() {
    	return mBuiltinInstance;
    }

    /**
     * Makes one new category per matching section and one privilege per key in it, with the value
     * parsed by Integer.decode: 0x10 and 16 both give 16, and a leading zero means octal, so 010
     * gives 8. A value that is not a number throws the unchecked NumberFormatException. The result
     * holds only the file's categories plus the third_party_3d_viewer alias.
     */
    static PrivilegeSet getInstance(String controlfilename) throws ControlFileException {
        ControlFile file = new ControlFile(controlfilename);
        // Read has to come before the section queries below; any ControlFileException passes to
        // the caller.
        file.Read();

        List<String> sections = file.GetSectionsStartingWith(CONTROL_FILE_CATEGORY_PREFIX);
        List<PrivilegeCategory> categories = new ArrayList<PrivilegeCategory>(sections.size());

        for (String s : sections) {
            String name = s.substring(CONTROL_FILE_CATEGORY_PREFIX.length());
            PrivilegeCategory category = new PrivilegeCategory(name);
            // get the section
            Map<String, String> map = file.GetSectionOrdered(s);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // The key becomes the privilege name and the decoded value its mask.
                category.add(entry.getKey(), Integer.decode(entry.getValue()));
            }
            categories.add(category);
        }

        return new PrivilegeSet(categories);
    }

    // fall back on the builtin set when no control file was found
    public static synchronized PrivilegeSet getInstance() {
    	// The whole method is synchronized, so concurrent first calls load only once. Later calls
    	// return the cached set and never see changes to the file.
    	if (mDefaultInstance == null) {

    		File coFile = new File(STANDARD_PRIVILEGE_FILE);
    		// Only a missing file falls back to the built-in set; a file that exists but fails to
    		// load makes this call throw instead.
    		if (!coFile.exists()){
    			mDefaultInstance = getBuiltinInstance();
    		} else {
    			try {
    				mDefaultInstance = PrivilegeSet.getInstance(STANDARD_PRIVILEGE_FILE);
    			} catch (ControlFileException e) {
    				// Wrapped in an unchecked exception so callers need no throws clause;
    				// mDefaultInstance stays null afterwards.
    				throw new RuntimeException(e);
    			}
    		}
    	}
    	return mDefaultInstance;
    }

    /**
     * Returns the live values view of mPrivileges, not a copy, in hash order. In the built-in set
     * THIRD_PARTY_VIEWER appears twice, once under its own name and once under the alias.
     */
    public Collection<Privilege> getAll() {
    	return mPrivileges.values();
    }

    /**
     * Iterates the same view as getAll, with the same order and duplicate; removing through the
     * iterator removes the entry from this set.
     */
    public Iterator<Privilege> iterator() {
        return mPrivileges.values().iterator();
    }

    /**
     * Returns null when the set has no category of that name, which for a loaded set means the
     * file had no matching CATEGORY- section.
     */
    PrivilegeCategory getCategory(String name) {
        return mCategories.get(name);
    }

    /**
     * These typed getters, like getCategory, return null when this set lacks the named category.
     */
    private PrivilegeCategory getGlobalCategory() {
        return mCategories.get(CategoryNames.GLOBAL);
    }

    private PrivilegeCategory getImageCategory() {
        return mCategories.get(CategoryNames.IMAGE);
    }

    private PrivilegeCategory getReportCategory() {
        return mCategories.get(CategoryNames.REPORT);
    }

    public PrivilegeCategory getAdminPrivilegeCategory() {
        return mCategories.get(CategoryNames.ADMIN);
    }

    public PrivilegeCategory getMelvaVoFeatures() {
        return mCategories.get(CategoryNames.MELVAVO_FEATURES);
    }

    public PrivilegeCategory getWorksheetCategory() {
        return mCategories.get(CategoryNames.WORKSHEETS);
    }

    /**
     * Also used by getPrivilegeCategories to find the category to drop.
     */
    public PrivilegeCategory getRestrictionsCategory() {
        return mCategories.get(CategoryNames.RESTRICTIONS);
    }

    public PrivilegeCategory getPanoramaCategory() {
        return mCategories.get(CategoryNames.PANORAMA);
    }

    public PrivilegeCategory getCustomCategory() {
        return mCategories.get(CategoryNames.CUSTOM);
    }

    /**
     * A fresh list on each call, in insertion order; changing it does not affect the set.
     */
    public List<PrivilegeCategory> getAllCategories() {
        return new ArrayList<PrivilegeCategory>(mCategories.values());
    }

    /**
     * Removes restrictions and custom from the copy. If either category is absent, its getter
     * returns null, remove finds nothing to drop, and the result holds just the remaining
     * categories.
     */
    public List<PrivilegeCategory> getPrivilegeCategories() {
        List<PrivilegeCategory> categories = getAllCategories();
        categories.remove(getRestrictionsCategory());
        categories.remove(getCustomCategory());
        return categories;
    }

    /**
     * Exact, case-sensitive lookup. On a miss it logs a warning listing every privilege in the set
     * and returns null instead of throwing, so callers have to handle null.
     */
    public Privilege getPrivilege(String name) {
        Privilege p = mPrivileges.get(name);
        if (null == p) {
            String msg = name + " is not matched to any available privileges " + mPrivileges.values();
            DebugManager.getDefault().printWarning(msg);
        }
        return p;
    }

    /**
     * Builds a new GLOBAL privilege with mask -1 on each call. This method does not put it into
     * mPrivileges, so getPrivilege cannot find it by that name.
     */
    public Privilege getDummyPrivilege(String privName) {
        return new Privilege(privName, Categories.GLOBAL, -1);
    }

    /**
     * ORs the masks of the privileges that report isOldPrivilege and whose category nameEquals the
     * given one; an empty collection gives 0. For example, if VIEW_REPORT (0x02) and MODIFY_REPORT
     * (0x04) both count as old-style, the report bitmap is 0x06, and a VIEW_IMAGE in the same
     * collection is skipped for the report category.
     */
    private static int getPrivilegeBitmap(PrivilegeCategory category, Collection<Privilege> privileges) {
        int bitmap = 0;
        for (Privilege privilege : privileges) {
            // only old-style privileges of this category contribute to the bitmap
            if (privilege.isOldPrivilege() && privilege.getCategory().nameEquals(category)) {
                // The masks shown are single bits within a category, so OR keeps each one
                // separately testable, and the same privilege listed twice changes nothing.
                bitmap |= privilege.getMask();
            }
        }
        return bitmap;
    }

    /**
     * Each of these three helpers takes its category by name from this set and passes it on.
     */
    int getGlobalPrivilegeBitmap(Collection<Privilege> privileges) {
        return getPrivilegeBitmap(getGlobalCategory(), privileges);
    }

    int getImagePrivilegeBitmap(Collection<Privilege> privileges) {
        return getPrivilegeBitmap(getImageCategory(), privileges);
    }

    int getReportPrivilegeBitmap(Collection<Privilege> privileges) {
        return getPrivilegeBitmap(getReportCategory(), privileges);
    }

    /**
     * Keeps the collection's iteration order and any duplicates; as a static method it needs no
     * set instance.
     */
    public static List<String> getPrivilegeNames(Collection<Privilege> privileges) {
        List<String> names = new ArrayList<String>(privileges.size());
        for (Privilege p : privileges) {
            names.add(p.getName());
        }
        return names;
    }

    /**
     * The built-in privilege categories
     */
    static final class Categories {
        /**
         * Field order here fixes the order of mDefaultCategories, and so of the built-in set's
         * categories, from global first to custom last. All of these fields are created together
         * when Categories is first initialised.
         */
        static final PrivilegeCategory GLOBAL = PrivilegeSet.addCategory(CategoryNames.GLOBAL);
        static final PrivilegeCategory IMAGE = PrivilegeSet.addCategory(CategoryNames.IMAGE);
        static final PrivilegeCategory REPORT = PrivilegeSet.addCategory(CategoryNames.REPORT);
        static final PrivilegeCategory PRIVACY = PrivilegeSet.addCategory(CategoryNames.PRIVACY);
        static final PrivilegeCategory ADMIN = PrivilegeSet.addCategory(CategoryNames.ADMIN);
        static final PrivilegeCategory MELVAVO_FEATURES = PrivilegeSet
                .addCategory(CategoryNames.MELVAVO_FEATURES);
        static final PrivilegeCategory THIRD_PARTY = PrivilegeSet.addCategory(CategoryNames.THIRD_PARTY);
        static final PrivilegeCategory RESTRICTIONS = PrivilegeSet.addCategory(CategoryNames.RESTRICTIONS);
        static final PrivilegeCategory INTELECONNECT = PrivilegeSet
                .addCategory(CategoryNames.INTELECONNECT);
        static final PrivilegeCategory TECH_PORTAL = PrivilegeSet.addCategory(CategoryNames.TECH_PORTAL);
        static final PrivilegeCategory ATC_PORTAL = PrivilegeSet.addCategory(CategoryNames.ATC_PORTAL);
        static final PrivilegeCategory PANORAMA = PrivilegeSet.addCategory(CategoryNames.PANORAMA);
        static final PrivilegeCategory WORKSHEETS = PrivilegeSet.addCategory(CategoryNames.WORKSHEETS);
        static final PrivilegeCategory DOCUMENTS_SCANNING = PrivilegeSet.addCategory(CategoryNames.DOCUMENTS_SCANNING);
        static final PrivilegeCategory CUSTOM = PrivilegeSet.addCategory(CategoryNames.CUSTOM);
    }

    /**
     * Keys of mCategories and the suffixes expected after CATEGORY- in a control file. A loaded
     * set answers the typed getters only when its sections use these exact strings.
     */
    public static class CategoryNames {
        public static final String GLOBAL = "global";
        public static final String IMAGE = "image";
        public static final String REPORT = "report";
        public static final String PRIVACY = "privacy";
        public static final String ADMIN = "admin";
        public static final String MELVAVO_FEATURES = "melvavo_features";
        public static final String THIRD_PARTY = "third_party";
        public static final String RESTRICTIONS = "restrictions";
        public static final String INTELECONNECT = "inteleconnect";
        public static final String TECH_PORTAL = "tech_portal";
        public static final String ATC_PORTAL = "atc_portal";
        public static final String PANORAMA = "panorama";
        public static final String WORKSHEETS = "worksheets";
        public static final String DOCUMENTS_SCANNING = "documents_scanning";
        public static final String CUSTOM = "custom";

    }
}
