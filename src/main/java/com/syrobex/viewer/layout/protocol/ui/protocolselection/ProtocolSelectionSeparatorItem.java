/*
 * Selection item drawn as a horizontal line. It returns one separator component for every call and
 * every scale factor, and uses a localized label as its text.
 */
package com.syrobex.viewer.layout.protocol.ui.protocolselection;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.plaf.metal.MetalSeparatorUI;

public class ProtocolSelectionSeparatorItem implements CustomItem {

   private static final int SEPARATOR_HEIGHT = 8;
   /**
    * Created once for each item and reused by every render.
    */
   private final JSeparator mSeparator = new ProtocolSelectorSeparator();

   @Override
   public JComponent getComponent(ScaleFactor scaleFactor) {
      return mSeparator;
   }

   @Override
   public String formatItemToString() {
      return LayoutProtocolLocalization.getString("RealizedProtocolPreviewControls.Separator.Label");
   }

   private static class ProtocolSelectorSeparator extends JSeparator {

      @Override
      public void updateUI() {
         // Installed in updateUI so that a look-and-feel change still keeps the custom size and
         // painting.
         setUI(new MetalSeparatorUI() {
            @Override
            public Dimension getPreferredSize(JComponent c) {
               // Preferred height is fixed at 8 pixels; a width of 0 leaves the width to the list
               // cell.
               return new Dimension(0, SEPARATOR_HEIGHT);
            }

            @Override
            public void paint(Graphics g, JComponent c) {
               Dimension s = c.getSize();
               g.setColor(c.getForeground());
               // One line at half the fixed height, y = 4, across the full width in the foreground
               // color.
               g.drawLine(0, SEPARATOR_HEIGHT / 2, s.width, SEPARATOR_HEIGHT / 2);
            }
         });
      }
   }
}
