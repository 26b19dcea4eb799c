/*
 * Loads classpath images through one static IconCache shared by all callers; both methods
 * synchronize on the class, so access to the cache is serialized.
 */
package com.syrobex.lib.desktoputilities.util.ui;

import GuiUtilities.Icon.IconCache;

import javax.swing.ImageIcon;

/**
 * Loads images from a classpath directory through one shared icon cache.
 */
public final class GuiCacheUtils {

    private static final IconCache ICON_CACHE = new IconCache();

    private GuiCacheUtils() {
    }

    /**
     * @param directory classpath directory ending in a slash, e.g. "/GuiUtilities/Icons/"
     */
    public static synchronized ImageIcon loadImage(String fileName, String directory) {
        // The path is plain concatenation: "/icons/" and "logo.png" give "/icons/logo.png", and a
        // directory without its trailing slash gives a wrong path.
        return ICON_CACHE.getImageIcon(directory + fileName);
    }

    public static synchronized ImageIcon loadImage(String fileName, String directory, int targetWidth,
            int targetHeight) {
        // Same path rule, with the target size passed through to the cache.
        return ICON_CACHE.getImageIcon(directory + fileName, targetWidth, targetHeight);
    }
}
