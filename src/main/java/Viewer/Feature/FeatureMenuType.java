/*
 * Identity tokens for the menus that features may extend. The class holds 38 numbered instances,
 * further instances made only under a name, and aliases that reuse an existing instance. An
 * extender is asked about a menu by receiving one of these objects, so any two names bound to the
 * same instance select the same menu.
 */
package Viewer.Feature;

import GuiUtilities.Util.MenuType;

/**
 * @see {@link MenuType}
 */
public class FeatureMenuType extends MenuType {

    /**
     * Each numbered constant is a distinct object built once when the class loads; the named
     * aliases below copy these references rather than creating new ones.
     */
    public static final MenuType MENU_TYPE_1 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_2 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_3 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_4 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_5 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_6 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_7 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_8 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_9 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_10 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_11 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_12 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_13 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_14 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_15 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_16 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_17 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_18 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_19 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_20 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_21 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_22 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_23 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_24 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_25 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_26 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_27 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_28 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_29 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_30 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_31 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_32 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_33 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_34 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_35 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_36 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_37 = new FeatureMenuType();
    /**
     * Several numbered constants, such as 3, 5, 6 and 12, get no name below and can be reached
     * only by number.
     */
    public static final MenuType MENU_TYPE_38 = new FeatureMenuType();


    /*
     * The menus by name. Where a builder extends a numbered menu, its name stands for that number;
     * the menus built under a name alone get their own instance.
     */

    // Menu bar: File, Print, Utilities, Help and Reports
    public static final MenuType FILE = MENU_TYPE_1;
    /**
     * Static fields initialise in textual order, so every alias must stay below the constant it
     * copies. Moved above it, a qualified reference would read null.
     */
    public static final MenuType VIEWER_EXPORT_MENU = MENU_TYPE_2;
    public static final MenuType BOOKMARKS = MENU_TYPE_27;
    public static final MenuType PRESENTATION_MENU = MENU_TYPE_32;
    public static final MenuType UPDATES = MENU_TYPE_34;
    /**
     * Four names share MENU_TYPE_14, so an extender that tests for RIS_MENU also answers a call
     * made with UTILITIES or LAUNCH_MENU.
     */
    public static final MenuType UTILITIES = MENU_TYPE_14;
    public static final MenuType MENU_TYPE_UTILITY = MENU_TYPE_14;
    public static final MenuType LAUNCH_MENU = MENU_TYPE_14;
    public static final MenuType RIS_MENU = MENU_TYPE_14;
    public static final MenuType SEND_LOG_FILES_MENU = MENU_TYPE_28;
    public static final MenuType REGISTRATION = MENU_TYPE_29;
    /**
     * HELP and HELP_MENU are one object, as are TOOLS and TOOLS_MENU further down, so either name
     * of a pair may be used.
     */
    public static final MenuType HELP = MENU_TYPE_15;
    public static final MenuType HELP_MENU = MENU_TYPE_15;
    public static final MenuType REPORTS = MENU_TYPE_33;

    // Menu bar: View, at the top and just above the toolbar location submenu
    public static final MenuType VIEW_MENU_TOP = new FeatureMenuType();
    /**
     * VIEW_MENU_TOP and VIEW_MENU_BOTTOM are two fresh instances. VIEW, VIEW_MENU, MENU_TYPE_VIEW
     * and OVERLAY_MENU share the top one, and LAYOUT, LAYOUT_MENU and WINDOW_MENU share the bottom
     * one.
     */
    public static final MenuType VIEW_MENU_BOTTOM = new FeatureMenuType();
    public static final MenuType VIEW = VIEW_MENU_TOP;
    public static final MenuType VIEW_MENU = VIEW_MENU_TOP;
    public static final MenuType MENU_TYPE_VIEW = VIEW_MENU_TOP;
    public static final MenuType OVERLAY_MENU = VIEW_MENU_TOP;
    public static final MenuType LAYOUT = VIEW_MENU_BOTTOM;
    public static final MenuType LAYOUT_MENU = VIEW_MENU_BOTTOM;
    public static final MenuType WINDOW_MENU = VIEW_MENU_BOTTOM;

