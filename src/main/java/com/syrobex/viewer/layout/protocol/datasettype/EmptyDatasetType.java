/*
 * Placeholder dataset type that never matches any series. It has no logical modality, uses a
 * one-space label, an empty view-options label, zero matching weight and the shared default DICOM
 * match.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.ControlFileReader;
import MelvaVo.SeriesImageList;

import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;

import java.util.Collection;
import java.util.Optional;

public enum EmptyDatasetType implements DatasetType {
	/**
	 * The single enum constant makes this one shared instance, so identity comparison is enough.
	 */
	INSTANCE;

	@Override
	public boolean matches(SeriesImageList seriesImageList, Collection<SeriesImageList> groupedAndTrimmed,
			ControlFileReader controlFileReader, boolean showAllTypeMatches) {
		return false;
	}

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
		// A single space, not an empty string; getViewTypeLabel returns the same value.
		return " ";
	}

	@Override
	public String getViewTypeLabel() {
		return getLabel();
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
