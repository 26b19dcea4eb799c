/*
 * Dataset type that selects series whose header modality maps to Modality.PR. The grouped series,
 * control file and showAllTypeMatches flag are ignored. It has no fields, so equality and hashing
 * treat every instance alike, and it reports no logical modality, zero weight and the default
 * DICOM match.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.ControlFileReader;
import MelvaVo.SeriesImageList;

import Viewer.Util.LogicalModality;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;

import java.util.Collection;
import java.util.Optional;

public class KeyImagesDatasetType implements DatasetType {

	@Override
	public Optional<LogicalModality> getModality() {
		return Optional.empty();
	}

	@Override
	public boolean isAny() {
		return false;
	}

	@Override
	public String getLabel() {
		return "KEY IMAGES";
	}

	@Override
	public String getViewTypeLabel() {
		return getLabel();
	}

	@Override
	public boolean matches(SeriesImageList series, Collection<SeriesImageList> groupedAndTrimmed,
			ControlFileReader controlFileReader, boolean showAllTypeMatches) {
		return matches(series);
	}

	/**
	 * Static form that can be called without an instance. Modality instances are compared by
	 * identity.
	 */
	public static boolean matches(SeriesImageList seriesImageList) {
		String seriesModalityString = seriesImageList.getSeriesHeader().getSeriesModality();
		return Modality.PR == Modality.getInstance(seriesModalityString);
	}

	/**
	 * Hashing by class keeps hashCode consistent with equals, which treats all instances as equal.
	 */
	@Override
	public int hashCode() {
		return getClass().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// True for any instance of this class or a subclass, since the type carries no state.
		return o instanceof KeyImagesDatasetType;
	}

	@Override
	public Match getDicomMatch() {
		return CaptureUtilities.DEFAULT_DICOM_MATCH;
	}

	@Override
	public String makeViewOptionsLabel(String dicomOptions, String sortOptions, String timeOptions, String seriesOptions,
			String matchingOptions) {
		return "";
	}

	@Override
	public int getMatchingWeight() {
		return 0;
	}
}
