/*
 * Builds immutable SeriesSplittingPolicy values from three modality sets and a
 * chronological-ordering flag. Each query method on the policy is a set membership test, so a
 * modality triggers a split only if it was placed in the matching set. NO_SERIES_SPLITTING_POLICY
 * uses empty sets and false, so every query on it answers false. Policies compare by value, so two
 * separately built policies with the same sets and flag count as equal.
 */
package com.syrobex.lib.dicomtools;

import com.google.common.collect.ImmutableSet;

import java.util.Objects;

/**
 * Static factories for constructing instances of {@code SeriesSplittingPolicy}.
 */
public class SeriesSplittingPolicies {
    /**
     * Built by the same factory as any other policy, so it equals any policy built with three
     * empty sets and false.
     */
    public static final SeriesSplittingPolicy NO_SERIES_SPLITTING_POLICY = newSeriesSplittingPolicy(
            SeriesSplittingPolicy.NO_MODALITIES,
            SeriesSplittingPolicy.NO_MODALITIES,
            SeriesSplittingPolicy.NO_MODALITIES,
            false);

    public static SeriesSplittingPolicy newSeriesSplittingPolicy(
            ImmutableSet<Modality> splitOnModalities,
            ImmutableSet<Modality> splitOnSecondaryCaptureSopClassUIDs,
            ImmutableSet<Modality> splitOnImageSize,
            boolean isOrderDatasetsChronologically) {
        // Arguments pass through in order; a null set is rejected by the constructor with a
        // NullPointerException.
        return new SeriesSplittingPolicyImpl(
                splitOnModalities,
                splitOnSecondaryCaptureSopClassUIDs,
                splitOnImageSize,
                isOrderDatasetsChronologically);
    }

    /**
     * Package-private, so code outside this package gets instances only through
     * newSeriesSplittingPolicy.
     */
    static class SeriesSplittingPolicyImpl implements SeriesSplittingPolicy {
        private final ImmutableSet<Modality> mSplitOnModality;
        private final ImmutableSet<Modality> mSplitOnSecondaryCaptureSopClassUid;
        private final ImmutableSet<Modality> mSplitOnImageSize;
        private final boolean mIsOrderDatasetsChronologically;

        SeriesSplittingPolicyImpl(
                ImmutableSet<Modality> splitOnModalities,
                ImmutableSet<Modality> splitOnSecondaryCaptureSopClassUids,
                ImmutableSet<Modality> splitOnImageSizeModalities,
                boolean isOrderDatasetsChronologically) {
            // Null sets fail here, so the query methods below never need a null check.
            mSplitOnModality = Objects.requireNonNull(splitOnModalities);
            mSplitOnSecondaryCaptureSopClassUid = Objects.requireNonNull(splitOnSecondaryCaptureSopClassUids);
            mSplitOnImageSize = Objects.requireNonNull(splitOnImageSizeModalities);
            mIsOrderDatasetsChronologically = isOrderDatasetsChronologically;
        }

        @Override
        public boolean isSplitDatasets(Modality modality) {
            // There is no fallback set: a modality missing from the set is never split on this
            // criterion.
            return mSplitOnModality.contains(modality);
        }

        @Override
        public boolean isOrderDatasetsChronologically() {
            return mIsOrderDatasetsChronologically;
        }

        @Override
        public boolean isSplitOnSecondaryCapture(Modality modality) {
            return mSplitOnSecondaryCaptureSopClassUid.contains(modality);
        }

        @Override
        public boolean isSplitOnImageSize(Modality modality) {
            return mSplitOnImageSize.contains(modality);
        }

        @Override
        public ImmutableSet<Modality> getSplitOnModalities() {
            // The stored set is handed out directly; being immutable, it cannot be used to change
            // the policy.
            return mSplitOnModality;
        }

        @Override
        public ImmutableSet<Modality> getSplitOnSecondaryCaptureModalities() {
            return mSplitOnSecondaryCaptureSopClassUid;
        }

        @Override
        public ImmutableSet<Modality> getSplitOnImageSizeModalities() {
            return mSplitOnImageSize;
        }

        @Override
        public int hashCode() {
            // hashCode uses three of the fields that equals compares; keep them in step so that
            // equal policies hash alike.
            return Objects.hash(mIsOrderDatasetsChronologically, mSplitOnModality, mSplitOnSecondaryCaptureSopClassUid);
        }

        @Override
        public boolean equals(Object obj) {
            // Uses an exact class comparison rather than instanceof, so a subclass instance never
            // equals this class, and all four fields must match.
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            SeriesSplittingPolicyImpl other = (SeriesSplittingPolicyImpl)obj;
            if (mIsOrderDatasetsChronologically != other.mIsOrderDatasetsChronologically) {
                return false;
            }
            if (!mSplitOnModality.equals(other.mSplitOnModality)) {
                return false;
            }
            if (!mSplitOnSecondaryCaptureSopClassUid.equals(other.mSplitOnSecondaryCaptureSopClassUid)) {
                return false;
            }
            if (!mSplitOnImageSize.equals(other.mSplitOnImageSize)) {
                return false;
            }
            return true;
        }
    }
}
