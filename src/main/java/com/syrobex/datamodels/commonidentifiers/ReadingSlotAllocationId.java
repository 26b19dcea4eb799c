package com.syrobex.datamodels.commonidentifiers;

import StringUtilities.StringCheck;

import com.syrobex.common.utilities.lib.StringValueBase;

/**
 * A unique id used to represent reading slot allocations.
 */
public class ReadingSlotAllocationId extends StringValueBase<ReadingSlotAllocationId> {
    /**
     * The value passes through checkStringNotBlank before the base class stores it.
     */
    public ReadingSlotAllocationId(String val) {
        super(StringCheck.checkStringNotBlank(val));
    }
}
