/*
 * Immutable result of a scanned document query. It holds the list of document infos, a flag saying
 * whether the list is partial, and a reason. The constructor checks its inputs and copies the list
 * into an ImmutableList. equals and hashCode compare all three fields, so two results with the
 * same contents count as equal.
 */
package com.syrobex.scanneddocservice.lib;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentInfo;

import java.util.List;

public class ScannedDocumentQueryResult {

    public ScannedDocumentQueryResult(final List<ScannedDocumentInfo> documentInfos,
                                      final boolean isPartialResult,
                                      final String partialResultReason) {
        Preconditions.checkNotNull(documentInfos);
        // The reason is required only for partial results. For example, (list, true, null) throws
        // NullPointerException, while (list, false, null) is accepted and getPartialResultReason
        // then returns null.
        if (isPartialResult) {
            Preconditions.checkNotNull(partialResultReason);
        }
        // ImmutableList.copyOf rejects null elements with NullPointerException. The copy also
        // means later changes to the caller's list do not show up in this result.
        mDocumentInfos = ImmutableList.copyOf(documentInfos);
        mIsPartialResult = isPartialResult;
        mPartialResultReason = partialResultReason;
    }

    public List<ScannedDocumentInfo> getScannedDocumentInfoList() {
        return mDocumentInfos;
    }

    public boolean isPartialResult() {
        return mIsPartialResult;
    }

    public String getPartialResultReason() {
        return mPartialResultReason;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (mDocumentInfos == null ? 0 : mDocumentInfos.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (mIsPartialResult ? 1231 : 1237);
        result = prime * result + (mPartialResultReason == null ? 0 : mPartialResultReason.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses a getClass comparison rather than instanceof, so an instance of a subclass never
        // equals an instance of this class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ScannedDocumentQueryResult other = (ScannedDocumentQueryResult) obj;
        if (mDocumentInfos == null) {
            if (other.mDocumentInfos != null) {
                return false;
            }
        } else if (!mDocumentInfos.equals(other.mDocumentInfos)) {
            return false;
        }
        if (mIsPartialResult != other.mIsPartialResult) {
            return false;
        }
        if (mPartialResultReason == null) {
            if (other.mPartialResultReason != null) {
                return false;
            }
        } else if (!mPartialResultReason.equals(other.mPartialResultReason)) {
            return false;
        }
        return true;
    }

    private final List<ScannedDocumentInfo> mDocumentInfos;
    private final boolean mIsPartialResult;
    private final String mPartialResultReason;
}
