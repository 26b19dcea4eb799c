/*
 * X-ray dataset type tied to a label and a set of view positions. A series matches when it is
 * X-ray and passes isMatchSatisfied, fed either directly (match-only) or with whether its
 * looked-up view position is in the set. The matching weight is the DICOM match weight plus 5 when
 * any view positions are set. For example, a match weight of 3 with positions gives 8, and without
 * positions gives 3. Equality and hashing add the view positions to the superclass fields.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import MelvaVo.ControlFileReader;
import MelvaVo.SeriesImageList;

import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.dicom.ViewPosition;
import com.syrobex.datamodels.dicom.ViewPositionInspector;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.xray.ViewDirection;

import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public class XRayDatasetType extends AbstractDatasetType {
	/**
	 * Bonus added once for having view positions, whatever their number.
	 */
	private static final int VIEW_POSITION_MATCH_WEIGHT = 5;
	private final Set<ViewPosition> mViewPositions;
	private final String mLabel;
	private final String mShortLabel;

	public XRayDatasetType(String label, Match match, Collection<ViewPosition> viewPositions) {
		super(match);
		mViewPositions = CollectionUtilities.finalSet(viewPositions);
		mLabel = label;
		// The short form of the label, derived once and returned by getViewTypeLabel.
		mShortLabel = ViewDirection.getShortLabel(mLabel);
		// Must run last: computeMatchingWeight reads mViewPositions and would throw
		// NullPointerException if the field were not yet set.
		setMatchingWeight(computeMatchingWeight());
	}

	@Override
	public Optional<LogicalModality> getModality() {
		return Optional.of(LogicalModality.XRAY);
	}

	private int computeMatchingWeight() {
		int matchingWeight = getDicomMatchWeight();
		if (!getViewPositions().isEmpty()) {
			matchingWeight += VIEW_POSITION_MATCH_WEIGHT;
		}
		return matchingWeight;
	}

	public Set<ViewPosition> getViewPositions() {
		return mViewPositions;
	}

	@Override
	public String getLabel() {
		return mLabel;
	}

	@Override
	public String getViewTypeLabel() {
		return mShortLabel;
	}

	private boolean isMatchOnly() {
		return isMatchOnly(getViewPositions());
	}

	@Override
	public boolean matches(SeriesImageList series, Collection<SeriesImageList> allSeries, ControlFileReader controlFileReader) {
		// getModality always returns XRAY here, so get() always finds a value.
		if (!DatasetTypeUtils.isModality(getModality().get(), series)) {
			return false;
		}
		// The match-only test runs before the generic test, so a generic series can still match a
		// type with no position filter.
		if (isMatchOnly()) {
			return isMatchSatisfied(true, series);
		}
		else if (DatasetTypeUtils.isGenericDataset(series)) {
			return false;
		}
		// The fallback flag tells the inspector whether it may use the image series description
		// when looking up the view position.
		ViewPosition viewPosition = ViewPositionInspector.lookup(series.getValueAccessor(),
			fallbackToImageSeriesDescription(series));
		return isMatchSatisfied(getViewPositions().contains(viewPosition), series);
	}

	/**
	 * A single-image series always falls back. Otherwise it falls back when the uppercased values
	 * of element 97 differ between images. For example, "PA", "pa", "PA" give one value and false,
	 * while "PA", "LAT" give two and true.
	 */
	public static boolean fallbackToImageSeriesDescription(SeriesImageList series) {
		SeriesHeader header = series.getSeriesHeader();
		if (header.getNumberOfImages() == 1) {
			return true;
		}
		Set<String> imageSeriesDescriptions = new HashSet<>();
		for (ImageId imageId : header.getImageIds()) {
			imageSeriesDescriptions.add(header.getValueAccessor(imageId)
				.getElementValueString(97, "").toUpperCase());
		}
		return imageSeriesDescriptions.size() > 1;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// The null check mirrors equals, so equal objects hash alike.
		result = prime * result + ((mViewPositions == null) ? 0 : mViewPositions.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!super.equals(object)) {
			return false;
		}
		if (getClass() != object.getClass()) {
			return false;
		}
		XRayDatasetType other = (XRayDatasetType)object;
		if (mViewPositions == null) {
			if (other.mViewPositions != null) {
				return false;
			}
		}
		else if (!mViewPositions.equals(other.mViewPositions)) {
			return false;
		}
		return true;
	}
}
