/*
 * Holds a content type string and a byte array as transcription store data. Arrays are copied on
 * the way in and on the way out, so callers never share the stored array. A null array and a
 * zero-length array are both stored as null. As a result, an object built with an empty array
 * equals one built with null.
 */
package com.syrobex.datamodels.transcriptionistworklist;

import java.util.Arrays;

import org.apache.commons.lang.ArrayUtils;

public class TranscriptionistByteArrayData implements TranscriptionistStoreData<byte[]> {

    private final String mContentType;
    private final byte[] mContent;

    public TranscriptionistByteArrayData(String contentType, byte[] content) {
        mContentType = contentType;
        // ArrayUtils.isEmpty is true for both null and length 0, so both are stored as null. Any
        // other array is cloned, so later changes the caller makes to its array do not reach this
        // object.
        mContent = isEmptyContent(content) ? null : content.clone();
    }

    @Override
    public String getContentType() {
        return mContentType;
    }

    @Override
    public byte[] getContent() {
        // Returns a fresh clone on each call, so a caller cannot change the stored bytes. Returns
        // null when the content is empty.
        return isEmptyContent() ? null : mContent.clone();
    }

    private boolean isEmptyContent() {
        return isEmptyContent(mContent);
    }

    private static boolean isEmptyContent(byte[] content) {
        return ArrayUtils.isEmpty(content);
    }

    @Override
    public String toString() {
        // Prints only the byte count or "empty", never the bytes themselves.
        String contentLength = isEmptyContent() ? "empty" : Integer.toString(mContent.length);
        return getClass().getName() + " contentType(" + getContentType() + ") contentLength=" + contentLength;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Arrays.hashCode gives 0 for a null array, which covers the empty case stored as null.
        result = prime * result + Arrays.hashCode(mContent);
        result = prime * result + (mContentType == null ? 0 : mContentType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TranscriptionistByteArrayData other = (TranscriptionistByteArrayData) obj;
        if (!Arrays.equals(mContent, other.mContent)) {
            return false;
        }
        if (mContentType == null) {
            if (other.mContentType != null) {
                return false;
            }
        } else if (!mContentType.equals(other.mContentType)) {
            return false;
        }
        return true;
    }

}
