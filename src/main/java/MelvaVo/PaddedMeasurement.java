/*
 * Base for measurement tools that produce no numeric results: the result methods are final and
 * return zero or null, recalculation and geometry updates do nothing, and text is locked by
 * default.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementTool;

import java.awt.geom.Rectangle2D;

public abstract class PaddedMeasurement extends MeasurementTool {
   static final int padding = 5;

   protected PaddedMeasurement() {
   }

   protected PaddedMeasurement(PaddedMeasurement existing) {
      super(existing);
   }

   public final int getResultCount() {
      return 0;
   }

   public final String getResultName(int index) {
      return null;
   }

   public final String getResultUnits(int index) {
      return null;
   }

   public final double getResultValue(int index) {
      return 0;
   }

   public final boolean isShowingResults() {
      return false;
   }

   protected final void recalculate() {
   }

   protected final void updateGeometry() {
   }

   public boolean isTextLocked() {
      return true;
   }

   /** Expanded bounds to include some padding around the border */
   protected static Rectangle2D expandBounds(Rectangle2D bounds) {
      // Grows the box by padding on every side: bounds at (10, 20) sized 30 by 40 become (5, 15)
      // sized 40 by 50.
      return new Rectangle2D.Double(bounds.getX() - padding, bounds.getY() - padding,
            bounds.getWidth() + 2 * padding, bounds.getHeight() + 2 * padding);
   }
}
