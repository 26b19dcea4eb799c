/*
 * Holds only the DICOM match of a PT dataset type. The constructor builds a new Match from the
 * source, and readResolve rebuilds a PTDatasetType from it without any validation or unsupported
 * fallback.
 */
package com.syrobex.viewer.layout.protocol.datasettype.serialization;

import DataModels.SearchFramework.Match;

import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.PTDatasetType;

public class PTDatasetTypeTransferObject1 {

    private Match mMatchExpression;

    @SuppressWarnings("unused")
    public PTDatasetTypeTransferObject1() {
        // For deserialization
    }

    public PTDatasetTypeTransferObject1(PTDatasetType source) {
        this.mMatchExpression = new Match(source.getDicomMatch());
    }

    public DatasetType readResolve() {
        return new PTDatasetType(this.mMatchExpression);
    }

}
