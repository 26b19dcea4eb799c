/*
 * Builds the URL of the DICOM upload service on a given server from the service path and up to
 * three query parameters, adding only those passed as non-null.
 */
package com.syrobex.dicomupload;

import HttpUtilities.UriBuilder;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The address of the DICOM upload service and its query parameters.
 */
public final class UrlConstants {
    public static final String SERVICE_PATH = "/DicomUpload/DicomUpload";
    public static final String USERNAME_PARAM = "username";
    public static final String SESSION_ID_PARAM = "SID";
    public static final String UPLOAD_KEY_PARAM = "uploadKey";

    private UrlConstants() {
    }

    /**
     * The service on the server, for the user's session and, when there is one, the key of the
     * upload.
     */
    public static URL buildUrl(URL serverUrl, String username, String sessionId, String uploadKey)
            throws MalformedURLException {
        UriBuilder builder = new UriBuilder(serverUrl, SERVICE_PATH);
        // A null argument leaves that parameter out of the query entirely, so a call with all
        // three null yields just the server URL plus the service path.
        if (username != null) {
            builder.addParameter(USERNAME_PARAM, username);
        }
        if (sessionId != null) {
            builder.addParameter(SESSION_ID_PARAM, sessionId);
        }
        if (uploadKey != null) {
            builder.addParameter(UPLOAD_KEY_PARAM, uploadKey);
        }
        // A failure from getUrl that surfaces as IllegalStateException is rethrown as the checked
        // MalformedURLException the signature declares, keeping only its message.
        try {
            return builder.getUrl();
        } catch (IllegalStateException e) {
            throw new MalformedURLException(e.getMessage());
        }
    }
}
