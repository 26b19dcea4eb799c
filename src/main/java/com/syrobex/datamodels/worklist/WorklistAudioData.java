/*
 * Byte-array payload with audio content-type constants. The zip and MP3 checks compare the stored
 * type exactly, so a differently cased or null content type yields false.
 */
package com.syrobex.datamodels.worklist;

public class WorklistAudioData extends WorklistByteArrayData {

    public static final String WAV_CONTENT_TYPE = "audio/wav";
    public static final String MP3_CONTENT_TYPE = "audio/mp3";
    public static final String ZIP_CONTENT_TYPE = "archive/zip";

    public WorklistAudioData(String contentType, byte[] content) {
        super(contentType, content);
    }

    public boolean isZipContentType() {
        return ZIP_CONTENT_TYPE.equals(getContentType());
    }

    public boolean isMp3ContentType() {
        return MP3_CONTENT_TYPE.equals(getContentType());
    }
}
