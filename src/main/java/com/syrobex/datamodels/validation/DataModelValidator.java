/*
 * Keeps a map from property to validator. All the setters funnel into setValidator, which stores
 * or removes an entry. isValid reads each mapped property from the model and asks its validator,
 * going through isValidProperty so that a subclass can take the property into account as well as
 * the value. Properties not in the map are never read.
 */
package com.syrobex.datamodels.validation;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds one validator per property and checks a data model against them. A property without a
 * validator accepts any value.
 */
public class DataModelValidator
{
   /**
    * Keys are model properties and values are their validators; a property has an entry only while
    * it has a non-null validator.
    */
   private final Map mValidators = new HashMap();

   public DataModelValidator()
   {
   }

   public DataModelValidator(DataModelValidator pValidator)
   {
      // Copies the entries, not the validators: the copy holds the same validator objects, but
      // later setValidator calls on either one leave the other unchanged.
      mValidators.putAll(pValidator.mValidators);
   }

   /**
    * @return the property's validator, or null when any value is accepted
    */
   public Validator getValidator(ModelProperty pProperty)
   {
      return (Validator) mValidators.get(pProperty);
   }

   /**
    * A null validator removes the property's validator, so any value is accepted.
    */
   public void setValidator(ModelProperty pProperty, Validator pValidator)
   {
      if (pValidator == null) {
         mValidators.remove(pProperty);
      } else {
         mValidators.put(pProperty, pValidator);
      }
   }

   public void setValidRange(ModelProperty pProperty, int pStart, int pEnd)
   {
      setValidator(pProperty, new ValueInRangeValidator(pStart, pEnd));
   }

   public void setValidValues(ModelProperty pProperty, List pValues)
   {
      setValidator(pProperty, new ValueInListValidator(pValues));
   }

   public void setValidValues(ModelProperty pProperty, Object[] pValues)
   {
      // The array is wrapped as a list and then copied by ValueInListValidator, so later changes
      // to the array do not affect validation.
      setValidValues(pProperty, Arrays.asList(pValues));
   }

   /**
    * Accepts the listed values and the whole numbers from pLowValue to pHighValue.
    */
   public void setValidValuesAndRange(ModelProperty pProperty, Object[] pValues, int pLowValue, int pHighValue)
   {
      // For example, the values {"N/A"} with the range 1 to 5 accept "N/A", 3 and "4", but not 6.
      setValidator(pProperty, new CompositeValidator(Arrays.asList(new Validator[] {
         new ValueInListValidator(Arrays.asList(pValues)), new ValueInRangeValidator(pLowValue, pHighValue) })));
   }

   public void acceptAnyValue(ModelProperty pProperty)
   {
      setValidator(pProperty, null);
   }

   /**
    * @return true when every property that has a validator holds a value it accepts
    */
   public boolean isValid(DataModel pModel)
   {
      // HashMap iteration order is unspecified, so which failing property ends the loop is
      // arbitrary, but the result is false either way. An empty map makes every model valid.
      for (Iterator it = mValidators.entrySet().iterator(); it.hasNext();) {
         Map.Entry entry = (Map.Entry) it.next();
         ModelProperty property = (ModelProperty) entry.getKey();
         if (!isValidProperty((Validator) entry.getValue(), property, pModel.getProperty(property))) {
            return false;
         }
      }
      return true;
   }

   protected boolean isValidProperty(Validator pValidator, ModelProperty pProperty, Object pValue)
   {
      // The default ignores the property; overriding this method is the hook for checks that
      // depend on which property is being tested.
      return pValidator.isValid(pValue);
   }

   @Override
   public boolean equals(Object pObject)
   {
      return pObject instanceof DataModelValidator && mValidators.equals(((DataModelValidator) pObject).mValidators);
   }

   @Override
   public int hashCode()
   {
      return mValidators.hashCode();
   }
}
