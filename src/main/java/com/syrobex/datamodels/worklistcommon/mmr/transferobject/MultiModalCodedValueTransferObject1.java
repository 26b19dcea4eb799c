/*
 * Copies the code, code system and display name of a CodedValue into strings; readResolve builds a
 * new CodedValue from the three in that same order, so each call returns a fresh instance.
 */
package com.syrobex.datamodels.worklistcommon.mmr.transferobject;

import com.mmodal.cds.service.vocab.CodedValue;

/**
 * Transfer form of a dictation system CodedValue, such as a worktype.
 */
public class MultiModalCodedValueTransferObject1 {

    private String mCode;
    private String mCodeSystem;
    private String mDisplayName;

    public MultiModalCodedValueTransferObject1() {
    }

    public MultiModalCodedValueTransferObject1(CodedValue source) {
        mCode = source.getCode();
        mCodeSystem = source.getCodeSystem();
        mDisplayName = source.getDisplayName();
    }

    public CodedValue readResolve() {
        return new CodedValue(mCode, mCodeSystem, mDisplayName);
    }
}
