/*
 * Checks a value against two inclusive int bounds held in final fields. Numbers are narrowed with
 * intValue and strings are trimmed and parsed. Any other type, including null, is rejected.
 */
package com.syrobex.datamodels.validation;

import java.util.Collections;
import java.util.List;

/**
 * Accepts whole numbers from a lowest to a highest value, both included. A number given as text is
 * read as an integer first.
 */
public class ValueInRangeValidator implements Validator
{
   private final int mLowValue;
   private final int mHighValue;

   public ValueInRangeValidator(int pLowValue, int pHighValue)
   {
      mLowValue = pLowValue;
      mHighValue = pHighValue;
   }

   public int getLowValue()
   {
      return mLowValue;
   }

   public int getHighValue()
   {
      return mHighValue;
   }

   @Override
   public boolean isValid(Object pValue)
   {
      int value;
      if (pValue instanceof Number) {
         // intValue drops any fraction, so 4.9 is checked as 4 and passes a range of 1 to 4.
         value = ((Number) pValue).intValue();
      } else if (pValue instanceof String) {
         try {
            // Trimming lets " 7 " count as 7; text such as "7.5" or "abc" fails to parse and is
            // rejected.
            value = Integer.parseInt(((String) pValue).trim());
         } catch (NumberFormatException e) {
            return false;
         }
      } else {
         return false;
      }
      // With low 1 and high 5, both 1 and 5 pass; if the low value is above the high value,
      // nothing is accepted.
      return value >= mLowValue && value <= mHighValue;
   }

   @Override
   public List getValidValues()
   {
      // The shared immutable empty list.
      return Collections.EMPTY_LIST;
   }

   @Override
   public boolean equals(Object pObject)
   {
      if (!(pObject instanceof ValueInRangeValidator)) {
         return false;
      }
      ValueInRangeValidator other = (ValueInRangeValidator) pObject;
      return mLowValue == other.mLowValue && mHighValue == other.mHighValue;
   }

   @Override
   public int hashCode()
   {
      return 31 * mLowValue + mHighValue;
   }

   @Override
   public String toString()
   {
      return "from " + mLowValue + " to " + mHighValue;
   }
}
