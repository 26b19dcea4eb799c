/*
 * Converts a CTDatasetType to a stored form and back. The constructor builds a new Match from the
 * source's DICOM match, reduces the view orientation and contrast presence to their names, and
 * keeps the slice thickness and window level as they are. readResolve looks the names up again and
 * builds a new CTDatasetType. If the UnsupportedObjectUtils checks flag the orientation or the
 * presence, or the slice thickness is the unsupported sentinel, it returns the shared
 * UnsupportedDatasetType.INSTANCE instead.
 */
package com.syrobex.viewer.layout.protocol.datasettype.serialization;

import DataModels.SearchFramework.Match;

import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.serialization.protocol.UnsupportedObjectUtils;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;
import com.syrobex.viewer.layout.protocol.datasettype.CTDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.ContrastPresence;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeSliceThickness;
import com.syrobex.viewer.layout.protocol.datasettype.UnsupportedDatasetType;

public class CTDatasetTypeTransferObject1 {

    private String mViewOrientation;
    private String mContrastPresence;
    private DatasetTypeSliceThickness mSliceThickness;
    private Match mMatch;
    private ViewWindowLevel mWindowLevel;

    @SuppressWarnings("unused")
    public CTDatasetTypeTransferObject1() {
        // For deserialization
    }

    public CTDatasetTypeTransferObject1(CTDatasetType source) {
        this.mMatch = new Match(source.getDicomMatch());
        ViewOrientation orientation = source.getViewOrientation();
        // A null orientation or presence is stored as a null name, and readResolve maps a null
        // name straight back to null without a lookup.
        this.mViewOrientation = orientation == null ? null : orientation.getOrientationName();
        ContrastPresence presence = source.getContrastPresence();
        this.mContrastPresence = presence == null ? null : presence.name();
        this.mSliceThickness = source.getSliceThickness();
        this.mWindowLevel = source.getWindowLevel();
    }

    public DatasetType readResolve() {
        ViewOrientation orientation = this.mViewOrientation == null ? null : ViewOrientation.getEnum(this.mViewOrientation);
        ContrastPresence presence = this.mContrastPresence == null ? null : ContrastPresence.lookup(this.mContrastPresence);
        // The slice-thickness test compares by identity with the sentinel that
        // DatasetTypeSliceThicknessTransferObject1.readResolve returns for a name it cannot
        // resolve, so such a thickness makes the whole CT type unsupported.
        if (UnsupportedObjectUtils.isSpecifiedButMissing(this.mViewOrientation, orientation)
                || UnsupportedObjectUtils.isSpecifiedButMissing(this.mContrastPresence, presence)
                || this.mSliceThickness == DatasetTypeSliceThickness.UNSUPPORTED_SLICE_THICKNESS) {
            return UnsupportedDatasetType.INSTANCE;
        }

        return new CTDatasetType(
            this.mMatch,
            orientation,
            presence,
            this.mSliceThickness,
            this.mWindowLevel);
    }

}
