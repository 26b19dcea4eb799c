/*
 * The class holds a fixed polygon measurement that reports one precomputed volume value. Its text,
 * label offset, result index and slice spacing are all fixed at construction. Copies keep the same
 * value and spacing.
 */
package Viewer.Imaging.MeasurementTools;

import MelvaVo.VolumeMeasurementTool;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.List;

public class VolumeSnapshotMeasurement extends PolygonalFreehandRoi {
   private final double value;
   private final double sliceSpacing;

   VolumeSnapshotMeasurement(
      ImageDataset dataset,
      ImageId imageId,
      Coordinate4D lineStartPointer,
      List points,
      String[] text,
      Coordinate4D labelPosition,
      double value,
      double sliceSpacing,
      int resultIndex) {
      super(dataset, imageId, lineStartPointer, points);

      this.value = value;
      this.sliceSpacing = sliceSpacing;
      // This goes through super because this class's own setResultIndex override ignores every
      // call; this constructor is the only place the index is assigned.
      super.setResultIndex(resultIndex);
      setText(text);
      setTextOffset(labelPosition);
   }

   private VolumeSnapshotMeasurement(VolumeSnapshotMeasurement other) {
      super(other);
      this.value = other.value;
      this.sliceSpacing = other.sliceSpacing;
   }

   public double getSliceSpacing() {
      return sliceSpacing;
   }

   @Override
   public MeasurementTool copy() {
      return new VolumeSnapshotMeasurement(this);
   }

   /**
    * Other code that tries to renumber the result has no effect on this snapshot.
    */
   @Override
   protected void setResultIndex(int resultIndex) {
      // Deliberately does nothing; the result index is only set by the constructor.
   }

   @Override
   public int getHandleCount() {
      // The handle count comes from the result index through VolumeRegionTool.offsetIndex, not
      // from the number of polygon points.
      return VolumeRegionTool.offsetIndex(getResultIndex());
   }

   @Override
   public String getResultLabel() {
      return VolumeMeasurementTool.formatLabel(getResultIndex());
   }

   @Override
   public int getResultCount() {
      // The snapshot reports exactly one result: the stored volume.
      return 1;
   }

   @Override
   public String getResultName(int index) {
      checkResultIndex(index);
      return MeasurementToolsLocalizer.localize("VolumeSnapshotTool.VolumeResult.Label");
   }

   @Override
   public String getResultUnits(int index) {
      checkResultIndex(index);

      // Only the unit label depends on data availability; the stored value is returned unchanged
      // in either case.
      if (isDataAvailable()) {
         return AnnotatedMeasurementTool.CUBIC_CM_UNITS;
      }

      return AnnotatedMeasurementTool.CUBIC_PIXELS_UNITS;
   }

   @Override
   public double getResultValue(int index) {
      checkResultIndex(index);
      return value;
   }

   @Override
   public String getName() {
      return MeasurementToolsLocalizer.localize("VolumeSnapshotTool.Name");
   }
}
