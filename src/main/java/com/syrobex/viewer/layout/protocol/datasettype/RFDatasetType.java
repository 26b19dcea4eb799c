/*
 * Fluoroscopy dataset type, matched only by its DICOM match together with the fluoroscopy modality
 * check.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import Viewer.Util.LogicalModality;

import java.util.Optional;

public class RFDatasetType extends SimpleAbstractDatasetType {
    public RFDatasetType(Match dicomMatch) {
        super(dicomMatch);
    }

    @Override
    public Optional<LogicalModality> getModality() {
        return Optional.<LogicalModality>of(LogicalModality.FLUOROSCOPY);
    }
}
