/*
 * Bundles a teaching case with the collections it should be added to and removed from, an expected
 * DICOM object count per series, and a flag for whether anonymization is needed. The two factories
 * fix the flag: the anonymization request carries the caller's count map, the standard request an
 * empty map. equals and hashCode cover all five fields, so requests compare by value.
 */
package com.syrobex.datamodels.teachingfile;

import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.dicomtools.uid.SeriesInstanceUidIms;

import java.util.Collection;
import java.util.Objects;

public class TeachingCaseRequest
{
    private TeachingCase mTeachingCase;
    private Collection mTfCollectionsToAssociate;
    private Collection mTfCollectionsToDissociate;
    private ImmutableMap<SeriesInstanceUidIms, Integer> mExpectedDicomObjectCountBySeries;
    private boolean mRequiresAnonymization;

    /**
     * Sets requiresAnonymization to true and keeps the caller's per-series count map as given.
     */
    public static TeachingCaseRequest createForAnonymization(
            final TeachingCase teachingCase,
            final Collection tfCollectionsToAssociate,
            final Collection tfCollectionsToDissociate,
            final ImmutableMap<SeriesInstanceUidIms, Integer> expectedDicomObjectCountBySeries)
    {
        return new TeachingCaseRequest(
                teachingCase,
                tfCollectionsToAssociate,
                tfCollectionsToDissociate,
                expectedDicomObjectCountBySeries,
                true);
    }

    /**
     * Uses an empty ImmutableMap rather than null, so requests built here always return a map from
     * getExpectedDicomObjectCountBySeries; the flag is false.
     */
    public static TeachingCaseRequest createStandardRequest(
            final TeachingCase teachingCase,
            final Collection tfCollectionsToAssociate,
            final Collection tfCollectionsToDissociate)
    {
        return new TeachingCaseRequest(
                teachingCase,
                tfCollectionsToAssociate,
                tfCollectionsToDissociate,
                ImmutableMap.of(),
                false);
    }


    /**
     * Stores every argument by reference without copying or null checks, so later changes to the
     * passed collections show through the getters and alter equals and hashCode.
     */
    public TeachingCaseRequest(final TeachingCase teachingCase,
                               final Collection tfCollectionsToAssociate,
                               final Collection tfCollectionsToDissociate,
                               final ImmutableMap<SeriesInstanceUidIms, Integer> expectedDicomObjectCountBySeries,
                               final boolean requiresAnonymization)
    {
        mTeachingCase = teachingCase;
        mTfCollectionsToAssociate = tfCollectionsToAssociate;
        mTfCollectionsToDissociate = tfCollectionsToDissociate;
        mExpectedDicomObjectCountBySeries = expectedDicomObjectCountBySeries;
        mRequiresAnonymization =  requiresAnonymization;
    }

    public TeachingCase getTeachingCase()
    {
        return mTeachingCase;
    }

    public Collection getTfCollectionsToAssociate()
    {
        return mTfCollectionsToAssociate;
    }

    public Collection getTfCollectionsToDissociate()
    {
        return mTfCollectionsToDissociate;
    }

    public boolean isRequiresAnonymization()
    {
        return mRequiresAnonymization;
    }

    public ImmutableMap<SeriesInstanceUidIms, Integer> getExpectedDicomObjectCountBySeries()
    {
        return mExpectedDicomObjectCountBySeries;
    }

    /**
     * Objects.hash accepts null fields and uses the same five values as equals, keeping the two
     * consistent.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(mExpectedDicomObjectCountBySeries, mRequiresAnonymization, mTeachingCase,
                mTfCollectionsToAssociate, mTfCollectionsToDissociate);
    }

    @SuppressWarnings("OverlyComplexMethod")
    @Override
    public boolean equals(final Object obj)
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
        final TeachingCaseRequest other = (TeachingCaseRequest) obj;
        // The teaching case is compared with TeachingCase.equals, which looks only at the case ID,
        // so requests for two cases with the same ID but different contents compare equal when the
        // other fields match.
        return Objects.equals(mExpectedDicomObjectCountBySeries, other.mExpectedDicomObjectCountBySeries)
                    && mRequiresAnonymization == other.mRequiresAnonymization
                    && Objects.equals(mTeachingCase, other.mTeachingCase)
                    && Objects.equals(mTfCollectionsToAssociate, other.mTfCollectionsToAssociate)
                    && Objects.equals(mTfCollectionsToDissociate, other.mTfCollectionsToDissociate);
    }
}
