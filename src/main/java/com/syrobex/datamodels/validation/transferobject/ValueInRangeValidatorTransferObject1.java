/*
 * Carries the two inclusive bounds of a range validator. Equality of range validators depends only
 * on the bounds, so the validator rebuilt by readResolve equals the source.
 */
package com.syrobex.datamodels.validation.transferobject;

import com.syrobex.datamodels.validation.ValueInRangeValidator;

/**
 * Transfer form of a ValueInRangeValidator.
 */
public class ValueInRangeValidatorTransferObject1 {

    private int mLowValue;
    private int mHighValue;

    public ValueInRangeValidatorTransferObject1() {
    }

    public ValueInRangeValidatorTransferObject1(ValueInRangeValidator source) {
        mLowValue = source.getLowValue();
        mHighValue = source.getHighValue();
    }

    public ValueInRangeValidator readResolve() {
        return new ValueInRangeValidator(mLowValue, mHighValue);
    }
}
