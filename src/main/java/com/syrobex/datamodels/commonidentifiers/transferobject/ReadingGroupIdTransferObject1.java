/*
 * Flattens a ReadingGroupId to its string value and rebuilds it in readResolve, which reruns the
 * ReadingGroupId constructor check on mValue.
 */
package com.syrobex.datamodels.commonidentifiers.transferobject;

import com.syrobex.datamodels.commonidentifiers.ReadingGroupId;

public class ReadingGroupIdTransferObject1 {
    private String mValue;

    /**
     * Leaves mValue null, which readResolve hands straight to that constructor check.
     */
    public ReadingGroupIdTransferObject1() {

    }

    public ReadingGroupIdTransferObject1(ReadingGroupId readingGroupId) {
        mValue = readingGroupId.getValue();
    }

    public ReadingGroupId readResolve() {
        return new ReadingGroupId(mValue);
    }
}
