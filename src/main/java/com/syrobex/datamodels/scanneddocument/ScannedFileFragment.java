/*
 * Holds one numbered piece of a numbered file, with its MIME type and bytes. The constructor
 * rejects a null type or null data with NullPointerException through Guava's checkNotNull. The
 * file and fragment numbers are taken as given, with no range check.
 */
package com.syrobex.datamodels.scanneddocument;

import com.google.common.base.Preconditions;

/**
 * A part of a converted scanned file: which file and which fragment of it, its MIME type and its
 * bytes.
 */
public class ScannedFileFragment
{
    private final int mFileNumber;
    private final int mFragmentNumber;
    private final String mMimeType;
    private final byte[] mData;

    public ScannedFileFragment(int fileNumber, int fragmentNumber, String mimeType, byte[] data)
    {
        mFileNumber = fileNumber;
        mFragmentNumber = fragmentNumber;
        mMimeType = Preconditions.checkNotNull(mimeType);
        // The array is stored as passed, so the caller and this object share its contents.
        mData = Preconditions.checkNotNull(data);
    }

    public int getFileNumber()
    {
        return mFileNumber;
    }

    public int getFragmentNumber()
    {
        return mFragmentNumber;
    }

    public String getMimeType()
    {
        return mMimeType;
    }

    public byte[] getData()
    {
        return mData;
    }

    @Override
    public String toString()
    {
        // Prints the length, not the bytes, for example "file 1, fragment 0, image/jpeg, 2048
        // bytes". data is never null, so reading its length cannot throw.
        return "ScannedFileFragment [file " + mFileNumber + ", fragment " + mFragmentNumber + ", " + mMimeType + ", "
            + mData.length + " bytes]";
    }
}
