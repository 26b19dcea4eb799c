/*
 * Renders selection items at a fixed scale factor. A null value becomes an error label, and
 * sequence-protocol and no-protocol items become padded text labels. Every other item is drawn
 * with the component it supplies itself.
 */
package com.syrobex.viewer.layout.protocol.ui.protocolselection;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;

public class ProtocolSelectionComboBoxRendererImpl extends ProtocolSelectionComboBoxRenderer {

   private final ScaleFactor mScaleFactor;

   public ProtocolSelectionComboBoxRendererImpl(ScaleFactor scaleFactor) {
      mScaleFactor = scaleFactor;
   }

   @Override
   public Component getListCellRendererComponent(JList<? extends SelectionModelItem> list,
         SelectionModelItem value,
         int index,
         boolean isSelected,
         boolean cellHasFocus) {
      // A null value renders as the localized error label before any method is called on it.
      if (value == null) {
         return createErrorLabel(mScaleFactor, list, isSelected);
      }
      JComponent displayLabel;
      if (value instanceof SequenceProtocolSelectionModelItem
            || value instanceof NoProtocolSelectionModelItem) {
         displayLabel = createItemLabel(value);
      } else {
         displayLabel = ((CustomItem)value).getComponent(mScaleFactor);
      }
      // Colors are applied after the component is obtained, so a CustomItem that returns a shared
      // component, like the separator, has its colors reset on each render.
      updateLabelColors(displayLabel, list, isSelected);
      return displayLabel;
   }

   @Override
   protected JLabel createItemLabel(SelectionModelItem selectionModelItem) {
      JLabel label = new JLabel();
      label.setOpaque(true);
      label.setBorder(BorderFactory.createEmptyBorder(VGAP, HGAP, VGAP, HGAP));
      label.setText(selectionModelItem.formatItemToString());
      ResolutionManager.setFontSize(label, mScaleFactor);
      return label;
   }
}
