/*
 * Maps the model string a microphone driver reports to a known model. It also tells whether that
 * model has F1/F2 buttons rather than A/B buttons. NONE covers an empty or unmatched string.
 */
package com.syrobex.lib.olympusmic;

/**
 * Olympus microphone models the driver reports. RecMic models of the 2200/2300 line have F1/F2
 * function buttons; the others have A/B buttons.
 */
public enum OlympusMicModel {
   NONE("", false),
   DR_1000("DR-1000", false),
   DR_1200("DR-1200", false),
   DR_2000("DR-2000", false),
   DR_2100("DR-2100", false),
   DR_2200("DR-2200", true),
   DR_2300("DR-2300", true),
   RM_4000("RM-4000", true),
   RM_4100("RM-4100", true);

   private final String mName;
   private final boolean mHasFxButtons;

   private OlympusMicModel(String name, boolean hasFxButtons) {
      mName = name;
      mHasFxButtons = hasFxButtons;
   }

   public String getModelName() {
      return mName;
   }

   public boolean hasFxButtons() {
      return mHasFxButtons;
   }

   /**
    * The model whose name starts the driver's model string (ignoring case, spaces and "P"/"S"
    * suffixes), or NONE.
    */
   public static OlympusMicModel fromModelName(String modelName) {
      if (modelName == null) {
         return NONE;
      }
      String normalized = modelName.trim().toUpperCase().replace(' ', '-');
      for (OlympusMicModel model : values()) {
         // NONE is skipped because its empty name is a prefix of every string. All other names
         // have the same length, so none can shadow another. Example: " dr 2200p" becomes
         // "DR-2200P" and matches DR_2200.
         if (model != NONE && normalized.startsWith(model.mName)) {
            return model;
         }
      }
      return NONE;
   }

   @Override
   public String toString() {
      // NONE's model name is empty, so it prints its constant name instead.
      return this == NONE ? "NONE" : mName;
   }
}
