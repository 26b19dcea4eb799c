package com.syrobex.viewer.layout.protocol.datasettype.serialization;

import DataModels.SearchFramework.Match;

import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.XADatasetType;

/**
 * Stores only the match expression, so readResolve has no unknown-value case and always returns an
 * XADatasetType.
 */
public class XADatasetTypeTransferObject1 {

    private Match mMatchExpression;

    @SuppressWarnings("unused")
    public XADatasetTypeTransferObject1() {
        // For deserialization
    }

    public XADatasetTypeTransferObject1(XADatasetType source) {
        this.mMatchExpression = new Match(source.getDicomMatch());
    }

    public DatasetType readResolve() {
        return new XADatasetType(this.mMatchExpression);
    }

}
