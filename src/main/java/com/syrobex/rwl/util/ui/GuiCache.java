/*
 * A static helper that loads icons by file name from the worklist's image resource folder. It
 * hands the fixed folder path to GuiCacheUtils, and can also pass a target width and height.
 */
package com.syrobex.rwl.util.ui;

import com.syrobex.lib.desktoputilities.util.ui.GuiCacheUtils;

import javax.swing.ImageIcon;

/**
 * Resource class for accessing the worklist's images and icons.
 */
public final class GuiCache {
    private static final String IMAGE_PATH = "/com/syrobex/rwl/resources/images/";

    private GuiCache() {
    }

    public static ImageIcon loadImage(String fileName) {
        return GuiCacheUtils.loadImage(fileName, IMAGE_PATH);
    }

    public static ImageIcon loadImage(String fileName, int targetWidth, int targetHeight) {
        return GuiCacheUtils.loadImage(fileName, IMAGE_PATH, targetWidth, targetHeight);
    }
}
