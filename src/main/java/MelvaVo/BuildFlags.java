package MelvaVo;

import com.syrobex.build.BuildDate;
import com.syrobex.tools.lib.PlatformUtilities;

import java.util.regex.Pattern;

import javax.swing.JFrame;

/**
 * A class containing build flags and constants for the viewer.
 */
public class BuildFlags {

    public final static String COMPANY_SHORT_NAME = "Acme";
    public final static String COMPANY_FULL_NAME = "Acme Imaging Group";
    public final static String COMPANY_WEBSITE = "http://www.acme-imaging.example";
    /**
     * Private, so other classes reach this value only through getProductName.
     */
    private final static String APP_NAME = "MelvaVo";

    /** specifies the path on the class-path of where icon resources reside */
    public static final String ICON_RESOURCE_PATH = "/Viewer/Gui/Icons/";
    /** specifies the path on the class-path of where image resources reside */
    public static final String IMAGE_RESOURCE_PATH = "/Viewer/Images/";

    // command strings for all commands parsed with the CommandInterpreter class
    public final static String CMD_CONNECT_SERVER = "CONNECT-SERVER";
    /**
     * Each command value is an exact string in which case, hyphens and underscores all count, so
     * refer to the constant rather than retyping the text.
     */
    public final static String CMD_OPEN_FILE = "OPEN-FILE";
    public final static String CMD_CLOSE_ALL = "CLOSE-ALL";
    public final static String CMD_CLOSE_TEACHING_CASE = "CLOSE-TEACHING-CASE";

    // Stacking
    public final static String CMD_STACK = "STACK";
    /**
     * Unlike the hyphenated values around it, this value joins its words with an underscore.
     */
    public final static String CMD_BUTTONLESS_STACKING = "BUTTONLESS_STACKING";

    // Window/Level Adjustment
    public final static String CMD_WINDOW_LEVEL = "WINDOW-LEVEL";
    /**
     * WINDOW-LEVEL is a prefix of every value in this group, and WINDOW-LEVEL-PRESET-1 is a prefix
     * of WINDOW-LEVEL-PRESET-10, so these values can only be told apart by whole-string
     * comparison, never by prefix.
     */
    public final static String CMD_WINDOW_LEVEL_PRESETS = "WINDOW-LEVEL-PRESETS";
    public final static String CMD_WINDOW_LEVEL_RESET = "WINDOW-LEVEL-RESET";
    public final static String CMD_WINDOW_LEVEL_NEXT_AUTO_PRESET = "WINDOW-LEVEL-NEXT-AUTO-PRESET";
    public final static String CMD_WINDOW_LEVEL_NEXT_DICOM_PRESET = "WINDOW-LEVEL-NEXT-DICOM-PRESET";
    /**
     * Each numbered preset is its own literal running from 1 to 10, so adding another means
     * declaring a new constant with the next number.
     */
    public final static String CMD_WINDOW_LEVEL_PRESET_1 = "WINDOW-LEVEL-PRESET-1";
    public final static String CMD_WINDOW_LEVEL_PRESET_2 = "WINDOW-LEVEL-PRESET-2";
    public final static String CMD_WINDOW_LEVEL_PRESET_3 = "WINDOW-LEVEL-PRESET-3";
    public final static String CMD_WINDOW_LEVEL_PRESET_4 = "WINDOW-LEVEL-PRESET-4";
    public final static String CMD_WINDOW_LEVEL_PRESET_5 = "WINDOW-LEVEL-PRESET-5";
    public final static String CMD_WINDOW_LEVEL_PRESET_6 = "WINDOW-LEVEL-PRESET-6";
    public final static String CMD_WINDOW_LEVEL_PRESET_7 = "WINDOW-LEVEL-PRESET-7";
    public final static String CMD_WINDOW_LEVEL_PRESET_8 = "WINDOW-LEVEL-PRESET-8";
    public final static String CMD_WINDOW_LEVEL_PRESET_9 = "WINDOW-LEVEL-PRESET-9";
    public final static String CMD_WINDOW_LEVEL_PRESET_10 = "WINDOW-LEVEL-PRESET-10";

