/*
 * Accepts exactly the values of a list copied at construction and tests them with equals, so the
 * caller's later changes to the list do not reach it.
 */
package com.syrobex.datamodels.validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Accepts the values of a fixed list.
 */
public class ValueInListValidator implements Validator
{
   private final List mValues;

   public ValueInListValidator(List pValues)
   {
      mValues = Collections.unmodifiableList(new ArrayList(pValues));
   }

   @Override
   public boolean isValid(Object pValue)
   {
      // Membership uses equals, so the Integer 3 and the string "3" count as different values.
      return mValues.contains(pValue);
   }

   @Override
   public List getValidValues()
   {
      return mValues;
   }

   @Override
   public boolean equals(Object pObject)
   {
      return pObject instanceof ValueInListValidator && mValues.equals(((ValueInListValidator) pObject).mValues);
   }

   @Override
   public int hashCode()
   {
      return mValues.hashCode();
   }

   @Override
   public String toString()
   {
      return "one of " + mValues;
   }
}
