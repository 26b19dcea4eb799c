package com.syrobex.datamodels.commonidentifiers;

import StringUtilities.StringCheck;

import com.syrobex.common.utilities.lib.StringValueBase;

/**
 * A unique id used to represent reading slots.
 */
public class ReadingSlotId extends StringValueBase<ReadingSlotId> {
    /**
     * The value goes through checkStringNotBlank before the base class stores it.
     */
    public ReadingSlotId(String val) {
        super(StringCheck.checkStringNotBlank(val));
    }
}
