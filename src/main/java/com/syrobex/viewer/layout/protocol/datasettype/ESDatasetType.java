/*
 * Dataset type that keeps SimpleAbstractDatasetType's DICOM-match behaviour and only fixes the
 * logical modality to endoscopy.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import Viewer.Util.LogicalModality;

import java.util.Optional;

public class ESDatasetType extends SimpleAbstractDatasetType {

	public ESDatasetType(Match dicomMatch) {
		super( dicomMatch );
	}

	@Override
	public Optional<LogicalModality> getModality() {
		return Optional.of( LogicalModality.ENDOSCOPY );
	}
}
