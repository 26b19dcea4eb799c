/*
 * Base for dataset types that carry nothing but a DICOM match and an optional fixed modality.
 * Their matching weight is just the DICOM match weight, and their label is empty.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.ControlFileReader;
import MelvaVo.SeriesImageList;

import Viewer.Util.LogicalModality;

import java.util.Collection;
import java.util.Optional;

public abstract class SimpleAbstractDatasetType extends AbstractDatasetType {
    public SimpleAbstractDatasetType(Match dicomMatch) {
        super(dicomMatch);
        this.setMatchingWeight(getDicomMatchWeight());
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public boolean matches(SeriesImageList seriesImageList, Collection<SeriesImageList> allImageLists,
            ControlFileReader controlFileReader) {
        Optional<LogicalModality> modality = getModality();

        // An empty modality skips the modality test. Passing true to isMatchSatisfied leaves the
        // DICOM match as the only remaining condition.
        return (!modality.isPresent() || DatasetTypeUtils.isModality(modality.get(), seriesImageList))
            && isMatchSatisfied(true, seriesImageList);
    }
}
