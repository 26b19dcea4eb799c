/*
 * Two formats, each holding the extension given to its files: JPEG files get jpg and TIFF files
 * get tif.
 */
package com.syrobex.viewer.imageexport;

/**
 * Still image formats an export can write. The constant name is what the preferences store.
 */
public enum ImageExportFormat {
    JPEG("jpg"),
    TIFF("tif");

    private final String extension;

    ImageExportFormat(String extension) {
        this.extension = extension;
    }

    /**
     * @return the file name extension, without the dot
     */
    public String getExtension() {
        return extension;
    }
}
