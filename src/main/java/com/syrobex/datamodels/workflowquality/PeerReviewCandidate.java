/*
 * Serializable description of a study that may be picked for peer review. It is keyed by a
 * required accession number and carries an optional study date plus sets of reading groups,
 * modalities, procedure codes and reading radiologists. Values are collected on the nested
 * Builder, and build() rejects a blank accession number. The constructor then copies each
 * collection into a new HashSet. compareTo puts candidates without a date first, followed by dated
 * ones with the newest first.
 */
package com.syrobex.datamodels.workflowquality;

import com.google.common.base.Optional;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class PeerReviewCandidate implements Serializable, Comparable<PeerReviewCandidate> {
    private String mAccessionNumber;
    /**
     * Never null after construction, because a missing builder date becomes absent; compareTo,
     * equals and toString rely on that.
     */
    private Optional<Date> mStudyDate;
    private String mOrganization;
    private Set<String> mReadingGroups;
    private Set<String> mModalities;
    private Set<String> mProcedureCodes;
    private Set<String> mReadingRadiologists;

    PeerReviewCandidate(Builder builder) {
        mAccessionNumber = builder.mAccessionNumber;
        mStudyDate = Optional.fromNullable(builder.mStudyDate);
        mOrganization = builder.mOrganization;
        // Copying into fresh HashSets drops repeated entries, so a list ["A","A","B"] becomes {A,
        // B}, and later changes to the builder's collection do not reach the candidate.
        mReadingGroups = new HashSet<>(builder.mReadingGroups);
        mModalities = new HashSet<>(builder.mModalities);
        mProcedureCodes = new HashSet<>(builder.mProcedureCodes);
        mReadingRadiologists = new HashSet<>(builder.mReadingRadiologists);
    }

    public String getAccessionNumber() {
        return mAccessionNumber;
    }

    public Optional<Date> getStudyDate() {
        return mStudyDate;
    }

    public String getOrganization() {
        return mOrganization;
    }

    /**
     * Hands out the internal set itself, so a caller who changes it also changes this candidate's
     * equals and hashCode results.
     */
    public Set<String> getReadingGroups() {
        return mReadingGroups;
    }

    public Set<String> getModalities() {
        return mModalities;
    }

    public Set<String> getProcedureCodes() {
        return mProcedureCodes;
    }

    public Set<String> getReadingRadiologists() {
        return mReadingRadiologists;
    }

    @Override
    public int compareTo(PeerReviewCandidate other) {
        if (!this.getStudyDate().isPresent() && !other.getStudyDate().isPresent()) {
            return 0;
        }

        if (!this.getStudyDate().isPresent() && other.getStudyDate().isPresent()) {
            return -1;
        }

        if (this.getStudyDate().isPresent() && !other.getStudyDate().isPresent()) {
            return 1;
        }

        // The operands are reversed: if this has the earlier date, other's date compared to this
        // one is positive, so this sorts after other and ascending order becomes newest first.
        return other.getStudyDate().get().compareTo(this.getStudyDate().get());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PeerReviewCandidate that = (PeerReviewCandidate) o;

        // All seven fields take part, so two candidates with the same accession number but
        // different reading groups are unequal.
        if (mAccessionNumber != null ? !mAccessionNumber.equals(that.mAccessionNumber) : that.mAccessionNumber != null) {
            return false;
        }
        if (mModalities != null ? !mModalities.equals(that.mModalities) : that.mModalities != null) {
            return false;
        }
        if (mOrganization != null ? !mOrganization.equals(that.mOrganization) : that.mOrganization != null) {
            return false;
        }
        if (mProcedureCodes != null
                ? !mProcedureCodes.equals(that.mProcedureCodes)
                : that.mProcedureCodes != null) {
            return false;
        }
        if (mReadingGroups != null
                ? !mReadingGroups.equals(that.mReadingGroups)
                : that.mReadingGroups != null) {
            return false;
        }
        if (mReadingRadiologists != null
                ? !mReadingRadiologists.equals(that.mReadingRadiologists)
                : that.mReadingRadiologists != null) {
            return false;
        }
        // This compares the Optionals. Two absent dates are equal, while an absent date and a
        // present one are not.
        if (mStudyDate != null ? !mStudyDate.equals(that.mStudyDate) : that.mStudyDate != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same seven fields equals checks, counting null as 0. If the first two field
        // hashes are a and b, the running value after two steps is 31*a + b.
        int result = mAccessionNumber != null ? mAccessionNumber.hashCode() : 0;
        result = 31 * result + (mStudyDate != null ? mStudyDate.hashCode() : 0);
        result = 31 * result + (mOrganization != null ? mOrganization.hashCode() : 0);
        result = 31 * result + (mReadingGroups != null ? mReadingGroups.hashCode() : 0);
        result = 31 * result + (mModalities != null ? mModalities.hashCode() : 0);
        result = 31 * result + (mProcedureCodes != null ? mProcedureCodes.hashCode() : 0);
        result = 31 * result + (mReadingRadiologists != null ? mReadingRadiologists.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PeerReviewCandidate{" + "mAccessionNumber='"
                + mAccessionNumber
                + '\''
                + ", mStudyDate='"
                + mStudyDate.orNull()
                + '\''
                + ", mOrganization='"
                + mOrganization
                + '\''
                + ", mReadingGroups="
                + mReadingGroups
                + ", mModalities="
                + mModalities
                + ", mProcedureCodes="
                + mProcedureCodes
                + ", mReadingRadiologists="
                + mReadingRadiologists
                + '}';
    }

    public static class Builder {
        String mAccessionNumber;
        Date mStudyDate;
        String mOrganization;
        /**
         * The collections default to empty so build() works without setting them. The setters
         * refuse null, so the constructor's HashSet copies never receive a null collection.
         */
        Collection<String> mReadingGroups = Collections.emptySet();
        Collection<String> mModalities = Collections.emptySet();
        Collection<String> mProcedureCodes = Collections.emptySet();
        Collection<String> mReadingRadiologists = Collections.emptySet();

        public Builder accessionNumber(String accessionNumber) {
            mAccessionNumber = accessionNumber;
            return this;
        }

        /**
         * Null is allowed and yields an absent study date.
         */
        public Builder studyDate(Date studyDate) {
            mStudyDate = studyDate;
            return this;
        }

        public Builder organization(String organization) {
            mOrganization = organization;
            return this;
        }

        /**
         * Keeps the caller's collection by reference until build() copies it, so changes made to
         * it before build() are picked up.
         */
        public Builder readingGroups(Collection<String> readingGroups) {
            if (readingGroups == null) {
                throw new IllegalArgumentException("The 'readingGroups' cannot be null");
            }

            mReadingGroups = readingGroups;
            return this;
        }

        public Builder modalities(Collection<String> modalities) {
            if (modalities == null) {
                throw new IllegalArgumentException("The 'modalitiesGroups' cannot be null");
            }

            mModalities = modalities;
            return this;
        }

        public Builder procedureCodes(Collection<String> procedureCodes) {
            if (procedureCodes == null) {
                throw new IllegalArgumentException("The 'procedureCodes' cannot be null");
            }

            mProcedureCodes = procedureCodes;
            return this;
        }

        public Builder readingRadiologists(Collection<String> readingRadiologists) {
            if (readingRadiologists == null) {
                throw new IllegalArgumentException("The 'readingRadiologists' cannot be null");
            }

            mReadingRadiologists = readingRadiologists;
            return this;
        }

        /**
         * May be called more than once; each call copies the builder's current collections into a
         * separate candidate.
         */
        public PeerReviewCandidate build() {
            validate();
            return new PeerReviewCandidate(this);
        }

        private void validate() {
            // trim() makes a value of only spaces, such as "  ", count as empty. The stored
            // accession number itself is not trimmed.
            if (mAccessionNumber == null || mAccessionNumber.trim().length() == 0) {
                throw new IllegalArgumentException("Accession number cannot be null/empty");
            }
        }
    }
}
