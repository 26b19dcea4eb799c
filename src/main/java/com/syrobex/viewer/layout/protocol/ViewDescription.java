/*
 * Describes one view in a layout protocol: which dataset type, chronology and modality it targets,
 * how its images are arranged and displayed, and whether a given series matches it.
 * EMPTY_VIEW_DESCRIPTION is a shared default built from the empty dataset type, the current
 * chronology tag, unknown modality and a 1×1 grid.
 */
package com.syrobex.viewer.layout.protocol;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.ControlFileReader;
import MelvaVo.SeriesImageList;

import Viewer.Layout.Grid;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;

import java.util.Collection;

public interface ViewDescription extends UniqueItem {

    ViewDescription EMPTY_VIEW_DESCRIPTION = DefaultViewDescription.create(EmptyDatasetType.INSTANCE,
            ChronologyTags.CURRENT, LogicalModality.UNKNOWN, false, new Grid(1, 1));

    DatasetType getDatasetType();

    ChronologyTag getChronologyTag();

    LogicalModality getChronologyModality();

    Grid getImageGrid();

    boolean isRequired();

    PatientViewOrientation getPatientOrientation();

    ViewWindowLevel getViewWindowLevel();

    ReformatData getReformatData();

    boolean isUsingDisplayOptions();

    ViewDisplayOptions getViewDisplayOptions();

    String getLabel();

    boolean matches(SeriesImageList studySeries, Collection<SeriesImageList> allSeries, ControlFileReader controlFileReader,
            boolean useLinguisticMatching);

    public boolean isSupported();

    public int getMatchingWeight();

    /**
     * Object already implements both methods, so redeclaring them does not force implementers to
     * override them; value equality depends on each class.
     */
    @Override
    int hashCode();

    @Override
    boolean equals(Object obj);

}
