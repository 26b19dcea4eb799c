/*
 * Immutable description of one scanned document: its files, a description, a source label and
 * where it came from (PACS or RIS). The constructor rejects an empty file list and keeps an
 * immutable copy of it. equals, hashCode and toString all work over the same four fields, so two
 * infos built from equal values are interchangeable.
 */
package com.syrobex.datamodels.scanneddocument;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class ScannedDocumentInfo
{
    private final List<ScannedFileInfo> mFileInfos;
    private final String mDocumentDescription;
    private final String mDocumentSourceLabel;
    private final DocumentSourceType mDocumentSourceType;

    public ScannedDocumentInfo(List<ScannedFileInfo> fileInfos, String documentDescription,
                               String documentSourceLabel, DocumentSourceType documentSourceType)
    {
        // A null list throws NullPointerException from isEmpty before the check runs. An empty
        // list throws IllegalArgumentException with this message. The message string is built on
        // every call, even when the check passes.
        Preconditions.checkArgument(
                !fileInfos.isEmpty(), getClass().getSimpleName() + " should contain at least one element ");
        // ImmutableList.copyOf copies the caller's list, so later changes to it are not seen, and
        // it throws NullPointerException if any element is null.
        mFileInfos = ImmutableList.copyOf(fileInfos);
        mDocumentDescription = documentDescription;
        mDocumentSourceLabel = documentSourceLabel;
        mDocumentSourceType = documentSourceType;
    }

    /**
     * The returned list is immutable; callers cannot add or remove files through it.
     */
    public List<ScannedFileInfo> getScannedFileInfoList()
    {
        return mFileInfos;
    }

    public String getDocumentDescription()
    {
        return mDocumentDescription;
    }

    public String getDocumentSourceLabel()
    {
        return mDocumentSourceLabel;
    }

    public DocumentSourceType getDocumentSourceType()
    {
        return mDocumentSourceType;
    }

    @Override
    public String toString()
    {
        // Gives for example "ScannedDocumentInfo: [ScannedFileInfo: {...}], PACS, label,
        // description". The source type comes before the label and description, unlike the
        // constructor order.
        return ScannedDocumentInfo.class.getSimpleName() + ": " + mFileInfos + ", " + mDocumentSourceType + ", " +
               mDocumentSourceLabel + ", " + mDocumentDescription;
    }

    @Override
    public int hashCode()
    {
        // Folds the four fields in a fixed order with the multiply-by-31 scheme, using the same
        // fields as equals so equal objects hash alike.
        int prime = 31;
        int result = 1;
        result = prime * result + (mDocumentDescription == null ? 0 : mDocumentDescription.hashCode());
        result = prime * result + (mDocumentSourceLabel == null ? 0 : mDocumentSourceLabel.hashCode());
        result = prime * result + (mDocumentSourceType == null ? 0 : mDocumentSourceType.hashCode());
        result = prime * result + (mFileInfos == null ? 0 : mFileInfos.hashCode());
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
        ScannedDocumentInfo other = (ScannedDocumentInfo)obj;
        if (mDocumentDescription == null)
        {
            if (other.mDocumentDescription != null)
            {
                return false;
            }
        }
        else if (!mDocumentDescription.equals(other.mDocumentDescription))
        {
            return false;
        }
        if (mDocumentSourceLabel == null)
        {
            if (other.mDocumentSourceLabel != null)
            {
                return false;
            }
        }
        else if (!mDocumentSourceLabel.equals(other.mDocumentSourceLabel))
        {
            return false;
        }
        // Enum constants are singletons, so an identity comparison is enough and also handles null
        // on either side.
        if (mDocumentSourceType != other.mDocumentSourceType)
        {
            return false;
        }
        // List equality is ordered and element-wise, so the same files in a different order make
        // two documents unequal.
        if (mFileInfos == null)
        {
            if (other.mFileInfos != null)
            {
                return false;
            }
        }
        else if (!mFileInfos.equals(other.mFileInfos))
        {
            return false;
        }
        return true;
    }

    /**
     * Where a scanned document comes from.
     */
    public enum DocumentSourceType
    {
        PACS,
        RIS
    }
}
