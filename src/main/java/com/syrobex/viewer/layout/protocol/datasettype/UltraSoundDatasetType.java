/*
 * Ultrasound dataset type that may be narrowed to a view type such as cine. A type adds a fixed
 * bonus to the matching weight. Matching first requires the ultrasound modality. It then either
 * relies on the DICOM match alone or also requires the series' cine-ness to agree with the type.
 * Equality and hashing include the type alongside the base state.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.ControlFileReader;
import MelvaVo.SeriesImageList;

import Viewer.Util.LogicalModality;

import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;

import java.util.Collection;
import java.util.Optional;

public class UltraSoundDatasetType extends AbstractDatasetType {
    private final UltraSoundType mType;
    /**
     * Bonus added when a type is set. For example, a DICOM match weight of 3 gives 8 with a type
     * and 3 without one.
     */
    private static final int VIEW_TYPE_MATCH_WEIGHT = 5;

    public UltraSoundDatasetType(UltraSoundType type) {
        // Uses the default DICOM match from CaptureUtilities.
        this(type, CaptureUtilities.DEFAULT_DICOM_MATCH);
    }

    private int computeMatchingWeight() {
        int result = getDicomMatchWeight();
        if (getType() != null) {
            result += VIEW_TYPE_MATCH_WEIGHT;
        }
        return result;
    }

    public UltraSoundDatasetType(UltraSoundType type, Match dicomMatch) {
        // mType must be assigned before computing the weight, since computeMatchingWeight reads it
        // through getType().
        super(dicomMatch);
        this.mType = type;
        setMatchingWeight(computeMatchingWeight());
    }

    @Override
    public Optional<LogicalModality> getModality() {
        return Optional.of(LogicalModality.ULTRASOUND);
    }

    public UltraSoundType getType() {
        return mType;
    }

    @Override
    public String getLabel() {
        return getType() == null ? "" : getType().name();
    }

    private boolean isMatchOnly() {
        return isMatchOnly(getType());
    }

    @Override
    public boolean matches(SeriesImageList seriesImageList, Collection<SeriesImageList> allSeries,
            ControlFileReader controlFileReader) {
        // Non-ultrasound series are rejected before any type-specific check.
        if (!DatasetTypeUtils.isModality(getModality().get(), seriesImageList)) {
            return false;
        }

        if (isMatchOnly()) {
            return isMatchSatisfied(true, seriesImageList);
        } else if (DatasetTypeUtils.isGenericDataset(seriesImageList)) {
            // Generic datasets cannot satisfy a typed match unless the type is match-only.
            return false;
        } else {
            boolean isCineType = getType() == UltraSoundType.CINE;
            boolean isCine = ImagingDicomUtils.isCine(seriesImageList.getValueAccessor());

            // A CINE type needs a cine series, and any other type needs a non-cine one. On a
            // mismatch, isMatchSatisfied receives false.
            return isMatchSatisfied(isCineType == isCine, seriesImageList);
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // A null type contributes 0, so typed and untyped instances that are otherwise equal
        // usually hash differently.
        return prime * super.hashCode() + (mType == null ? 0 : mType.hashCode());
    }

    @Override
    public boolean equals(Object rhs) {
        if (this == rhs) {
            return true;
        } else if (!super.equals(rhs)) {
            return false;
        } else if (getClass() != rhs.getClass()) {
            return false;
        }
        UltraSoundDatasetType other = (UltraSoundDatasetType) rhs;
        // Types are compared with ==, so two null types count as equal.
        return this.mType == other.mType;
    }
}
