/*
 * Combo box of selection items whose popup is a DynamicComboBoxPopup. It installs a Metal UI that
 * creates that popup and carries an optional content updater that the popup calls before opening.
 * It also reports a popup width wide enough for its widest item.
 */
package com.syrobex.viewer.layout.protocol.ui.protocolselection;

import java.awt.Dimension;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

@SuppressWarnings({ "serial", "checkstyle:attributetypenumber" })
public class DynamicJComboBox extends JComboBox<SelectionModelItem> {
   // Null until set; the popup then opens without refreshing content.
   private DynamicComboBoxContentUpdater mComboBoxUpdater;

   public DynamicJComboBox(ComboBoxModel<SelectionModelItem> aModel) {
      super(aModel);
   }

   @Override
   public void updateUI() {
      // overrides the JComboBox method so that the UI creates a DynamicComboBoxPopup
      setUI(new MetalDynamicComboBoxUI());
   }

   public void setContentUpdater(DynamicComboBoxContentUpdater updater) {
      mComboBoxUpdater = updater;
   }
   
   public DynamicComboBoxContentUpdater getComboBoxContentUpdater() {
      return mComboBoxUpdater;
   }
   
   // Starts from the box's own width and grows to the widest item label: a 120-pixel box with
   // items measuring 90 and 180 gives 180. The renderer must be a
   // ProtocolSelectionComboBoxRenderer for the cast to hold. The height returned is the box's
   // height, and the popup replaces it with a row-based height.
   public Dimension getPopupSize() {
      int popupWidth = getSize().width;
      for (int index = 0; index < getModel().getSize(); index++) {
         Object item = getModel().getElementAt(index);
         if (item instanceof SelectionModelItem) {
            popupWidth = Math.max(popupWidth, ((ProtocolSelectionComboBoxRenderer)getRenderer()).getItemComponentWidth((SelectionModelItem)item));
         }
      }
      return new Dimension(popupWidth, getSize().height);
   }

   private static class MetalDynamicComboBoxUI extends MetalComboBoxUI {

      @Override
      protected ComboPopup createPopup() {
         return new DynamicComboBoxPopup(comboBox);
      }
   }
}
