/*
 * Creates series text annotations at the position given by the measurement context, for the series
 * text tool; the tool type is always 0.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementContext;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementToolFactory;

class AnnotationToolFactory implements MeasurementToolFactory {
   @Override
   public MeasurementTool createTool(MeasurementContext context) {
      return new SeriesTextAnnotation(context.getPosition());
   }

   @Override
   public int getToolType(MeasurementContext context) {
      return 0;
   }
}
