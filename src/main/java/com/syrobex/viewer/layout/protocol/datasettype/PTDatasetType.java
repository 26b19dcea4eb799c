/*
 * Positron-emission dataset type, matched only by its DICOM match and the positron-emission
 * modality check.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import Viewer.Util.LogicalModality;

import java.util.Optional;

public class PTDatasetType extends SimpleAbstractDatasetType {
    public PTDatasetType(Match dicomMatch) {
        super(dicomMatch);
    }

    @Override
    public Optional<LogicalModality> getModality() {
        return Optional.of(LogicalModality.POSITRON_EMISSION);
    }
}
