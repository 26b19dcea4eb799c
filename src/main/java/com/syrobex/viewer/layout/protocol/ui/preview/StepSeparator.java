/*
 * Draws a spacer between steps and fills a grey bar in it while its model is highlighted; it
 * repaints whenever the model reports a change.
 */
package com.syrobex.viewer.layout.protocol.ui.preview;

import com.syrobex.viewer.layout.protocol.ui.ProtocolPreviewPanelLayout.Spacer;

import java.awt.Color;
import java.awt.Graphics;

public class StepSeparator extends Spacer {

   private static final Color HIGHLIGHTED_COLOR = new Color(200, 200, 200);

   private final StepSeparatorModel mModel;


   public StepSeparator(int width, StepSeparatorModel model) {
      super(width);
      mModel = model;
      // Registers with the model during construction; the model holds only one listener, so this
      // replaces any listener set on it before.
      mModel.setModelListener(createModelListener());
   }

   public StepSeparatorModel getModel() {
      return mModel;
   }

   @Override
   protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      if (mModel.isHighlighted()) {
         g.setColor(HIGHLIGHTED_COLOR);
         // The bar is inset by a quarter of the width on every side: for width 8 and height 40 it
         // fills x=2, y=2, 4 wide and 36 tall, leaving 2 pixels below.
         g.fillRect(getWidth() / 4, getWidth() / 4, getWidth() / 2, getHeight() - getWidth() / 2);
      }
   }

   private StepSeparatorModel.StepSeparatorModelListener createModelListener() {
      return new StepSeparatorModel.StepSeparatorModelListener() {
         @Override
         public void modelChanged() {
            StepSeparator.this.repaint();
         }
      };
   }
}
