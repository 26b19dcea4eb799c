/*
 * A single shared dataset type that stands for data no other type supports. It has no modality,
 * the label "Unsupported", the default DICOM match, an empty view-options label and a weight of
 * -1. Its matches method returns false for every series, so it can be held as a value but is never
 * picked by matching.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.ControlFileReader;
import MelvaVo.SeriesImageList;

import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;

import java.util.Collection;
import java.util.Optional;

public class UnsupportedDatasetType implements DatasetType {
	/**
	 * The constructor is private, so this is the only instance and identity comparison against it
	 * works.
	 */
	static public final UnsupportedDatasetType INSTANCE = new UnsupportedDatasetType();

	private UnsupportedDatasetType() {
		// singleton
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
		return "Unsupported";
	}

	@Override
	public String getViewTypeLabel() {
		return getLabel();
	}

	@Override
	public Match getDicomMatch() {
		return CaptureUtilities.DEFAULT_DICOM_MATCH;
	}

	/**
	 * Every argument is ignored and the result is false for any input.
	 */
	@Override
	public boolean matches(SeriesImageList series, Collection<SeriesImageList> allSeries, ControlFileReader controlFileReader, boolean mandatory) {
		return false;
	}

	@Override
	public String makeViewOptionsLabel(String addonOne, String addonTwo, String addonThree, String addonFour,
		String addonFive) {
		return "";
	}

	/**
	 * Negative, so any comparison by weight ranks it below types with non-negative weights.
	 */
	@Override
	public int getMatchingWeight() {
		return -1;
	}
}
