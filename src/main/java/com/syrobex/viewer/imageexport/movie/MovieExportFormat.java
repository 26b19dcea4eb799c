/*
 * Each constant holds two argument arrays for the encoder: the codec arguments, which are always
 * passed, and the arguments added only for high quality.
 */
package com.syrobex.viewer.imageexport.movie;

/**
 * Movie formats the encoder can write. The lower-cased constant name is the file extension, and
 * the constant name is what the preferences store.
 */
public enum MovieExportFormat {
    AVI(new String[] { "-c:v", "mpeg4" }, new String[] { "-q:v", "2" }),
    MP4(new String[] { "-c:v", "libx264", "-pix_fmt", "yuv420p" }, new String[] { "-crf", "18" });

    private final String[] codecParameters;
    private final String[] highQualityParameters;

    MovieExportFormat(String[] codecParameters, String[] highQualityParameters) {
        this.codecParameters = codecParameters;
        this.highQualityParameters = highQualityParameters;
    }

    /**
     * Returns a copy, so a caller that changes the array cannot alter this constant's arguments
     * for later exports.
     */
    String[] getCodecParameters() {
        return codecParameters.clone();
    }

    String[] getHighQualityParameters() {
        return highQualityParameters.clone();
    }
}