    // Pan/Zoom
    public final static String CMD_PAN = "PAN";
    /**
     * ZOOM is itself a prefix of every value in the zoom group below, another case where only
     * exact equality separates them.
     */
    public final static String CMD_ZOOM = "ZOOM";

    // Zoom In/Out and Presets
    public final static String CMD_ZOOM_IN = "ZOOM-IN";
    public final static String CMD_ZOOM_OUT = "ZOOM-OUT";
    public final static String CMD_ZOOM_100 = "ZOOM-100";
    public final static String CMD_ZOOM_PRESETS = "ZOOM-PRESETS";
    public final static String CMD_ZOOM_TRUE_SIZE = "ZOOM-TRUE-SIZE";
    public final static String CMD_ZOOM_SAME_SIZE = "ZOOM-SAME-SIZE";

    // Linked Image Adjustment
    public final static String CMD_LINKED_WINDOW_LEVEL = "LINKED-WINDOW-LEVEL";
    /**
     * The linked forms repeat a base value with a LINKED- prefix; for example, PAN becomes
     * LINKED-PAN and ZOOM becomes LINKED-ZOOM.
     */
    public final static String CMD_LINKED_PAN = "LINKED-PAN";
    public final static String CMD_LINKED_ZOOM = "LINKED-ZOOM";

    // Reset Image
    public final static String CMD_RESET_IMAGE = "RESET-IMAGE";

    /**
     * No group heading covers this block, which mixes overlay, layout, orientation and cine
     * values, all written with hyphens.
     */
    public final static String CMD_TEXT_OVERLAY = "TEXT-OVERLAY";
    public final static String CMD_SHUTTER = "SHUTTER";
    public final static String CMD_SCALE_RULER_TOGGLE = "SCALE-RULER-TOGGLE";
    public final static String CMD_PER_MONITOR_SERIES_LAYOUT = "PER-MONITOR-SERIES-LAYOUT";
    public final static String CMD_SERIES_LAYOUT = "SERIES-LAYOUT";
    public final static String CMD_IMAGE_LAYOUT = "IMAGE-LAYOUT";
    public final static String CMD_CHANGE_SERIES_LAYOUT = "CHANGE-SERIES-LAYOUT";
    /**
     * Its value switches from hyphens to an underscore before MONITOR; the literal as written, not
     * the constant name, is the value.
     */
    public final static String CMD_CHANGE_SERIES_LAYOUT_PER_MONITOR = "CHANGE-SERIES-LAYOUT-PER_MONITOR";
    public final static String CMD_CHANGE_VIRTUAL_MONITOR_LAYOUT = "CHANGE-VIRTUAL-MONITOR-LAYOUT";
    public final static String CMD_CHANGE_IMAGE_LAYOUT = "CHANGE-IMAGE-LAYOUT";
    /**
     * ROTATE-FLIP stands beside four specific orientation values, and each of them is a separate
     * string.
     */
    public final static String CMD_ROTATE_FLIP = "ROTATE-FLIP";
    public final static String CMD_FLIP_HORIZONTAL = "FLIP-HORIZONTAL";
    public final static String CMD_FLIP_VERTICAL = "FLIP-VERTICAL";
    public final static String CMD_ROTATE_LEFT_90 = "ROTATE-LEFT-90";
    public final static String CMD_ROTATE_RIGHT_90 = "ROTATE-RIGHT-90";
    public final static String CMD_CINE = "CINE";
    public final static String CMD_IMAGE_SCROLLER = "IMAGE-SCROLLER";
    public final static String CMD_INVERT = "INVERT";

