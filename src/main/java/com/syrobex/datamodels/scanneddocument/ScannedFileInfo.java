/*
 * Immutable metadata for one scanned file: id, MIME type, name, size in bytes, description, source
 * and type. Only the id and MIME type are required; the rest may be null, and the size is not
 * range-checked. equals compares all seven fields and hashCode mixes the same seven. Two infos for
 * the same file that differ only in, say, description are therefore distinct. toString gives a
 * short summary with the size in whole kilobytes.
 */
package com.syrobex.datamodels.scanneddocument;

import com.google.common.base.Preconditions;

public class ScannedFileInfo
{
    private final ScannedFileId mFileId;
    private final String mMimeType;
    private final String mFileName;
    private final long mFileSizeBytes;
    private final String mFileDescription;
    private final String mFileSource;
    private final String mFileType;

    public ScannedFileInfo(ScannedFileId fileId, String mimeType, String fileName, long fileSizeBytes,
                           String fileDescription, String fileSource, String fileType)
    {
        // checkNotNull throws NullPointerException for a null id or MIME type. No other argument
        // is validated, so a negative size is accepted.
        Preconditions.checkNotNull(fileId);
        Preconditions.checkNotNull(mimeType);
        mFileId = fileId;
        mMimeType = mimeType;
        mFileName = fileName;
        mFileSizeBytes = fileSizeBytes;
        mFileDescription = fileDescription;
        mFileSource = fileSource;
        mFileType = fileType;
    }

    public ScannedFileId getFileId()
    {
        return mFileId;
    }

    public String getMimeType()
    {
        return mMimeType;
    }

    public String getFileDescription()
    {
        return mFileDescription;
    }

    public String getFileSource()
    {
        return mFileSource;
    }

    public String getFileType()
    {
        return mFileType;
    }

    public long getFileSizeBytes()
    {
        return mFileSizeBytes;
    }

    public String getFileName()
    {
        return mFileName;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The field order differs from the constructor, but these are the same seven fields equals
        // compares, so equal objects get equal hashes.
        result = prime * result + (mFileDescription == null ? 0 : mFileDescription.hashCode());
        result = prime * result + (mFileSource == null ? 0 : mFileSource.hashCode());
        result = prime * result + (mFileType == null ? 0 : mFileType.hashCode());
        result = prime * result + (mFileId == null ? 0 : mFileId.hashCode());
        // Folds the 64-bit size into an int by XOR-ing its high and low halves, as Long.hashCode
        // does. For 5,000,000,000 bytes (0x12A05F200) that gives 0x1 ^ 0x2A05F200 = 0x2A05F201.
        // Any size below 2^31 hashes to itself.
        result = prime * result + (int) (mFileSizeBytes ^ (mFileSizeBytes >>> 32));
        result = prime * result + (mFileName == null ? 0 : mFileName.hashCode());
        result = prime * result + (mMimeType == null ? 0 : mMimeType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        ScannedFileInfo other = (ScannedFileInfo)obj;
        if (mFileDescription == null)
        {
            if (other.mFileDescription != null)
            {
                return false;
            }
        }
        else if (!mFileDescription.equals(other.mFileDescription))
        {
            return false;
        }
        if (mFileSource == null)
        {
            if (other.mFileSource != null)
            {
                return false;
            }
        }
        else if (!mFileSource.equals(other.mFileSource))
        {
            return false;
        }
        if (mFileType == null)
        {
            if (other.mFileType != null)
            {
                return false;
            }
        }
        else if (!mFileType.equals(other.mFileType))
        {
            return false;
        }
        // Id equality is delegated to ScannedFileId.equals, and this null branch mirrors the
        // pattern used for the string fields.
        if (mFileId == null)
        {
            if (other.mFileId != null)
            {
                return false;
            }
        }
        else if (!mFileId.equals(other.mFileId))
        {
            return false;
        }
        // The size is a primitive long, so it is compared directly with no null handling.
        if (mFileSizeBytes != other.mFileSizeBytes)
        {
            return false;
        }
        if (mFileName == null)
        {
            if (other.mFileName != null)
            {
                return false;
            }
        }
        else if (!mFileName.equals(other.mFileName))
        {
            return false;
        }
        if (mMimeType == null)
        {
            if (other.mMimeType != null)
            {
                return false;
            }
        }
        else if (!mMimeType.equals(other.mMimeType))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The size uses integer division by 1024, so 1,500 bytes shows as "1 kB" and anything
        // under 1,024 bytes as "0 kB". The file id is appended through its own toString.
        return "ScannedFileInfo: {filename:[" + getFileName() + "], " +
                "mimeType:[" + getMimeType() + "], " +
                "size:[" + (getFileSizeBytes()/1024) + " kB], " +
                getFileId() + "}";
    }

}
