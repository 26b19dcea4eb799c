/*
 * Matches scanned mammography documents: a series must pass the base type's default DICOM match
 * and, when a keyword setting is configured, have a series description containing any of those
 * keywords. The matching weight is 1, the label is Scan Doc and the modality is OTHER.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.MatchBuilder;

import MelvaVo.ControlFileReader;
import MelvaVo.SeriesImageList;

import StringUtilities.StringCheck;

import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;

import java.util.Collection;
import java.util.Optional;

public class MammographyScannedDocumentDatasetType extends SimpleAbstractDatasetType {

	public static final String SCAN_DOC_KEY = "mammographyScannedDocumentsMatchingKeywords";

	public MammographyScannedDocumentDatasetType() {
		super(CaptureUtilities.DEFAULT_DICOM_MATCH);
		setMatchingWeight(1);
	}

	@Override
	public String getLabel() {
		return "Scan Doc";
	}

	@Override
	public boolean matches(SeriesImageList img, Collection<SeriesImageList> imgLists, ControlFileReader controlFileReader) {
		return super.matches(img, imgLists, controlFileReader)
			&& matchesSeriesDescription(img, controlFileReader);
	}

	private static boolean matchesSeriesDescription(SeriesImageList img, ControlFileReader controlFileReader) {
		String scanDocMatchingKeywords = controlFileReader.getValueOrDefault(
			"MelvaVo",
			SCAN_DOC_KEY, "");

		// A missing or blank setting turns the description check off, so every series that passes
		// the base match is accepted.
		if (StringCheck.isStringBlank(scanDocMatchingKeywords)) {
			return true;
		}
		return MatchBuilder.match().containsAny("SeriesDescription", scanDocMatchingKeywords)
			.create()
			.isFullySatisfied(img, new AbstractDatasetType.DatasetTypeOperandLookup());
	}

	@Override
	public Optional<LogicalModality> getModality() {
		return Optional.of(LogicalModality.OTHER);
	}

}
