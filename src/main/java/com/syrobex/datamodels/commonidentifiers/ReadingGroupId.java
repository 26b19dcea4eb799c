/*
 * Reading group identifier whose constructor passes its value through
 * StringCheck.checkStringNotBlank before handing it to StringValueBase.
 */
package com.syrobex.datamodels.commonidentifiers;

import StringUtilities.StringCheck;

import com.syrobex.common.utilities.lib.StringValueBase;

public class ReadingGroupId extends StringValueBase<ReadingGroupId> {
    public ReadingGroupId(String val) {
        super(StringCheck.checkStringNotBlank(val));
    }
}
