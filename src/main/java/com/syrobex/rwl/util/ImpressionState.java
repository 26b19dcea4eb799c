/*
 * Defines a fixed set of three impression states, each with an optional icon, a localized
 * description and a rank. The rank alone drives ordering, equality and hashing.
 */
package com.syrobex.rwl.util;

import com.syrobex.rwl.util.ui.GuiCache;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Class is immutable
 */
public class ImpressionState implements Comparable<ImpressionState> {
   public final static ImpressionState IMPRESSION_DISCREPANCY = new ImpressionState(
         "impression_discrepancy.png",
         UtilLocalization.getString("ImpressionState.DiscrepantImpression.Description"), 1);
   public final static ImpressionState IMPRESSION = new ImpressionState(
         "impression.png",
         UtilLocalization.getString("ImpressionState.Impression.Description"), 2);
   public final static ImpressionState NONE = new ImpressionState(
         null,
         UtilLocalization.getString("ImpressionState.NoImpression.Description"), 3);

   private final ImageIcon mIcon;
   private final String mDescription;
   private final int mOrder;

   /**
    * The constructor is private, so the three constants are the only instances.
    */
   private ImpressionState(String iconFileName, String description, int order) {
      // NONE passes no file name, so its getIcon returns null and callers must handle a missing
      // icon.
      mIcon = iconFileName != null ? GuiCache.loadImage(iconFileName) : null;
      mDescription = description;
      mOrder = order;
   }

   public Icon getIcon() {
      return mIcon;
   }

   public String getDescription() {
      return mDescription;
   }

   @Override
   public int compareTo(ImpressionState o) {
      // The ordering is reversed on rank, so an ascending sort gives NONE, IMPRESSION, then
      // IMPRESSION_DISCREPANCY. For example, IMPRESSION.compareTo(NONE) is 3 - 2 = 1. The ranks
      // are small, so the subtraction cannot overflow.
      return o.mOrder - mOrder;
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + mOrder;
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (getClass() != obj.getClass())
         return false;
      ImpressionState other = (ImpressionState) obj;
      if (mOrder != other.mOrder)
         return false;
      return true;
   }
}
