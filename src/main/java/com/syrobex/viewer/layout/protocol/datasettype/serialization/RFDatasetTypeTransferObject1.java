/*
 * Holds only the DICOM match of an RF dataset type. The constructor builds a new Match from the
 * source, and readResolve rebuilds an RFDatasetType from it without any validation or unsupported
 * fallback.
 */
package com.syrobex.viewer.layout.protocol.datasettype.serialization;

import DataModels.SearchFramework.Match;

import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.RFDatasetType;

public class RFDatasetTypeTransferObject1 {

    private Match mMatchExpression;

    @SuppressWarnings("unused")
    public RFDatasetTypeTransferObject1() {
        // For deserialization
    }

    public RFDatasetTypeTransferObject1(RFDatasetType source) {
        this.mMatchExpression = new Match(source.getDicomMatch());
    }

    public DatasetType readResolve() {
        return new RFDatasetType(this.mMatchExpression);
    }

}
