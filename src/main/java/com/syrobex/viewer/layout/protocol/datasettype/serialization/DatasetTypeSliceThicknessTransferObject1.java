/*
 * Stores a DatasetTypeSliceThickness either as a name or as an inclusive lower and upper limit,
 * and readResolve rebuilds it. Only one form is filled: a named source leaves both limits at 0.0,
 * and a range source leaves the name null.
 */
package com.syrobex.viewer.layout.protocol.datasettype.serialization;

import com.syrobex.lib.serialization.protocol.UnsupportedObjectUtils;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeSliceThickness;

public class DatasetTypeSliceThicknessTransferObject1 {

    private String mNamedSliceThickness = null;
    private double mLowerLimitInclusive = 0.0;
    private double mUpperLimitInclusive = 0.0;

    @SuppressWarnings("unused")
    public DatasetTypeSliceThicknessTransferObject1() {
        // For deserialization
    }

    public DatasetTypeSliceThicknessTransferObject1(DatasetTypeSliceThickness source) {
        if (source.isNamedSliceThickness()) {
            this.mNamedSliceThickness = source.getNamedSliceThickness().name();
        } else {
            this.mLowerLimitInclusive = source.getLowerLimitInclusive();
            this.mUpperLimitInclusive = source.getUpperLimitInclusive();
        }
    }

    public DatasetTypeSliceThickness readResolve() {
        // A null name selects the range form, so a stored 1.0 to 2.5 comes back as range(1.0,
        // 2.5). A name whose lookup result fails the isMissing check yields
        // UNSUPPORTED_SLICE_THICKNESS.
        if (this.mNamedSliceThickness == null) {
            return DatasetTypeSliceThickness.range(
                this.mLowerLimitInclusive,
                this.mUpperLimitInclusive);
        } else {
            DatasetTypeSliceThickness sliceThickness = DatasetTypeSliceThickness.lookup(this.mNamedSliceThickness);
            if (UnsupportedObjectUtils.isMissing(sliceThickness)) {
                return DatasetTypeSliceThickness.UNSUPPORTED_SLICE_THICKNESS;
            }
            return sliceThickness;
        }
    }

}
