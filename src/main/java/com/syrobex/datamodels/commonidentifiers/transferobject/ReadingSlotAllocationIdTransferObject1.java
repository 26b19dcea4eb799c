/*
 * Flattens a ReadingSlotAllocationId to its string value, and readResolve rebuilds it by calling
 * the ReadingSlotAllocationId constructor, so mValue goes through the same not-blank check again.
 */
package com.syrobex.datamodels.commonidentifiers.transferobject;

import com.syrobex.datamodels.commonidentifiers.ReadingSlotAllocationId;

public class ReadingSlotAllocationIdTransferObject1 {
    private String mValue;

    public ReadingSlotAllocationIdTransferObject1() {

    }

    public ReadingSlotAllocationIdTransferObject1(ReadingSlotAllocationId readingSlotAllocationId) {
        mValue = readingSlotAllocationId.getValue();
    }

    public ReadingSlotAllocationId readResolve() {
        return new ReadingSlotAllocationId(mValue);
    }
}
