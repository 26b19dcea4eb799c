/*
 * Builds a Swing combo box offering four report filters and passes the user's choices to a
 * listener. buildFilterDropDown combines a fixed array of entries with an initial selection. Each
 * entry pairs an optional filter enum with a display label. The drop-down selects the entry whose
 * enum matches the initial selection and only then attaches its item listener, so the starting
 * choice is never reported. selectFilterNoListenerFired lets callers change the selection in code
 * on the event dispatch thread without notifying the listener.
 */
package com.syrobex.rwl.tosign.residentworkflow.filter;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Optional;
import com.syrobex.rwl.tosign.residentworkflow.filter.ToSignFilterPredicateBuilder.ToSignFilterEnum;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ToSignFilterDropDownBuilder {

   public static ToSignFilterDropDown buildFilterDropDown(Optional<ToSignFilterEnum> initialSelection,
         ToSignFilterDropDownListener listener) {
      return new ToSignFilterDropDown(createFilterEntries(), initialSelection, listener);
   }

   /**
    * Array order is the order shown in the combo box. The last entry holds absent(), so an absent
    * selection maps to "All reports", meaning no filtering.
    */
   private static ToSignFilterEntry[] createFilterEntries() {
      return new ToSignFilterEntry[] {
            new ToSignFilterEntry(Optional.of(ToSignFilterEnum.CREATED_BY_ME), "My reports"),
            new ToSignFilterEntry(Optional.of(ToSignFilterEnum.PENDING_MY_APPROVAL), "Reports pending my approval"),
            new ToSignFilterEntry(Optional.of(ToSignFilterEnum.CREATED_BY_ME_OR_PENDING_MY_APPROVAL),
                  "My reports / Reports pending my approval"),
            new ToSignFilterEntry(Optional.<ToSignFilterEnum> absent(), "All reports") };
   }

   public static class ToSignFilterDropDown {

      private final JComboBox<ToSignFilterEntry> mComboBox;
      private final ItemListener mItemListener;
      private final ToSignFilterEntry[] mEntries;

      ToSignFilterDropDown(final ToSignFilterEntry[] entries, final Optional<ToSignFilterEnum> initialSelection,
            final ToSignFilterDropDownListener listener) {
         mEntries = entries;

         mComboBox = new JComboBox<>(entries);
         // Selecting before the listener is attached keeps the initial selection from reaching
         // filterSelected. If no entry matches, the combo box keeps the first entry, which
         // JComboBox selects when built from a non-empty array.
         selectFilter(initialSelection);
         mItemListener = createItemListener(listener);
         mComboBox.addItemListener(mItemListener);
      }

      /**
       * Only the Optional enums are compared, not the labels. Guava Optional treats two absent
       * values as equal and two present values as equal when their contents are equal. The search
       * stops at the first match, and a miss leaves the current selection unchanged.
       */
      private void selectFilter(final Optional<ToSignFilterEnum> filterToSelect) {
         for (ToSignFilterEntry entry : mEntries) {
            if (entry.getFilterEnum().equals(filterToSelect)) {
               mComboBox.setSelectedItem(entry);
               break;
            }
         }
      }

      /**
       * Swing fires item events synchronously inside setSelectedItem. Removing the listener around
       * the call therefore suppresses exactly this change, and re-adding it afterwards misses
       * nothing.
       */
      public void selectFilterNoListenerFired(final Optional<ToSignFilterEnum> filterToSelect) {
         EventQueueUtilities.ensureEventDispatcherThread();
         mComboBox.removeItemListener(mItemListener);
         selectFilter(filterToSelect);
         mComboBox.addItemListener(mItemListener);
      }

      public JComponent getComponent() {
         return mComboBox;
      }

      private ItemListener createItemListener(final ToSignFilterDropDownListener listener) {
         return new ItemListener() {

            @Override
            public void itemStateChanged(final ItemEvent event) {
               // One user change fires DESELECTED for the old item and SELECTED for the new one.
               // Ignoring everything but SELECTED gives one callback per change. Picking the item
               // that is already selected fires neither event.
               if (event.getStateChange() != ItemEvent.SELECTED) {
                  return;
               }

               ToSignFilterEntry selectedFilter = (ToSignFilterEntry) mComboBox.getSelectedItem();
               listener.filterSelected(selectedFilter);
            }
         };
      }
   }

   public interface ToSignFilterDropDownListener {

      void filterSelected(final ToSignFilterEntry filterSelected);
   }

   /**
    * toString returns the label, which the combo box's default renderer displays.
    */
   public static class ToSignFilterEntry {

      private final Optional<ToSignFilterEnum> mFilterEnum;
      private final String mUiName;

      public ToSignFilterEntry(final Optional<ToSignFilterEnum> filterEnum, final String uiName) {
         mFilterEnum = filterEnum;
         mUiName = uiName;
      }

      public Optional<ToSignFilterEnum> getFilterEnum() {
         return mFilterEnum;
      }

      public String getUiName() {
         return mUiName;
      }

      @Override
      public String toString() {
         return mUiName;
      }

      /**
       * Both fields are hashed, with null fields contributing 0, to stay consistent with equals.
       */
      @Override
      public int hashCode() {
         final int prime = 31;
         int result = 1;
         result = prime * result + ((mFilterEnum == null) ? 0 : mFilterEnum.hashCode());
         result = prime * result + ((mUiName == null) ? 0 : mUiName.hashCode());
         return result;
      }

      @Override
      public boolean equals(Object obj) {
         if (this == obj) {
            return true;
         }
         if (obj == null) {
            return false;
         }
         if (getClass() != obj.getClass()) {
            return false;
         }
         ToSignFilterEntry other = (ToSignFilterEntry) obj;
         if (mFilterEnum == null) {
            if (other.mFilterEnum != null) {
               return false;
            }
         }
         else if (!mFilterEnum.equals(other.mFilterEnum)) {
            return false;
         }
         if (mUiName == null) {
            if (other.mUiName != null) {
               return false;
            }
         }
         else if (!mUiName.equals(other.mUiName)) {
            return false;
         }
         return true;
      }
   }
}
