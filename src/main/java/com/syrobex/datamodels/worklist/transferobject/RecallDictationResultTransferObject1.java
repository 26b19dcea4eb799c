/*
 * Carries a recall result as its single addendum flag and rebuilds the result from that flag in
 * readResolve.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.RecallDictationResult;

public class RecallDictationResultTransferObject1 {

    private boolean mIsAddendum;

    @SuppressWarnings("unused")
    public RecallDictationResultTransferObject1() {
    }

    public RecallDictationResultTransferObject1(RecallDictationResult result) {
        mIsAddendum = result.isAddendum();
    }

    public RecallDictationResult readResolve() {
        return new RecallDictationResult(mIsAddendum);
    }

}
