package com.syrobex.viewer.layout.protocol.datasettype;

import DataStructures.LabeledEnum;

import com.google.common.collect.ImmutableSet;

/** Whether or not a view contains contrast. */
public enum ContrastPresence implements LabeledEnum {
   WITH_CONTRAST, WITHOUT_CONTRAST;

   public static ImmutableSet<ContrastPresence> getPossibleValues() {
      // The same values as values(), but as an immutable set that callers cannot modify.
      return ImmutableSet.of(WITH_CONTRAST, WITHOUT_CONTRAST);
   }

   @Override
   public String getUiLabel() {
      return this == WITH_CONTRAST ? "With Contrast" : "Without Contrast";
   }

   @Override
   public String getShortLabel() {
      return this == WITH_CONTRAST ? "+C" : "-C";
   }

   /**
    * Returns the corresponding ContrastPresence value for a String holding the name of that value.
    *
    * Remember: This does NOT get the ContrastPresence of a dataset!
    *
    * @return null if this does not represent a ContrastPresence.
    */
   public static ContrastPresence lookup(String dicomValue) {
      // This is an exact, case-sensitive match on the constant name. Null or unknown input returns
      // null instead of throwing like valueOf.
      if (WITH_CONTRAST.name().equals(dicomValue)) {
         return WITH_CONTRAST;
      }
      else if (WITHOUT_CONTRAST.name().equals(dicomValue)) {
         return WITHOUT_CONTRAST;
      }
      return null;
   }
}
