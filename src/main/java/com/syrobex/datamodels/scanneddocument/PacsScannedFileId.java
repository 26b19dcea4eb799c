/*
 * Value identifier wrapping a long. Two ids are equal exactly when their numbers match.
 */
package com.syrobex.datamodels.scanneddocument;

/**
 * Scanned file id given by the PACS.
 */
public class PacsScannedFileId implements ScannedFileId
{
    private final long mFileId;

    public PacsScannedFileId(long fileId)
    {
        mFileId = fileId;
    }

    public long getFileId()
    {
        return mFileId;
    }

    @Override
    public int hashCode()
    {
        // Long.hashCode folds the high and low 32 bits, so equal ids always hash alike.
        return Long.hashCode(mFileId);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Any other ScannedFileId type is never equal, even with the same number.
        return obj instanceof PacsScannedFileId && ((PacsScannedFileId) obj).mFileId == mFileId;
    }

    @Override
    public String toString()
    {
        return "PacsScannedFileId [" + mFileId + "]";
    }
}
