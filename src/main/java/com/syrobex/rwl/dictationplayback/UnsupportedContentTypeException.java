/*
 * Checked exception that carries, along with its message, the content type that could not be
 * played; the playback callback quotes it in the error dialog.
 */
package com.syrobex.rwl.dictationplayback;

class UnsupportedContentTypeException extends Exception {
    private final String contentType;

    public UnsupportedContentTypeException(String message, String contentType) {
        super(message);
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
