/*
 * Stores an UltraSoundDatasetType as its ultrasound type name and DICOM match, and readResolve
 * rebuilds it. A null type is kept as a null name and passed back to the UltraSoundDatasetType
 * constructor as null. When the isSpecifiedButMissing check flags the name, readResolve returns
 * UnsupportedDatasetType.INSTANCE instead.
 */
package com.syrobex.viewer.layout.protocol.datasettype.serialization;

import DataModels.SearchFramework.Match;

import com.syrobex.lib.serialization.protocol.UnsupportedObjectUtils;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.UltraSoundDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.UltraSoundType;
import com.syrobex.viewer.layout.protocol.datasettype.UnsupportedDatasetType;

public class UltraSoundDatasetTypeTransferObject1 {

    private String mUltraSoundType;
    private Match mMatchExpression;

    @SuppressWarnings("unused")
    public UltraSoundDatasetTypeTransferObject1() {
        // For deserialization
    }

    public UltraSoundDatasetTypeTransferObject1(UltraSoundDatasetType source) {
        this.mUltraSoundType = source.getType() == null ? null : source.getType().name();
        this.mMatchExpression = new Match(source.getDicomMatch());
    }

    public DatasetType readResolve() {
        // The lookup is skipped for a null name, so a missing type goes straight through as null.
        UltraSoundType type = this.mUltraSoundType == null ? null : UltraSoundType.lookup(this.mUltraSoundType);
        if (UnsupportedObjectUtils.isSpecifiedButMissing(this.mUltraSoundType, type)) {
            return UnsupportedDatasetType.INSTANCE;
        }
        return new UltraSoundDatasetType(type, this.mMatchExpression);
    }

}
