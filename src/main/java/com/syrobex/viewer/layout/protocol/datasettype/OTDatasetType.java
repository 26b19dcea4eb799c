/*
 * Dataset type for the "other" modality, matched only by its DICOM match and that modality check.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import Viewer.Util.LogicalModality;

import java.util.Optional;

public class OTDatasetType extends SimpleAbstractDatasetType {

    public OTDatasetType(Match dicomMatch) {
        super(dicomMatch);
    }

    @Override
    public Optional<LogicalModality> getModality() {
        return Optional.of(LogicalModality.OTHER);
    }
}
