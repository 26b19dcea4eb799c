/*
 * Supplies window levels for an image by handing WindowLevelHelper the series header together with
 * the ids of every image in the same dataset, looked up through the dataset map. All three queries
 * work this way, so the DICOM level, the presets and the full-range level reflect the image's
 * whole dataset rather than the single image.
 */
package MelvaVo;

import Viewer.Util.WindowLevelPreset;
import Viewer.Util.WindowLevelSource;
import Viewer.Util.WindowLevelHelper;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesToDatasetMap;

public class SeriesWindowLevels implements WindowLevelSource {
   private final SeriesHeader header;
   private final SeriesToDatasetMap datasetMap;

   public SeriesWindowLevels(final SeriesHeader header, final SeriesToDatasetMap datasetMap) {
      this.header = Preconditions.checkNotNull(header);
      this.datasetMap = Preconditions.checkNotNull(datasetMap);
   }

   @Override
   public WindowLevel getDicomWindowLevel(final ImageId imageId) {
      return WindowLevelHelper.getDicomWindowLevel(this.header, getDatasetImageIds(imageId), imageId);
   }

   @Override
   public WindowLevelPreset[] getPresets(final ImageId imageId) {
      return WindowLevelHelper.createWindowLevelPresets(this.header, getDatasetImageIds(imageId));
   }

   @Override
   public WindowLevel getFullRangeWindowLevel(final ImageId imageId) {
      return WindowLevelHelper.getFullRangeWindowLevel(this.header, getDatasetImageIds(imageId));
   }

   /**
    * Dataset membership is looked up on every call, so images added to the map later are included
    * in the next query.
    */
   private ImmutableList<ImageId> getDatasetImageIds(final ImageId imageId) {
      return datasetMap.getDatasetImageIds(imageId);
   }
}
