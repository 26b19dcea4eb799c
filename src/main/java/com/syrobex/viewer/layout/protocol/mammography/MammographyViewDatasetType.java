/*
 * Dataset type that matches a series by its mammography view. It carries a display label built
 * from the view and a paired Alm3DatasetType. Matching reads the series' view, compares it with
 * equals and leaves the final decision to the base class's isMatchSatisfied. Equality and hashing
 * combine the base state with the view only, so the label and the Alm3 type play no part in them.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import MelvaVo.ControlFileReader;
import MelvaVo.DatasetInspectors;
import MelvaVo.SeriesImageList;

import Viewer.Layout.alm3.Alm3DatasetType;
import Viewer.Layout.alm3.Alm3MgConvertionUtils;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.viewer.layout.protocol.datasettype.AbstractDatasetType;

import java.util.Collection;
import java.util.Objects;
import java.util.Optional;

public class MammographyViewDatasetType extends AbstractDatasetType {

	private final MammographyView mView;
	private final String mLabel;
	private final Alm3DatasetType mAlm3DatasetType;

	public MammographyViewDatasetType(MammographyView view) {
		// Derives the Alm3 type from the view and then runs the same setup as the two-argument
		// constructor.
		this(view, Alm3MgConvertionUtils.createDereferencedAlm3DatasetType(view));
	}

	/**
	 * Uses the given Alm3DatasetType instead of deriving one from the view.
	 */
	public MammographyViewDatasetType(MammographyView view, Alm3DatasetType alm3DatasetType) {
		mView = view;
		mLabel = MammographyViewUtils.getUiString(mView);
		// A null Alm3 type throws NullPointerException here, at construction.
		mAlm3DatasetType = Objects.requireNonNull(alm3DatasetType);

		// Every instance gets matching weight 1, whichever constructor is used.
		setMatchingWeight(1);
	}

	public Alm3DatasetType getAlm3DatasetType() {
		return mAlm3DatasetType;
	}

	public MammographyView getMammographyView() {
		return mView;
	}

	@Override
	public Optional<LogicalModality> getModality() {
		return Optional.of(LogicalModality.MAMMOGRAPHY);
	}

	@Override
	public String getLabel() {
		return mLabel;
	}

	@Override
	public boolean matches(SeriesImageList sometimesNull, Collection<SeriesImageList> knownSeriesImageList,
			ControlFileReader controlFileReader) {
		// The view is read from the given series and compared with this type's view through
		// equals. That result and the series then go to the base class's isMatchSatisfied.
		MammographyView view = DatasetInspectors.getMammographyView(sometimesNull);
		return isMatchSatisfied(getMammographyView().equals(view), sometimesNull);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starting from super.hashCode keeps the hash consistent with equals, which also calls
		// super.equals first. A null view adds 0.
		int result = super.hashCode();
		result = prime * result + ((mView == null) ? 0 : mView.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// The exact class check means a subclass instance is never equal to a plain instance.
		if (getClass() != obj.getClass()) {
			return false;
		}
		MammographyViewDatasetType other = (MammographyViewDatasetType) obj;
		if (mView == null) {
			if (other.mView != null) {
				return false;
			}
		} else if (!mView.equals(other.mView)) {
			return false;
		}
		return true;
	}
}
