/*
 * Holds only the DICOM match of an NM dataset type. The constructor builds a new Match from the
 * source, and readResolve rebuilds an NMDatasetType from it without any validation or unsupported
 * fallback.
 */
package com.syrobex.viewer.layout.protocol.datasettype.serialization;

import DataModels.SearchFramework.Match;

import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.NMDatasetType;

public class NMDatasetTypeTransferObject1 {

    private Match mMatchExpression;

    @SuppressWarnings("unused")
    public NMDatasetTypeTransferObject1() {
        // For deserialization
    }

    public NMDatasetTypeTransferObject1(NMDatasetType source) {
        this.mMatchExpression = new Match(source.getDicomMatch());
    }

    public DatasetType readResolve() {
        return new NMDatasetType(this.mMatchExpression);
    }

}