    // Menu bar: Tools, and the linked stacking menu
    public static final MenuType TOOLS = MENU_TYPE_7;
    public static final MenuType TOOLS_MENU = MENU_TYPE_7;
    /**
     * MAIN_MENU and IMAGE_MENU are one instance, as are MOUSE_MODE_MENU and PAN, so both names of
     * a pair select the same menu.
     */
    public static final MenuType MAIN_MENU = MENU_TYPE_10;
    public static final MenuType IMAGE_MENU = MENU_TYPE_10;
    public static final MenuType MOUSE_MODE_MENU = MENU_TYPE_8;
    public static final MenuType PAN = MENU_TYPE_8;
    public static final MenuType MEASURE_MENU = MENU_TYPE_9;
    public static final MenuType VIEW3D_MENU = MENU_TYPE_13;
    public static final MenuType MANIPULATION_MENU = MENU_TYPE_11;

    // Image popup menus; the toolbar's grid menu extends the same tool, extra tool and overlay menus
    public static final MenuType POPUP_BEFORE_WINDOW_LEVEL = MENU_TYPE_4;
    /**
     * POPUP_AFTER_ZOOM, POPUP_LAYOUT and POPUP_RESET are new instances rather than numbered ones,
     * and POPUP_RESET has no alias in this class.
     */
    public static final MenuType POPUP_AFTER_ZOOM = new FeatureMenuType();
    public static final MenuType POPUP_TOOLS = MENU_TYPE_26;
    public static final MenuType POPUP_TOOLS_EXTRA = MENU_TYPE_25;
    public static final MenuType POPUP_OVERLAY = MENU_TYPE_24;
    public static final MenuType POPUP_LAYOUT = new FeatureMenuType();
    public static final MenuType POPUP_RESET = new FeatureMenuType();
    public static final MenuType PIE_MENU = MENU_TYPE_18;
    /**
     * ZOOM and both mouse-mode popup names resolve to POPUP_AFTER_ZOOM, not to the menu-bar
     * MOUSE_MODE_MENU, which is MENU_TYPE_8.
     */
    public static final MenuType ZOOM = POPUP_AFTER_ZOOM;
    public static final MenuType MOUSE_MODE_CONTEXT_MENU = POPUP_AFTER_ZOOM;
    public static final MenuType MOUSE_MODE_POPUP_MENU = POPUP_AFTER_ZOOM;
    /**
     * Both measure names here are POPUP_TOOLS, which is MENU_TYPE_26, and not the menu-bar
     * MEASURE_MENU, which is MENU_TYPE_9.
     */
    public static final MenuType MEASURE_CONTEXT_MENU = POPUP_TOOLS;
    public static final MenuType MEASURE_SUBMENU = POPUP_TOOLS;
    /**
     * The six names from here down to ENHANCEMENT_MENU all share POPUP_TOOLS_EXTRA, which is
     * MENU_TYPE_25, so a test for any one of them matches the others.
     */
    public static final MenuType VIEW3D_TOOLS_MENU = POPUP_TOOLS_EXTRA;
    public static final MenuType IMAGE_POPUP_MENU = POPUP_TOOLS_EXTRA;
    public static final MenuType IMAGE_CONTEXT_MENU = POPUP_TOOLS_EXTRA;
    public static final MenuType CONTEXT_MENU = POPUP_TOOLS_EXTRA;
    public static final MenuType VIEW3D_CONTEXT_MENU = POPUP_TOOLS_EXTRA;
    public static final MenuType ENHANCEMENT_MENU = POPUP_TOOLS_EXTRA;
    public static final MenuType OVERLAY_CONTEXT_MENU = POPUP_OVERLAY;
    public static final MenuType VIEW_POPUP_MENU = POPUP_OVERLAY;
    /**
     * SERIES_CONTEXT_MENU is the only alias of POPUP_LAYOUT.
     */
    public static final MenuType SERIES_CONTEXT_MENU = POPUP_LAYOUT;

    // Menus built on their own
    public static final MenuType ZOOM_PRESET_MENU = new FeatureMenuType();
    /**
     * ZOOM_PRESET_MENU and VIEW_LINK_MODE are standalone instances with no numbered counterpart
     * and no alias.
     */
    public static final MenuType VIEW_LINK_MODE = new FeatureMenuType();

}
