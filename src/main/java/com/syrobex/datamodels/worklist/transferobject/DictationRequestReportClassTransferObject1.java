/*
 * Serializes a dictation request report class by its name only; readResolve restores whatever
 * DictationRequestReportClass.fromString returns for that stored name.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.DictationRequestReportClass;

public class DictationRequestReportClassTransferObject1 {

    private String mName;

    @SuppressWarnings("unused")
    public DictationRequestReportClassTransferObject1() {
    }

    public DictationRequestReportClassTransferObject1(DictationRequestReportClass drrc) {
        mName = drrc.getName();
    }

    public DictationRequestReportClass readResolve() {
        return DictationRequestReportClass.fromString(mName);
    }

}
