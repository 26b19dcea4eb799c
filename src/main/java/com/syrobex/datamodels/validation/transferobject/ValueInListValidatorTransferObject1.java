/*
 * Carries the accepted values of a list validator as a new, modifiable list, and readResolve
 * rebuilds the validator from them, which makes its own copy again.
 */
package com.syrobex.datamodels.validation.transferobject;

import com.syrobex.datamodels.validation.ValueInListValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Transfer form of a ValueInListValidator.
 */
public class ValueInListValidatorTransferObject1 {

    private List mValues;

    public ValueInListValidatorTransferObject1() {
    }

    public ValueInListValidatorTransferObject1(ValueInListValidator source) {
        mValues = new ArrayList(source.getValidValues());
    }

    public ValueInListValidator readResolve() {
        return new ValueInListValidator(mValues);
    }
}
