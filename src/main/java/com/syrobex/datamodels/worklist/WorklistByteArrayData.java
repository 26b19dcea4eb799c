/*
 * Immutable holder of a content type and a byte array. The constructor clones the incoming array
 * and getContent clones it again on the way out, so callers never share the stored bytes. Null and
 * empty arrays are both normalized to null. equals and hashCode compare array contents and content
 * type, while toString reports only the length.
 */
package com.syrobex.datamodels.worklist;

import java.util.Arrays;

import org.apache.commons.lang.ArrayUtils;

public class WorklistByteArrayData implements WorklistStoreData<byte[]> {

    private final String mContentType;
    private final byte[] mContent;

    public WorklistByteArrayData(String theContentType, byte[] theContent) {
        mContentType = theContentType;
        // Because of this normalization, new WorklistByteArrayData(t, new byte[0]) and new
        // WorklistByteArrayData(t, null) are equal, and both return null from getContent.
        mContent = isEmptyContent(theContent) ? null : theContent.clone();
    }

    
    @Override
    public String getContentType() {
        return mContentType;
    }

    
    @Override
    public byte[] getContent() {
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
        String length = isEmptyContent() ? "empty" : Integer.toString(mContent.length); 
        StringBuilder result = new StringBuilder();
        result.append(getClass().getName());
        result.append(" contentType(").append(getContentType()).append(") contentLength=").append(length);
        return result.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Arrays.hashCode(null) is 0, which stays consistent with empty content being stored as
        // null.
        result = prime * result + Arrays.hashCode(mContent);
        result = prime * result + ((mContentType == null) ? 0 : mContentType.hashCode());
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
        // Exact class comparison means a WorklistAudioData never equals a plain
        // WorklistByteArrayData with the same type and bytes.
        if (getClass() != obj.getClass()) {
            return false;
        }
        WorklistByteArrayData other = (WorklistByteArrayData)obj;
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
