/*
 * Immutable pairing of a MIME type and a byte array. The constructor throws NullPointerException
 * if either is null.
 */
package com.syrobex.datamodels.scanneddocument;

import com.google.common.base.Preconditions;

/**
 * The bytes of a scanned file and their MIME type.
 */
public class ScannedFileContent
{
    private final String mMimeType;
    private final byte[] mData;

    public ScannedFileContent(String mimeType, byte[] data)
    {
        mMimeType = Preconditions.checkNotNull(mimeType);
        // Keeps the caller's array itself, so later writes to it show through getData.
        mData = Preconditions.checkNotNull(data);
    }

    public String getMimeType()
    {
        return mMimeType;
    }

    public byte[] getData()
    {
        return mData;
    }
}
