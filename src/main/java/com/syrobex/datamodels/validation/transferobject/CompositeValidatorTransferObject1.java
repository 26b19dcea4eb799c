/*
 * Copies the validator list of a CompositeValidator into a new list, and readResolve builds a new
 * composite from it. The composite's constructor then copies that list again.
 */
package com.syrobex.datamodels.validation.transferobject;

import com.syrobex.datamodels.validation.CompositeValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Transfer form of a CompositeValidator; its validators travel as their own transfer objects.
 */
public class CompositeValidatorTransferObject1 {

    private List mValidators;

    public CompositeValidatorTransferObject1() {
    }

    public CompositeValidatorTransferObject1(CompositeValidator source) {
        mValidators = new ArrayList(source.getValidators());
    }

    public CompositeValidator readResolve() {
        return new CompositeValidator(mValidators);
    }
}
