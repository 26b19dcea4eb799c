/*
 * Nuclear-medicine dataset type whose matching depends only on its DICOM match and the
 * nuclear-medicine modality check.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import Viewer.Util.LogicalModality;

import java.util.Optional;

public class NMDatasetType extends SimpleAbstractDatasetType {
    public NMDatasetType(Match dicomMatch) {
        super(dicomMatch);
    }

    @Override
    public Optional<LogicalModality> getModality() {
        return Optional.of(LogicalModality.NUCLEAR_MEDICINE);
    }
}
