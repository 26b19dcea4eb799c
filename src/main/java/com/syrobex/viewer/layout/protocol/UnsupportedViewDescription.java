/*
 * Supplies a single placeholder view description that matches no series and reports itself
 * unsupported. Most getters return null or fixed values: read-only, not required, and no window
 * level, reformat data, orientation or display options. It also gives a 1×1 grid, the current
 * chronology tag, unknown modality and a matching weight of -1.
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
import com.syrobex.viewer.layout.protocol.datasettype.UnsupportedDatasetType;

import java.util.Collection;
import java.util.UUID;

/**
 * The unsupported case for {@link ViewDescription}.
 */
public class UnsupportedViewDescription implements ViewDescription {

    /**
     * There should be only one.
     */
    public static final UnsupportedViewDescription INSTANCE = new UnsupportedViewDescription();

    /**
     * The private constructor makes INSTANCE the only object, so comparing by identity against it
     * is enough.
     */
    private UnsupportedViewDescription() {
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public UUID getUniqueId() {
        // Has no identifier, so callers that key items by UUID receive null here.
        return null;
    }

    @Override
    public boolean matches(SeriesImageList series, Collection<SeriesImageList> allSeries,
            ControlFileReader controlFileReader, boolean useLinguisticMatching) {
        // Rejects every series, whatever the other arguments or the linguistic-matching flag.
        return false;
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public ViewWindowLevel getViewWindowLevel() {
        return null;
    }

    @Override
    public ReformatData getReformatData() {
        return null;
    }

    @Override
    public PatientViewOrientation getPatientOrientation() {
        return null;
    }

    @Override
    public boolean isUsingDisplayOptions() {
        return false;
    }

    @Override
    public ViewDisplayOptions getViewDisplayOptions() {
        return null;
    }

    @Override
    public String getLabel() {
        return "Unsupported View";
    }

    @Override
    public Grid getImageGrid() {
        // Builds a new 1×1 Grid on each call rather than sharing one.
        return new Grid(1, 1);
    }

    @Override
    public DatasetType getDatasetType() {
        return UnsupportedDatasetType.INSTANCE;
    }

    @Override
    public ChronologyTag getChronologyTag() {
        return ChronologyTags.CURRENT;
    }

    @Override
    public LogicalModality getChronologyModality() {
        return LogicalModality.UNKNOWN;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public int getMatchingWeight() {
        return -1;
    }
}
