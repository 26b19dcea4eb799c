/*
 * Base renderer for selection items. Subclasses supply the text label for an item, and this class
 * uses that label to measure item widths for the popup. It also builds the error label and holds
 * the shared selected and unselected color rule.
 */
package com.syrobex.viewer.layout.protocol.ui.protocolselection;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public abstract class ProtocolSelectionComboBoxRenderer implements ListCellRenderer<SelectionModelItem> {

   /**
    * Padding in pixels around item text: 3 at the sides, 1 above and below.
    */
   protected static final int HGAP = 3;
   protected static final int VGAP = 1;
   
   /**
    * Builds a throwaway label and returns its preferred width; DynamicJComboBox uses this to size
    * its popup.
    */
   public int getItemComponentWidth(SelectionModelItem item) {
      return createItemLabel(item).getPreferredSize().width;
   }

   protected JLabel createErrorLabel(ScaleFactor scaleFactor, JList<? extends SelectionModelItem> list, boolean isSelected) {
      JLabel error = new JLabel(LayoutProtocolLocalization.getString("RealizedProtocolPreviewControls.Error.Label"));
      error.setOpaque(true);
      ResolutionManager.setFontSize(error, scaleFactor);
      updateLabelColors(error, list, isSelected);
      return error;
   }

   protected abstract JLabel createItemLabel(SelectionModelItem selectionModelItem);

   /**
    * Selected cells take the list's selection colors and others its normal colors; a label must be
    * opaque for the background to show.
    */
   public static void updateLabelColors(JComponent component, JList<? extends SelectionModelItem> list, boolean isSelected) {
      if (isSelected) {
         component.setBackground(list.getSelectionBackground());
         component.setForeground(list.getSelectionForeground());
      } else {
         component.setBackground(list.getBackground());
         component.setForeground(list.getForeground());
      }
   }
}