    /**
     * The run from ABOUT to QUICK_REF uses underscores, while the toggles that follow go back to
     * hyphens.
     */
    public final static String CMD_ABOUT = "ABOUT";
    public final static String CMD_USER_GUIDE = "USER_GUIDE";
    public final static String CMD_ONLINE_HELP = "ONLINE_HELP";
    public final static String CMD_CYCLE_IMAGE_ENHANCEMENT = "CYCLE_IMAGE_ENHANCEMENT";
    public final static String CMD_CLEAR_IMAGE_ENHANCEMENT = "CLEAR_IMAGE_ENHANCEMENT";
    public final static String CMD_QUICK_REF = "QUICK_REF";
    public final static String CMD_EXIT = "EXIT";
    public final static String CMD_TOOLBAR_TOGGLE = "TOOLBAR-TOGGLE";
    public final static String CMD_STATUSBAR_TOGGLE = "STATUSBAR-TOGGLE";
    public final static String CMD_TOOLBAR_DUPLICATION = "TOOLBAR-DUPLICATION";
    public final static String CMD_STATUSBAR_DUPLICATION = "STATUSBAR-DUPLICATION";
    /**
     * The four toolbar placement values name compass sides; they are independent strings rather
     * than an enumeration, so the compiler checks no closed set of them.
     */
    public final static String CMD_TOOLBAR_NORTH = "TOOLBAR-NORTH";
    public final static String CMD_TOOLBAR_SOUTH = "TOOLBAR-SOUTH";
    public final static String CMD_TOOLBAR_WEST = "TOOLBAR-WEST";
    public final static String CMD_TOOLBAR_EAST = "TOOLBAR-EAST";
    public final static String CMD_TOGGLE_COMPONENT_VISIBILITY = "TOGGLE-COMPONENT-VISIBILITY";
    public final static String CMD_MULTI_MONITOR_UTIL_DIALOG = "MULTI-MONITOR-UTIL-DIALOG";
    public final static String CMD_MEMORY_STATUS = "MEMORY-STATUS";
    public final static String CMD_TC_TOOL = "TC-TOOL";
    public final static String CMD_USER_PREFERENCES = "USER-PREFERENCES";
    public final static String CMD_MANAGE_PROFILES = "MANAGE-PROFILES";
    public final static String CMD_MANAGE_TEMPLATES = "MANAGE-TEMPLATES";
    public final static String CMD_ERROR_MESSAGE_LIST = "ERROR-MESSAGE-LIST";
    public final static String CMD_DISPLAY_DATASET = "DISPLAY-DATASET";
    public final static String CMD_DRAG_AND_DROP = "DRAG-AND-DROP";
    public final static String CMD_PRINT_VIEWING_AREA = "PRINT-VIEWING-AREA";
    public final static String CMD_PRINT_SELECTED_IMAGE = "PRINT-SELECTED-IMAGE";
    public final static String CMD_IMAGE_QUALITY_INDICATOR = "IMAGE-QUALITY-INDICATOR";
    public final static String CMD_HEADER_INFO= "HEADER-INFO";
    /**
     * USER-PREFERENCES, USER-PREFERENCES-XML and USER-PREFERENCES-EDITOR share a prefix and
     * likewise need exact comparison.
     */
    public final static String CMD_USER_PREFERENCES_XML = "USER-PREFERENCES-XML";
    public final static String CMD_USER_PREFERENCES_EDITOR = "USER-PREFERENCES-EDITOR";
    
    /** release note launcher command */
    public final static String CMD_RELEASE_NOTES = "RELEASE-NOTES";

    // Measurement Tool names
    public static final String TOOL_NAME_LINEAR_MEASUREMENT = "Linear Measurement Tool";
    /**
     * Tool names, unlike command values, are title-case words separated by spaces, so they read as
     * labels rather than tokens.
     */
    public static final String TOOL_NAME_ELLIPSE_MEASUREMENT = "Ellipse Measurement Tool";
    public static final String TOOL_NAME_SIMPLE_ANGLE_MEASUREMENT = "Simple Angle Measurement Tool";
    public static final String TOOL_NAME_COBB_ANGLE_MEASUREMENT = "Cobb Angle Measurement Tool";
    public static final String TOOL_NAME_ORTHOGONAL_MEASUREMENT = "Orthogonal Measurement Tool";
    // for context menu
    public final static String CMD_CALIBRATE_MEASUREMENT = "CALIBRATE-MEASUREMENT";
    public final static String CMD_CLEAR_MEASUREMENT = "CLEAR-MEASUREMENT";

