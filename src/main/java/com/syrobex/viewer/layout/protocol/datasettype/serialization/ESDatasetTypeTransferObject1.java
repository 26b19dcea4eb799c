/*
 * Holds only the DICOM match of an ES dataset type. The constructor builds a new Match from the
 * source, and readResolve rebuilds an ESDatasetType from it without any validation or unsupported
 * fallback.
 */
package com.syrobex.viewer.layout.protocol.datasettype.serialization;

import DataModels.SearchFramework.Match;

import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.ESDatasetType;

public class ESDatasetTypeTransferObject1 {

    private Match mMatchExpression;

    @SuppressWarnings("unused")
    public ESDatasetTypeTransferObject1() {
        // For deserialization
    }

    public ESDatasetTypeTransferObject1(ESDatasetType source) {
        this.mMatchExpression = new Match(source.getDicomMatch());
    }

    public DatasetType readResolve() {
        return new ESDatasetType(this.mMatchExpression);
    }

}
