/*
 * The factory picks the measurement tool that starts when the user works on volume regions, using
 * the VolumeToolControlPanel carried as the context's markup. When a prerequisite fails it returns
 * a tool that shows a localized message. When a region is needed for a volume, it returns a
 * polygon creation tool whose listener adds a new VolumeRegionTool. Otherwise it returns a polygon
 * tool that edits the current volume's existing region, adding to it or subtracting from it.
 */
package Viewer.Imaging.MeasurementTools;

import MelvaVo.UserMessageTool;
import MelvaVo.VolumeMeasurementTool;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

import java.util.List;

public class VolumeRegionMeasurementToolFactory implements MeasurementToolFactory {
   private static final String selectRegionMessage =
      MeasurementToolsLocalizer.localize("VolumeRegionMeasurementToolFactory.SelectCreateVolumeRegion.Message");
   private static final String selectVolumeMessage =
      MeasurementToolsLocalizer.localize("VolumeRegionMeasurementToolFactory.SelectCreateVolume.Message");
   private static final String cannotDetermineSliceSeparationMessage =
      MeasurementToolsLocalizer.localize("VolumeRegionMeasurementToolFactory.CannotDetermineSliceSeparation.Message");
   private static final String keyImageSeriesMessage =
      cannotDetermineSliceSeparationMessage
            + " "
            + MeasurementToolsLocalizer.localize("VolumeRegionMeasurementToolFactory.ForKeyImageSeries.Message");

   @Override
   public MeasurementTool createTool(MeasurementContext context) {
      // The cast requires the markup to be a VolumeToolControlPanel; any other markup throws
      // ClassCastException, and getToolType makes the same assumption.
      VolumeToolControlPanel panel = (VolumeToolControlPanel) context.getMarkup();

      // The panel's canCreateVolume returns true for a read-only dataset, which stops here with
      // the combined slice-separation and key-image-series message.
      if (panel.canCreateVolume()) {
         return new UserMessageTool(context.getPosition(), keyImageSeriesMessage);
      }

      // In create mode this is a new, unregistered volume numbered one above the highest existing
      // one. Otherwise it is the current volume, or null when only the empty placeholder is
      // current.
      VolumeMeasurementTool volume = panel.getSelectedVolume();

      if (panel.needsVolumeInput()) {
         Double sliceSeparation = panel.computeSliceSeparation();

         // The slice separation is checked before the volume, so a missing separation wins even
         // when no volume is selected either.
         if (sliceSeparation == null) {
            return new UserMessageTool(context.getPosition(), cannotDetermineSliceSeparationMessage);
         } else if (volume == null) {
            return new UserMessageTool(context.getPosition(), selectVolumeMessage);
         }

         // The null third argument means no existing tool is edited; the drawn points go to the
         // region listener instead.
         return new PolygonalCreationTool(
               context.getPosition(),
               createRegionListener(context.getDataset(), context.getImageId(), volume, sliceSeparation.doubleValue()),
               null);
      }

      if (panel.findToolForCurrentVolume() == null) {
         return new UserMessageTool(context.getPosition(), selectRegionMessage);
      }

      // The collector gets true unless subtract mode is on, so the edit adds to the region or
      // subtracts from it.
      CompletionListener listener = PolygonalMeasurementToolFactory.createEditCollector(!panel.isSubtractMode());

      return new PolygonalCreationTool(context.getPosition(), listener, panel.findToolForCurrentVolume());
   }

   private CompletionListener createRegionListener(
      final ImageDataset dataset,
      final ImageId imageId,
      final VolumeMeasurementTool volume,
      final double spacing) {
      return new CompletionListener() {
         @Override
         public void onCompleted(List points, MeasurementTool tool, MeasurementToolSet r) {
            // A region needs at least three points
            if (points.size() < 3) {
               return;
            }

            // The volume is also registered as a shared tool, so a volume created in create mode
            // becomes known to the tool store together with its first region.
            r.addTool(new VolumeRegionTool(dataset, imageId, volume, spacing, points));
            r.getToolStore().addSharedTool(volume);
         }
      };
   }

   @Override
   public int getToolType(MeasurementContext context) {
      // Type 1 is returned in create mode and 0 in every other action.
      return ((VolumeToolControlPanel) context.getMarkup()).isCreateMode() ? 1 : 0;
   }
}
