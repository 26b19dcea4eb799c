/*
 * The contract shared by the list, range and composite validators: a per-value check plus the
 * listed values.
 */
package com.syrobex.datamodels.validation;

import java.util.List;

/**
 * Decides which values a property may take.
 */
public interface Validator
{
   boolean isValid(Object pValue);

   /**
    * @return the listed values this validator accepts; empty when it accepts a range only
    */
   List getValidValues();
}
