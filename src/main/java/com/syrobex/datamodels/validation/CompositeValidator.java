/*
 * Combines validators with a logical or. isValid asks each validator in order and stops at the
 * first that accepts, and getValidValues joins their listed values. The list is copied and wrapped
 * unmodifiable at construction, so later changes to the caller's list do not reach it.
 */
package com.syrobex.datamodels.validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Accepts a value that any of its validators accepts, such as one of a few words or a number in
 * a range.
 */
public class CompositeValidator implements Validator
{
   private final List mValidators;

   public CompositeValidator(List pValidators)
   {
      mValidators = Collections.unmodifiableList(new ArrayList(pValidators));
   }

   public List getValidators()
   {
      return mValidators;
   }

   @Override
   public boolean isValid(Object pValue)
   {
      // With no validators the loop never returns true, so every value is rejected.
      for (Iterator it = mValidators.iterator(); it.hasNext();) {
         if (((Validator) it.next()).isValid(pValue)) {
            return true;
         }
      }
      return false;
   }

   /**
    * The listed values of every validator, in order.
    */
   @Override
   public List getValidValues()
   {
      // Range validators add nothing here: "none" in a list plus the range 1 to 10 gives just
      // ["none"], though "7" is also accepted. Duplicates are kept.
      List values = new ArrayList();
      for (Iterator it = mValidators.iterator(); it.hasNext();) {
         values.addAll(((Validator) it.next()).getValidValues());
      }
      return values;
   }

   @Override
   public boolean equals(Object pObject)
   {
      // Two composites are equal when they hold the same validators in the same order, judged by
      // each validator's own equals.
      return pObject instanceof CompositeValidator && mValidators.equals(((CompositeValidator) pObject).mValidators);
   }

   @Override
   public int hashCode()
   {
      return mValidators.hashCode();
   }

   @Override
   public String toString()
   {
      return "any of " + mValidators;
   }
}
