package com.syrobex.dicomupload;

import HttpUtilities.UriBuilder;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The address of the DICOM upload service and its query parameters.
 */
public final class UrlConstants {
    public static final String AE_TITLE_PARAM = "aeTitle";
    public static final String UPLOAD_KEY_PARAM = "uploadKey";

    private UrlConstants() {
    }

    /**
     * The service path on the server, with the AE title the objects are stored for and, when there
     * is one, the key of the upload.
     */
    public static URL buildUrl(URL serverUrl, String servicePath, String aeTitle, String uploadKey)
            throws MalformedURLException {
        UriBuilder builder = new UriBuilder(serverUrl, servicePath);
        if (aeTitle != null) {
            builder.addParameter(AE_TITLE_PARAM, aeTitle);
        }
        if (uploadKey != null) {
            builder.addParameter(UPLOAD_KEY_PARAM, uploadKey);
        }
        try {
            return builder.getUrl();
        } catch (IllegalStateException e) {
            throw new MalformedURLException(e.getMessage());
        }
    }
}
