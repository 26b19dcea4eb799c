package com.syrobex.datamodels.signing;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.Date;

/**
 * A {@code ReportToSign} holds the content of a report and the information surrounding it.
 *
 */
public class ReportToSign {
    /**
     * Named null passed by the short constructor, so the section structure is then null.
     */
    private static final SectionStructure NO_SECTION_STRUCTURE = null;
    private final WorklistPersonName mReportCreator;
    private final Optional<WorklistPersonName> mTranscriptionist;
    private final String mReportContent;
    private final Date mCreationDate;
    private final String mReportVersion;
    private final SectionStructure mSectionStructure; // May be null

    /**
     * @param reportCreator Can be {@code null}.
     * @param reportContent Must not be {@code null}.
     * @param creationDate Can be {@code null}.
     * @param reportVersion Must not be {@code null}.
     */
    public ReportToSign(WorklistPersonName reportCreator, String reportContent, Date creationDate, String reportVersion) {
        // The short form has no transcriptionist and no section structure.
        this(reportCreator, Optional.<WorklistPersonName>absent(), reportContent, creationDate, reportVersion, NO_SECTION_STRUCTURE);
    }

    /**
     * @param reportCreator Can be {@code null}.
     * @param transcriptionist Must not be {@code null}.
     * @param reportContent Must not be {@code null}.
     * @param creationDate Can be {@code null}.
     * @param reportVersion Must not be {@code null}.
     * @param sectionStructure May be {@code null}.
     */
    public ReportToSign(
            WorklistPersonName reportCreator,
            Optional<WorklistPersonName> transcriptionist,
            String reportContent,
            Date creationDate,
            String reportVersion,
            SectionStructure sectionStructure) {
        mReportCreator = reportCreator;
        // checkNotNull throws NullPointerException here, so a bad argument fails at construction
        // rather than later.
        mTranscriptionist = Preconditions.checkNotNull(transcriptionist);
        mReportContent = Preconditions.checkNotNull(reportContent);
        // Date is mutable, so the constructor keeps its own copy and the caller cannot change it
        // afterwards.
        mCreationDate = creationDate != null ? new Date(creationDate.getTime()) : null;
        mReportVersion = Preconditions.checkNotNull(reportVersion);
        mSectionStructure = sectionStructure;
    }

    public String getReportContent() {
        return mReportContent;
    }

    public WorklistPersonName getReportCreator() {
        return mReportCreator;
    }

    public Optional<WorklistPersonName> getTranscriptionist() {
        return mTranscriptionist;
    }

    /**
     * May return null if no creation date was given.
     */
    public Date getCreationDate() {
        // Returns a copy, so callers cannot change the stored date through the returned object.
        return mCreationDate != null ? new Date(mCreationDate.getTime()) : null;
    }

    public String getVersion() {
        return mReportVersion;
    }

    /**
     * Returns a section structure. May return {@code null}.
     */
    public SectionStructure getSectionStructure() {
        return mSectionStructure;
    }

    @Override
    public String toString() {
        // Only the version is printed; the report content never goes into this string.
        return getClass().getSimpleName() + " version: " + mReportVersion;
    }

    /**
     * Must use the same fields as equals. Transcriptionist, content and version are never null
     * after construction, so their null branches never run.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mCreationDate == null) ? 0 : mCreationDate.hashCode());
        result = prime * result + ((mReportContent == null) ? 0 : mReportContent.hashCode());
        result = prime * result + ((mReportCreator == null) ? 0 : mReportCreator.hashCode());
        result = prime * result + ((mReportVersion == null) ? 0 : mReportVersion.hashCode());
        result = prime * result + ((mSectionStructure == null) ? 0 : mSectionStructure.hashCode());
        result = prime * result + ((mTranscriptionist == null) ? 0 : mTranscriptionist.hashCode());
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
        ReportToSign rhs = (ReportToSign) obj;
        // Date.equals compares millisecond values, so two copies of the same instant are equal.
        if (mCreationDate == null) {
            if (rhs.mCreationDate != null) {
                return false;
            }
        } else if (!mCreationDate.equals(rhs.mCreationDate)) {
            return false;
        }
        if (mReportContent == null) {
            if (rhs.mReportContent != null) {
                return false;
            }
        } else if (!mReportContent.equals(rhs.mReportContent)) {
            return false;
        }
        if (mReportCreator == null) {
            if (rhs.mReportCreator != null) {
                return false;
            }
        } else if (!mReportCreator.equals(rhs.mReportCreator)) {
            return false;
        }
        if (mReportVersion == null) {
            if (rhs.mReportVersion != null) {
                return false;
            }
        } else if (!mReportVersion.equals(rhs.mReportVersion)) {
            return false;
        }
        if (mSectionStructure == null) {
            if (rhs.mSectionStructure != null) {
                return false;
            }
        } else if (!mSectionStructure.equals(rhs.mSectionStructure)) {
            return false;
        }
        if (mTranscriptionist == null) {
            if (rhs.mTranscriptionist != null) {
                return false;
            }
        } else if (!mTranscriptionist.equals(rhs.mTranscriptionist)) {
            return false;
        }
        return true;
    }
}
