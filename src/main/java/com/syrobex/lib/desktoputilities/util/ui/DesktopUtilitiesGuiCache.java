package com.syrobex.lib.desktoputilities.util.ui;

import javax.swing.ImageIcon;

/**
 * Resource class for accessing images and icons within the desktop utilities.
 */
public final class DesktopUtilitiesGuiCache {
    /**
     * Classpath directory for every file name below; it ends in a slash and the names carry none.
     */
    private static final String IMAGE_PATH =
            "/com/syrobex/lib/desktoputilities/resources/images/";

    /**
     * Don't instantiate
     */
    private DesktopUtilitiesGuiCache() {
    }

    /** Image for italic formatting. */
    public static final String ITALIC = "italic.png";
    /** Image for bold formatting. */
    public static final String BOLD = "bold.png";
    /** Image for underline formatting. */
    public static final String UNDERLINE = "underline.png";

    /** Image for list item in unordered list. */
    public static final String UNORDERED_LIST_ICON = "list.png";
    /** Image for list item in ordered list. */
    public static final String ORDERED_LIST_ICON = "ordered-list.png";

    /**
     * These are resource file names used as given, so case and punctuation must match the file
     * exactly.
     */
    public static final String STAT_INDICATOR_TRANSPARENT = "statIndicatorTransparent.png";
    public static final String STAT_INDICATOR_RED = "statIndicatorRed.png";

    /**
     * These two, like Undo.png and Redo.png, start with an upper-case letter.
     */
    public static final String SECTION = "Section.png";
    public static final String SUB_SECTION = "SubSection.png";

    /** Image for an automatic field without exceptions. **/
    public static final String AUTOMATIC_FIELD = "auto-field-icon.png";
    /** Image for an automatic field with exceptions. **/
    public static final String CUSTOM_FIELD = "custom-field-icon.png";

    public static final String UNDO = "Undo.png";
    public static final String REDO = "Redo.png";

    public static final String TRANSPARENT_ICON_NAME = "transparent.png";

    public static final String LINK_SHADE_1_ICON_NAME = "link-shade1.png";
    public static final String LINK_SHADE_2_ICON_NAME = "link-shade2.png";
    public static final String PENCIL_ICON_NAME = "pencil.png";
    public static final String SAVE_ICON_NAME = "save.png";
    public static final String RESET_ICON_NAME = "reset.png";
    /**
     * Used as the icon of progress dialogs built by SwingUserPromptInterface.
     */
    public static final String LOGO_ICON_FILENAME = "logo32.png";
    public static final String WARNING_ICON_NAME = "warning.png";
    public static final String REFRESH_ICON_NAME = "refresh.png";
    public static final String SEARCH_ICON_NAME = "search.png";
    public static final String DICTIONARY_ICON = "dictionaryIcon.png";
    public static final String HELP_ICON = "help.png";
    public static final String CURRENT_STAR_ICON = "tab-current.png";
    public static final String ALIASED_STAR_ICON = "aliased_star_16x16.png";

    /**
     * Status image file names mix camelCase, hyphens and underscores; copy names exactly when
     * adding more.
     */
    public static final String NOT_READY = "notReady.png";
    public static final String IMAGES_AVAILABLE = "images-available.png";
    public static final String DICTATED = "dictated.png";
    public static final String RESERVED = "reserved.png";
    public static final String RESERVED_BY_OTHERS = "reservedOthers.png";
    public static final String OPEN_ORDER = "openOrder.png";
    public static final String LOCKED = "locked.png";
    public static final String LONG_TERM_PARKED = "longTermParked.png";
    public static final String TRANSFERING = "status_transfering.png";
    public static final String READY_TO_SIGN = "preliminary-report-readytoSign.png";
    public static final String SIGNED = "finalReportAvailable.png";
    public static final String ADDENDUM_REPORT = "addendumReport.png";
    public static final String IMAGES_OFFLINE = "images_offline.png";
    public static final String NO_IMAGES = "no_images.png";
    public static final String IMAGES_RETRIEVING = "images_retrieving.png";
    public static final String IMAGES_AVAILABILITY_UNKNOWN = "images_availability_unknown.png";
    public static final String IMAGES_AVAILABILITY_ERROR = "images_availability_error.png";

    /**
     * Loads the image with the given name from the DesktopUtilities resource directory.
     *
     * @param fileName image name
     * @return image icon
     */
    public static ImageIcon loadImage(String fileName) {
        // No target size is passed here; the overload below takes one.
        return GuiCacheUtils.loadImage(fileName, IMAGE_PATH);
    }

    /**
     * Loads the image with the given name from the DesktopUtilities resource directory and scale it to
     * the target size.
     *
     * @param fileName image name
     * @param targetWidth targetWidth
     * @param targetHeight targetHeight
     * @return image icon
     */
    public static ImageIcon loadImage(String fileName, int targetWidth, int targetHeight) {
        // Width and height are passed through unchanged to GuiCacheUtils.
        return GuiCacheUtils.loadImage(fileName, IMAGE_PATH, targetWidth, targetHeight);
    }

}
