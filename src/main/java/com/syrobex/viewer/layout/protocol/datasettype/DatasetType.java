/*
 * Contract for a dataset type: its modality, labels, DICOM match, whether a series satisfies it,
 * and a matching weight.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.ControlFileReader;
import MelvaVo.SeriesImageList;

import Viewer.Util.LogicalModality;

import java.util.Collection;
import java.util.Optional;

public interface DatasetType
{
	Optional<LogicalModality> getModality();

	boolean isAny();

	String getLabel();

	String getViewTypeLabel();

	String makeViewOptionsLabel(String windowLevel,
			String sliceThickness,
			String viewOrientation,
			String contrastPresence,
			String positionPatient);

	Match getDicomMatch();

	boolean matches(SeriesImageList seriesImages,
			Collection<SeriesImageList> studySeries,
			ControlFileReader optionalParameters,
			boolean requireWindowLevelMatch);

	int getMatchingWeight();

	/**
	 * Redeclares hashCode and equals so that value equality is part of what each dataset type
	 * provides.
	 */
	@Override
	int hashCode();
	@Override
	boolean equals(Object obj);

}
