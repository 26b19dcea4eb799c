/*
 * Serializes recall parameters by holding their draft reload capabilities object directly;
 * readResolve builds new parameters around that same object, which is neither copied nor converted
 * here.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.DraftReloadCapabilities;
import com.syrobex.datamodels.worklist.RecallDictationParameters;

public class RecallDictationParametersTransferObject1 {

    private DraftReloadCapabilities mDraftReloadCapabilities;

    @SuppressWarnings("unused")
    public RecallDictationParametersTransferObject1() {
    }

    public RecallDictationParametersTransferObject1(RecallDictationParameters parameters) {
        this.mDraftReloadCapabilities = parameters.getCapabilities();
    }

    public RecallDictationParameters readResolve() {
        return new RecallDictationParameters(mDraftReloadCapabilities);
    }

}
