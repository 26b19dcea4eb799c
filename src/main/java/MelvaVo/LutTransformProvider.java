/*
 * Turns window-level settings into labelled VoiLutEntry options for one image. The settings come
 * from the image's VOI LUT transforms, the dataset's presets and default window level, and a
 * series view description's presets. Every preset-based entry reuses the pixel mapping function of
 * the transform the source currently holds for that image and swaps in only the preset's window
 * level. The entries therefore differ in windowing but not in pixel mapping. Presets without a
 * window level are dropped rather than turned into entries.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Util.VoiLutEntry;
import Viewer.Util.WindowLevelPreset;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction;
import com.syrobex.lib.rendering.VoiLutTransform;

import java.util.List;

public class LutTransformProvider {

   public static final String DICOM_LABEL = "DICOM";

   private static final String FULL_RANGE_LABEL = "Full Range";

   private final ImageDataset dataset;

   private final VoiLutTransformSource lutProvider;

   public LutTransformProvider(ImageDataset imageDataset, VoiLutTransformSource lutTransformSource) {
      dataset = Preconditions.checkNotNull(imageDataset);
      lutProvider = Preconditions.checkNotNull(lutTransformSource);
   }

   /**
    * Creates a {@link VoiLutEntry} from the window level preset of the given view description, unless the
    * view description already has a window level setting.
    *
    * @param viewData to read the window level preset from
    * @param imageId to construct the {@link VoiLutEntry} for
    * @return a {@link VoiLutEntry}, or absent if the view description already has a window level setting
    */
   public Optional<VoiLutEntry> optionalLayoutOptions(SeriesViewDescription viewData, ImageId imageId) {
      // The result is also absent when the description has no preset or the preset carries no
      // window level.
      if (viewData.getWindowLevelSetting() != null) {
         return Optional.absent();
      }

      WindowLevelPreset windowLevelPreset = viewData.getWindowLevel();
      if (windowLevelPreset == null || windowLevelPreset.getWindowLevel() == null) {
         return Optional.absent();
      }
      PixelDisplayValueMappingFunction function = mappingFunctionFor(imageId);

      return Optional.fromNullable(toEntry(windowLevelPreset, function));
   }

   /**
    * Each transform is labelled from its explanation. The running index counts every transform,
    * explained or not, and is shown only when there are two or more.
    */
   public ImmutableList<VoiLutEntry> windowLevelOptions(ImageId imageId) {
      ImmutableList<VoiLutTransform> voiLuts = lutProvider.getVoiLutTransforms(imageId);

      boolean includeIndex = voiLuts.size() > 1;
      int i = 0;

      ImmutableList.Builder<VoiLutEntry> builder = ImmutableList.builder();
      for (VoiLutTransform transform : voiLuts) {
         String label = labelFor(transform.getExplanation(), includeIndex, ++i);
         builder.add(new VoiLutEntry(transform, label));
      }
      return builder.build();
   }

   /**
    * Example with three transforms, where only the second explains itself as "Soft": the labels
    * are "DICOM 1", "DICOM Soft" and "DICOM 3". A single unexplained transform is labelled just
    * "DICOM".
    */
   private static String labelFor(Optional<String> explanation, boolean includeIndex, int i) {
      if (explanation.isPresent()) {
         return DICOM_LABEL + " " + explanation.get();
      }
      else if (!includeIndex) {
         return DICOM_LABEL;
      }
      return DICOM_LABEL + " " + i;
   }

   public ImmutableList<VoiLutEntry> datasetOptions(ImageId imageId) {
      Iterable<WindowLevelPreset> presets = ImmutableList.copyOf(dataset.getWindowLevels(imageId));
      PixelDisplayValueMappingFunction function = mappingFunctionFor(imageId);
      return toEntries(presets, function);
   }

   /**
    * Uses the dataset's default window level with the current mapping function, and a fixed "Full
    * Range" label instead of a preset name.
    */
   public VoiLutEntry fullRangeTransform(ImageId imageId) {
      WindowLevel level = dataset.getDefaultWindowLevel(imageId);
      PixelDisplayValueMappingFunction function = mappingFunctionFor(imageId);
      VoiLutTransform transform = createTransform(level, function);
      return new VoiLutEntry(transform, FULL_RANGE_LABEL);
   }

   public ImmutableList<VoiLutEntry> layoutOptions(SeriesViewDescription viewData, ImageId imageId) {
      List<WindowLevelPreset> windowLevelPresets = viewData.getWindowLevelPresets();
      // An empty preset list returns before the source is asked for a mapping function.
      if (windowLevelPresets.isEmpty()) {
         return ImmutableList.of();
      }

      PixelDisplayValueMappingFunction function = mappingFunctionFor(imageId);
      return toEntries(windowLevelPresets, function);
   }

   private PixelDisplayValueMappingFunction mappingFunctionFor(ImageId id) {
      VoiLutTransform lutTransform = lutProvider.getVoiLutTransform(id);
      return lutTransform.getMappingFunction();
   }

   private static ImmutableList<VoiLutEntry> toEntries(Iterable<WindowLevelPreset> presets, PixelDisplayValueMappingFunction function) {
      ImmutableList.Builder<VoiLutEntry> builder = ImmutableList.builder();
      for (WindowLevelPreset preset : presets) {
         if (preset.getWindowLevel() != null) {
            builder.add(toEntry(preset, function));
         }
      }
      return builder.build();
   }

   /**
    * Keeps the preset's name and display index on the entry, unlike the transform-based entries,
    * which get only a label.
    */
   private static VoiLutEntry toEntry(WindowLevelPreset preset, PixelDisplayValueMappingFunction function) {
      VoiLutTransform transform = createTransform(preset.getWindowLevel(), function);
      return new VoiLutEntry(transform, preset.getName(), preset.getDisplayIndex());
   }

   /**
    * The explanation stored on the transform comes from the window level itself.
    */
   private static VoiLutTransform createTransform(WindowLevel level, PixelDisplayValueMappingFunction function) {
      return new VoiLutTransform(function, level, level.getExplanation());
   }

}
