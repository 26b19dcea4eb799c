/*
 * Holds the highlighted flag for one step separator and notifies its single optional listener only
 * when the flag actually changes.
 */
package com.syrobex.viewer.layout.protocol.ui.preview;

public class StepSeparatorModel {

   private boolean mHighlighted = false;
   private StepSeparatorModelListener mListener;

   public StepSeparatorModel(boolean highlighted) {
      mHighlighted = highlighted;
   }

   public void setModelListener(StepSeparatorModelListener listener) {
      mListener = listener;
   }


   public boolean isHighlighted() {
      return mHighlighted;
   }

   public void setHighlighted(boolean highlighted) {
      // Setting the same value again returns here, so no notification and no repaint follow.
      if (highlighted == mHighlighted) {
         return;
      }
      mHighlighted = highlighted;
      fireModelChanged();
   }

   private void fireModelChanged() {
      // With no listener set, the new value is stored without any notification.
      if (mListener != null) {
         mListener.modelChanged();
      }
   }

   public interface StepSeparatorModelListener {
      void modelChanged();
   }
}
