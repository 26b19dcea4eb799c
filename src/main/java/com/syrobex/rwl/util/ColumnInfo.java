/*
 * Holds metadata for the columns of a generic table. Each column registered through addColumnInfo
 * gets a default visibility and a display name, and the getters look these up by column.
 */
package com.syrobex.rwl.util;

import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.HashMap;
import java.util.Map;

public class ColumnInfo {
   private class ColumnExtendedInfo {
      public DefaultColumnVisibility mColumnVisibility;
      public String mColumnDisplayName;

      public ColumnExtendedInfo(
            DefaultColumnVisibility columnVisibility,
            String columnDisplayName) {
         mColumnVisibility = columnVisibility;
         mColumnDisplayName = columnDisplayName;
      }
   }

   private Map<GenericTableColumn, ColumnExtendedInfo> mColumnInfo =
         new HashMap<GenericTableColumn, ColumnExtendedInfo>();

   public void addColumnInfo(
         GenericTableColumn column,
         DefaultColumnVisibility defaultVisibility,
         String columnDisplayName) {
      // Registering the same column again replaces its earlier entry.
      mColumnInfo.put(column, new ColumnExtendedInfo(defaultVisibility, columnDisplayName));
   }

   public DefaultColumnVisibility getVisibility(GenericTableColumn column) {
      // The column must have been registered first; for an unknown column get returns null and
      // this dereference throws NullPointerException.
      return mColumnInfo.get(column).mColumnVisibility;
   }

   public boolean isVisibleByDefault(GenericTableColumn column) {
      return mColumnInfo.get(column).mColumnVisibility == DefaultColumnVisibility.VISIBLE;
   }

   /**
    * Unlike the visibility getters, this one tolerates an unregistered column and returns null for
    * it.
    */
   public String getDisplayName(GenericTableColumn column) {
      if (mColumnInfo.containsKey(column)) {
         return mColumnInfo.get(column).mColumnDisplayName;
      } else {
         return null;
      }
   }
}