    // Annotation Tool commands
    // for context menu
    public final static String CMD_CLEAR_ANNOTATION = "CLEAR-ANNOTATION";

    // Compression
    public final static String CMD_COMPRESSION_RATIO_LOSSLESS_SERIES = "COMPRESSION-RATIO-LOSSLESS-SERIES";
    /**
     * LOSSLESS and LOSSLESS-SERIES differ only by their suffix, and the series form is declared
     * first.
     */
    public final static String CMD_COMPRESSION_RATIO_LOSSLESS = "COMPRESSION-RATIO-LOSSLESS";
    public final static String CMD_COMPRESSION_RATIO_LEVEL = "COMPRESSION-RATIO-LEVEL";

    // Reference Lines
    public final static String CMD_REFERENCE_LINES = "REFERENCE-LINES";

    // 3-D Cursors
    public final static String CMD_3D_CURSOR = "3D-CURSOR";

    // Linked Stacking
    public final static String CMD_LINKED_STACKING = "LINKED-STACKING";
    /**
     * The AUTO-, CYCLE- and MULTIPLE-SELECTION- forms sit beside plain LINKED-STACKING as separate
     * values.
     */
    public final static String CMD_AUTO_LINKED_STACKING = "AUTO-LINKED-STACKING";
    public final static String CMD_CYCLE_LINK_MODE = "CYCLE-LINK-MODE";
    public final static String CMD_MULTIPLE_SELECTION_LINKED_STACKING = "MULTIPLE-SELECTION-LINKED-STACKING";


    // Check for update
    public final static String CMD_CHECK_FOR_UPDATE = "CHECK-FOR-UPDATE";

    // bookmark
    public final static String CMD_EDIT_BOOKMARKS = "EDIT-BOOKMARKS";

    // Report Viewer
    public final static String CMD_REPORT_VIEWER = "REPORT-VIEWER";

    // Report Export
    public final static String CMD_REPORT_EXPORT = "REPORT-EXPORT";

    // Search panel
    public final static String CMD_SEARCH = "SEARCH";

    // Drag-And-Swap
    public final static String CMD_DRAG_AND_SWAP = "DRAG-AND-SWAP";

    // Thumbnail study selection
    public final static String CMD_SELECT_THUMBNAIL_STUDY = "SELECT-THUMBNAIL-STUDY";

    // Custom External Viewer support
    public final static String CMD_LAUNCH_EXTERNAL_VIEWER = "LAUNCH-EXTERNAL-VIEWER";


    /** the command used to open a New Window */
    public final static String CMD_NEW_WINDOW = "NEW-WINDOW";

    /** the command used to open a New Session */
    public final static String CMD_NEW_SESSION = "NEW-SESSION";

    /** the command used to switch users */
    public final static String CMD_SWITCH_USERS = "SWITCH-USERS";

    /** the command used to close an active window */
    public final static String CMD_CLOSE_WINDOW = "CLOSE-WINDOW";

    /** the command used to open the Advanced Layout Frame. */
    public final static String CMD_ADVANCED_LAYOUT = "ADVANCED-LAYOUT";

    /** capture a new layout. */
    public final static String CMD_CAPTURE_LAYOUT_PROTOCOL = "CAPTURE_LAYOUT_PROTOCOL";
    
    /** capture a new layout step. */
    public static final String CMD_CAPTURE_LAYOUT_STEP_PROTOCOL = "CAPTURE_LAYOUT_STEP_PROTOCOL";
    
    /** edit an existing layout. */
    public final static String CMD_EDIT_LAYOUT_PROTOCOL = "EDIT_LAYOUT_PROTOCOL";

