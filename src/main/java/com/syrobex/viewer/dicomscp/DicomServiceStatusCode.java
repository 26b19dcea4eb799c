/*
 * Maps each status to the lowercase text the service sends; OK is the only status defined.
 */
package com.syrobex.viewer.dicomscp;

/** The result codes that the DICOM service puts under the "code" key of its replies.
 */
public enum DicomServiceStatusCode {
    OK("ok");

    private final String code;

    DicomServiceStatusCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // Replies are compared with this text.
        return code;
    }
}
