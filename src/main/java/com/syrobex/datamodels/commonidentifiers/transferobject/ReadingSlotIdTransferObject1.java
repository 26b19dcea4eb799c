/*
 * Flattens a ReadingSlotId to its string value and rebuilds it in readResolve, which sends mValue
 * through the ReadingSlotId constructor's check again.
 */
package com.syrobex.datamodels.commonidentifiers.transferobject;

import com.syrobex.datamodels.commonidentifiers.ReadingSlotId;

public class ReadingSlotIdTransferObject1 {
    private String mValue;

    public ReadingSlotIdTransferObject1() {

    }

    public ReadingSlotIdTransferObject1(ReadingSlotId readingSlotId) {
        mValue = readingSlotId.getValue();
    }

    public ReadingSlotId readResolve() {
        return new ReadingSlotId(mValue);
    }
}