    // Annotation - Text
    public final static String CMD_TEXT_ANNOTATION = "TEXT-ANNOTATION";
    // Annotation - Arrow
    public final static String CMD_ARROW_ANNOTATION = "ARROW-ANNOTATION";
    // Annotation - Ellipse
    public final static String CMD_ELLIPSE_ANNOTATION = "ELLIPSE-ANNOTATION";
    // Annotation - Series Level Text
    public final static String CMD_SERIES_TEXT_ANNOTATION = "SERIES-TEXT-ANNOTATION";
    /**
     * Spine labeling appears twice: this annotation value and CMD_SPINE_LABELING further down are
     * different strings and are not interchangeable.
     */
    public final static String CMD_SPINE_LABELING_ANNOTATION = "SPINE-LABELING-ANNOTATION";
    // Annotation - Reference
    public final static String CMD_REFERENCE_ANNOTATION = "REFERENCE-ANNOTATION";

    // ORTHOGONAL MPR
    public final static String CMD_ORTHOGONAL_MPR = "ORTHOGONAL-MPR";

    // 3D View
    public final static String CMD_VIEW_3D = "VIEW-3D";


    // add, remove, & send key image
    public final static String CMD_ADD_KEY_IMAGE = "ADD-KEY-IMAGE";
    /**
     * REMOVE-KEY-IMAGE and REMOVE-ALL-KEY-IMAGES are separate literals; the plural form is not
     * built from the singular.
     */
    public final static String CMD_REMOVE_KEY_IMAGE = "REMOVE-KEY-IMAGE";
    public final static String CMD_REMOVE_ALL_KEY_IMAGES = "REMOVE-ALL-KEY-IMAGES";
    public final static String CMD_KEY_IMAGE_FRAME = "KEY-IMAGE-FRAME";
    public final static String CMD_SEND_KEY_IMAGE_TO_PACS = "SEND-KEY-IMAGE-TO-PACS";

    // Teaching Case
    public final static String CMD_ADD_TEACHING_CASE_IMAGE = "ADD_TEACHING_CASE_IMAGE";
    /**
     * Teaching-case values mostly use underscores, but CMD_EDIT_TEACHING_FILE_CASE in this group
     * and CMD_CLOSE_TEACHING_CASE near the top use hyphens.
     */
    public final static String CMD_ADD_TEACHING_CASE_SERIES = "ADD_TEACHING_CASE_SERIES";
    public final static String CMD_REMOVE_TEACHING_CASE_IMAGE = "REMOVE_TEACHING_CASE_IMAGE";
    public final static String CMD_REMOVE_ALL_TEACHING_CASE_IMAGES = "REMOVE_ALL_TEACHING_CASE_IMAGES";
    public final static String CMD_SEND_TEACHING_CASE_TO_PACS = "SEND_TEACHING_CASE_TO_PACS";
    public final static String CMD_TEACHING_CASE_EDITOR_FRAME = "TEACHING_CASE_EDITOR_FRAME";
    public final static String CMD_EDIT_TEACHING_FILE_CASE = "EDIT-TEACHING-FILE-CASE";
    public static final String CMD_CLEAR_TEACHING_CASE = "CLEAR_TEACHING_CASE";
    public static final String CMD_CREATE_TEACHING_COLLECTION = "CREATE_TEACHING_COLLECTION";
    public static final String CMD_TOGGLE_CASE_DETAILS = "TOGGLE_CASE_DETAILS";

    // CD burning, export and film printing
    public final static String CMD_BURN_STUDY_CD = "BURN-STUDY-CD";
    public final static String CMD_BURN_SERIES_CD = "BURN-SERIES-CD";
    public final static String CMD_EXPORT_SERIES = "EXPORT-SERIES";
    public final static String CMD_EXPORT_STUDIES = "EXPORT-STUDIES";
    public final static String CMD_PRINT_TO_FILM = "PRINT-TO-FILM";

    public final static String CMD_AUTO_LOGIN = "AUTO-LOGIN";

