/*
 * Single shared item for the case where no protocol matches; its text is a localized message.
 */
package com.syrobex.viewer.layout.protocol.ui.protocolselection;

import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;

public class NoProtocolSelectionModelItem implements SelectionModelItem {

   public static final NoProtocolSelectionModelItem INSTANCE = new NoProtocolSelectionModelItem();

   /**
    * Private so INSTANCE is the only instance, which the renderer recognises by type.
    */
   private NoProtocolSelectionModelItem() {
      // singleton
   }

   @Override
   public String formatItemToString() {
      return LayoutProtocolLocalization.getString("RealizedProtocolPreviewControls.NoMatchingProtocol.Message");
   }
}
