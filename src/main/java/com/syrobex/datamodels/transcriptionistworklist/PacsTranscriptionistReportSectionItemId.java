/*
 * Identifies one section of one report within a scope by three non-null values: a scope string, a
 * report UUID and a section UUID. Equality and hashing use all three, so two ids built from equal
 * values are interchangeable as map keys.
 */
package com.syrobex.datamodels.transcriptionistworklist;

import com.google.common.base.Preconditions;

import java.util.UUID;

public class PacsTranscriptionistReportSectionItemId implements TranscriptionistItemId {
    private final String mScopeString;
    private final UUID mReportId;
    private final UUID mSectionId;

    /**
     * checkNotNull throws NullPointerException on any null argument, so every constructed id has
     * all three fields set.
     */
    public PacsTranscriptionistReportSectionItemId(String scopeString, UUID reportId, UUID sectionId) {
        mScopeString = Preconditions.checkNotNull(scopeString);
        mReportId = Preconditions.checkNotNull(reportId);
        mSectionId = Preconditions.checkNotNull(sectionId);
    }

    public String getScopeString() {
        return mScopeString;
    }

    public UUID getReportId() {
        return mReportId;
    }

    public UUID getSectionId() {
        return mSectionId;
    }

    /**
     * Combines the report, scope and section hashes in that order with multiplier 31, starting
     * from 1. equals compares the same three fields, so equal ids always hash the same.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (mReportId == null ? 0 : mReportId.hashCode());
        result = prime * result + (mScopeString == null ? 0 : mScopeString.hashCode());
        result = prime * result + (mSectionId == null ? 0 : mSectionId.hashCode());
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
        // Compares exact runtime classes, so an instance of a subclass is never equal to an
        // instance of this class, even with equal fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PacsTranscriptionistReportSectionItemId other = (PacsTranscriptionistReportSectionItemId) obj;
        if (mReportId == null) {
            if (other.mReportId != null) {
                return false;
            }
        } else if (!mReportId.equals(other.mReportId)) {
            return false;
        }
        if (mScopeString == null) {
            if (other.mScopeString != null) {
                return false;
            }
        } else if (!mScopeString.equals(other.mScopeString)) {
            return false;
        }
        if (mSectionId == null) {
            if (other.mSectionId != null) {
                return false;
            }
        } else if (!mSectionId.equals(other.mSectionId)) {
            return false;
        }
        return true;
    }
}