    /**
     * specifies the viewer copyright notice
     * it starts with 2002 and ends in the build year
     */
    private static final String COPYRIGHT_FORMAT = "\u00A9 2002-%1$tY " + COMPANY_FULL_NAME + " Ltd. - All rights reserved";
    /**
     * Built once during class initialization: %1$tY formats the year of the first argument, the
     * build date, as four digits, and that year ends the notice. An exception thrown here fails
     * class initialization, and every later use of BuildFlags then fails as well.
     */
    public static final String COPYRIGHT_NOTICE = String.format(COPYRIGHT_FORMAT, BuildDate.getBuildDate());

    /** send key image to RIS */
    public static final String CMD_SEND_KEY_IMAGE_TO_RIS = "SEND-KEY-IMAGE-TO-RIS";

    /** open Queue Manager command */
    public static final String CMD_QUEUE_MANAGER = "QUEUE-MANAGER";
    
    /** open service and support contact info dialog */
    public static final String CMD_SERVICE_AND_SUPPORT_CONTACT_INFO = "SERVICE-AND-SUPPORT-CONTACT-INFO";
    
    /**
     * Formed by joining OBTAIN- to ProductInfo.PRODUCT_CODE, so its exact value follows that
     * field.
     */
    public static final String OBTAIN_COMMAND = "OBTAIN-" + ProductInfo.PRODUCT_CODE;
    
    // Promedicus
    public final static String CMD_PROMEDICUS_VIEW_PAST_REPORTS = "promedicus-view-past-reports";
    /**
     * All eight values in this group are lowercase and hyphenated, unlike the uppercase command
     * values elsewhere in the class.
     */
    public final static String CMD_PROMEDICUS_VIEW_REPORT = "promedicus-view-report";
    public final static String CMD_PROMEDICUS_VIEW_SCANNED_REFERRAL = "promedicus-view-scanned-referral";
    public final static String CMD_PROMEDICUS_VIEW_CLINICAL_DETAILS = "promedicus-view-clinical-details";
    public final static String CMD_PROMEDICUS_VIEW_INVOICE = "promedicus-view-invoice";
    public final static String CMD_PROMEDICUS_VIEW_REFERRER = "promedicus-view-referrer";
    public final static String CMD_PROMEDICUS_VIEW_WORKSHEET = "promedicus-view-worksheet";
    public final static String CMD_PROMEDICUS_TOGGLE_SYNCH = "promedicus-toggle-synch";
    
    // added to enhance keyboard navigation
    public final static String CMD_SORT_STACK_BY_IMAGE_NUMBER = "SORT-STACK-BY-IMAGE-NUMBER";
    /**
     * Each of the four SORT-STACK-BY values names one sort key; STACK-REVERSE-SORT is a separate
     * value.
     */
    public final static String CMD_SORT_STACK_BY_IMAGE_POSITION = "SORT-STACK-BY-IMAGE-POSITION";
    public final static String CMD_SORT_STACK_BY_TEMPORAL_POSITION = "SORT-STACK-BY-TEMPORAL-POSITION";
    public final static String CMD_SORT_STACK_BY_IMAGE_TIME = "SORT-STACK-BY-IMAGE-TIME";
    public final static String CMD_STACK_REVERSE_SORT = "STACK-REVERSE-SORT";
    /**
     * A fixed two-by-two series layout, distinct from the general SERIES-LAYOUT value.
     */
    public final static String CMD_SERIES_LAYOUT_2_X_2 = "SERIES-LAYOUT-2-X-2";
    
    // added for keyboard navigation
    public final static String CMD_MAGNIFICATION_GLASS = "MAGNIFICATION-GLASS";
    
    public final static String CMD_QUADRANT = "QUADRANT";
    
    public final static String CMD_OVERLAY = "OVERLAY";
    
    public final static String CMD_SPINE_LABELING = "SPINE-LABELING";
    
    public final static String CMD_RULER_MEASUREMENT = "RULER-MEASUREMENT";
    
