/*
 * Holds only the DICOM match of an OT dataset type. The constructor builds a new Match from the
 * source, and readResolve rebuilds an OTDatasetType from it without any validation or unsupported
 * fallback.
 */
package com.syrobex.viewer.layout.protocol.datasettype.serialization;

import DataModels.SearchFramework.Match;

import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.OTDatasetType;

public class OTDatasetTypeTransferObject1 {

    private Match mMatchExpression;

    @SuppressWarnings("unused")
    public OTDatasetTypeTransferObject1() {
        // For deserialization
    }

    public OTDatasetTypeTransferObject1(OTDatasetType source) {
        this.mMatchExpression = new Match(source.getDicomMatch());
    }

    public DatasetType readResolve() {
        return new OTDatasetType(this.mMatchExpression);
    }

}
