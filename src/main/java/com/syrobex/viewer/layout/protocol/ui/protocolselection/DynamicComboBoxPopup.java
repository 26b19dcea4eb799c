/*
 * Combo box popup that refreshes the box's items through its content updater just before opening
 * and widens itself to fit the widest item. It works only with DynamicJComboBox and throws
 * IllegalStateException for any other box. togglePopup refreshes the content and then defers the
 * real toggle. show computes the size, bounds and list selection before displaying the popup.
 */
package com.syrobex.viewer.layout.protocol.ui.protocolselection;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboPopup;

public class DynamicComboBoxPopup extends BasicComboPopup {

   public DynamicComboBoxPopup(JComboBox<Object> cb) {
      super(cb);
   }

   /**
    * The popup's combo box as the dynamic combo box it must be; the superclass keeps it typed as a
    * combo box of objects.
    */
   private DynamicJComboBox getDynamicComboBox() {
      return (DynamicJComboBox) (Object) comboBox;
   }

   @Override
   protected void togglePopup() {
      if (!((Object) comboBox instanceof DynamicJComboBox))
         throw new IllegalStateException("DynamicContentPopup can only be used with DynamicComboBox");

      // Content is refreshed only when opening, never when closing a popup that is already
      // visible.
      if (!isVisible()) {
         DynamicComboBoxContentUpdater updater = getDynamicComboBox().getComboBoxContentUpdater();
         if (updater != null) {
            updater.updateComboBoxContent(getDynamicComboBox());
            // Invalidated so the list lays itself out again for the new items.
            list.invalidate();
         }
      }
      // The superclass toggle runs later on the event dispatch thread, after this method and the
      // content update have returned.
      SwingUtilities.invokeLater(() -> DynamicComboBoxPopup.super.togglePopup());
   }

   @Override
   public void show() {
      if (!((Object) comboBox instanceof DynamicJComboBox))
         throw new IllegalStateException("DynamicContentPopup can only be used with DynamicComboBox");

      ResolutionManager.setScrollbarSize(scroller.getVerticalScrollBar(), ResolutionManager.getScaleFactor(comboBox));

      Dimension popupSize = getDynamicComboBox().getPopupSize();

      // A scrollbar appears only when the items outnumber the maximum row count, so only then is
      // its width added: 12 items with a maximum of 8 rows widen the popup by the scrollbar's
      // preferred width.
      int scrollBarWidth = comboBox.getItemCount() > comboBox.getMaximumRowCount() ? scroller.getVerticalScrollBar().getPreferredSize().width : 0;
      popupSize.setSize(popupSize.width + scrollBarWidth, getPopupHeightForRowCount(comboBox.getMaximumRowCount()));
      // Bounds start just below the combo box, at y equal to its height; computePopupBounds may
      // shift them to fit the screen.
      Rectangle popupBounds = computePopupBounds(0, comboBox.getBounds().height, popupSize.width, popupSize.height);
      // Minimum, preferred and maximum sizes are all set to the same value, so the scroll pane
      // keeps exactly the computed size.
      scroller.setMaximumSize(popupBounds.getSize());
      scroller.setPreferredSize(popupBounds.getSize());
      scroller.setMinimumSize(popupBounds.getSize());
      list.invalidate();

      int selectedIndex = comboBox.getSelectedIndex();
      // Index -1 means nothing is selected, so the list selection is cleared instead of being set.
      if (selectedIndex == -1) {
         list.clearSelection();
      } else {
         list.setSelectedIndex(selectedIndex);
      }
      list.ensureIndexIsVisible(list.getSelectedIndex());
      setLightWeightPopupEnabled(comboBox.isLightWeightPopupEnabled());

      show(comboBox, popupBounds.x, popupBounds.y);
   }
}