    public final static String CMD_TAG_STUDY = "TAG-STUDY";

    ///////////////////////////////////////////////
    /**
     * Icon and image file names
     */
    ///////////////////////////////////////////////
    public final static String LOGO_32_FILE = "logo32.png";
    /**
     * These are bare file names with no directory; LOGO_32_FILE is the one that setWindowIcon
     * loads.
     */
    public final static String MANUFACTURER_SYMBOL_FILE = "manufacturer-symbol.png";
    public final static String EUROPEAN_REPRESENTATIVE_LOGO_FILE = "european_representative_white.png";
    public final static String CE_LOGO_FILE = "ce_logo_white.png";

    /**
     * Label to use to display the associated architecture.
     *
     * @see PlatformUtilities#isWindows64()
     */
    public final static String ARCH_64_BIT_LABEL = "64-bit";

    /**
     * Label to use to display the associated architecture.
     *
     * @see #ARCH_64_BIT_LABEL
     * @see PlatformUtilities#isWindows32()
     */
    public final static String ARCH_32_BIT_LABEL = "32-bit";
    
    /**
     * Label to use to display the associated OS.
     *
     * @see PlatformUtilities#isMacOSX()
     */
    public final static String OS_MAC_OSX_LABEL = "Mac OS X";

    /**
     * Returns the full version string includes build date for development builds.
     * 
     * @return full version string
     */
    public static String getFullVersion() {
        // Outside a development build the result is exactly getProductVersion; in a development
        // build the build date string is added in parentheses, giving development followed by the
        // date in brackets.
        String version = getProductVersion();
        if (isDevelopmentBuild()) {
            version += " (" + BuildDate.getBuildDateString() + ")";
        }
        return version;
    }

    /**
     * Returns the full version string followed by the platform label, if any.
     * 
     * @return full version string
     */
    public static String getFullVersionWithPlatform() {
        // Example: on 64-bit Windows a product version of 4-17-1-P395 becomes 4-17-1-P395
        // (64-bit); where no platform check matches, the text equals getFullVersion.
        final StringBuilder builder = new StringBuilder();
        builder.append(getFullVersion());

        BuildFlags.appendPlatformLabel(builder);

        return builder.toString();
    }

    /**
     * The checks run in order and the first match wins, so at most one label is added, with 64-bit
     * tested before 32-bit. On any other platform the builder is left unchanged.
     */
    private static void appendPlatformLabel(final StringBuilder builder) {
        if (PlatformUtilities.isWindows64()) {
            builder.append(String.format(" (%s)", ARCH_64_BIT_LABEL));
        }
        else if (PlatformUtilities.isWindows32()) {
            builder.append(String.format(" (%s)", ARCH_32_BIT_LABEL));
        }
        else if (PlatformUtilities.isMacOSX()) {
            builder.append(String.format(" (%s)", OS_MAC_OSX_LABEL));
        }
    }

    
    /**
     * Returns the product version without its "PACS-" prefix.
     * 
     * @return Product version. 
     */
    public static String getProductVersion() {
        // The pattern is anchored with ^ and replaceFirst removes one leading PACS- only, so the
        // literal here, PACS-4-17-1-P395, becomes 4-17-1-P395, and text without that prefix passes
        // through unchanged. The Pattern is compiled again on every call.
        return Pattern.compile("^PACS-").matcher("PACS-4-17-1-P395").replaceFirst(""); 
    }

    public static String getProductName() {
        return APP_NAME;
    }

    // Set the viewer icon on the given frame
    public static void setWindowIcon(final JFrame frame) {
        // The frame must be non-null; the logo is scaled to 32 by 32 before it is set as the
        // frame's icon image.
        frame.setIconImage(IconLoader.loadScaledIcon(LOGO_32_FILE, 32, 32).getImage());
    }
    
    public static boolean isDevelopmentBuild() {
        // True only when the stripped version matches development exactly, including case;
        // getFullVersion uses this to decide on the date suffix.
        return "development".equals(getProductVersion());
    }
}
