/*
 * Dataset type for angiography series; matching and weighting come from SimpleAbstractDatasetType
 * built on the given match, and only the modality is fixed here.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import Viewer.Util.LogicalModality;

import java.util.Optional;

public class XADatasetType extends SimpleAbstractDatasetType {
	public XADatasetType(Match match) {
		super(match);
	}

	@Override
	public Optional<LogicalModality> getModality() {
		return Optional.of(LogicalModality.ANGIOGRAPHY);
	}
}
