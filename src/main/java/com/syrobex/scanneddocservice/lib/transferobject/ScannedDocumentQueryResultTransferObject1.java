/*
 * Transfer form of ScannedDocumentQueryResult with plain mutable fields. One constructor copies
 * the fields out of a result; readResolve turns the transfer object back into a result.
 */
package com.syrobex.scanneddocservice.lib.transferobject;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentInfo;
import com.syrobex.scanneddocservice.lib.ScannedDocumentQueryResult;

import java.util.List;

public class ScannedDocumentQueryResultTransferObject1 {
    private List<ScannedDocumentInfo> mDocumentInfos;
    private boolean mIsPartialResult;
    private String mPartialResultReason;

    public ScannedDocumentQueryResultTransferObject1() {
    }

    public ScannedDocumentQueryResultTransferObject1(final ScannedDocumentQueryResult queryResult) {
        // Copies into a mutable ArrayList; the result's own list is an ImmutableList.
        mDocumentInfos = Lists.newArrayList(queryResult.getScannedDocumentInfoList());
        mIsPartialResult = queryResult.isPartialResult();
        mPartialResultReason = queryResult.getPartialResultReason();
    }

    /**
     * Rebuilds the result through its public constructor, so the checks run again. A null list, or
     * a partial flag with no reason, throws NullPointerException here.
     */
    public ScannedDocumentQueryResult readResolve() {
        return new ScannedDocumentQueryResult(mDocumentInfos, mIsPartialResult, mPartialResultReason);
    }
}
