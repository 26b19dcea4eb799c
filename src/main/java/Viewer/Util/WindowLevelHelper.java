/*
 * Chooses the window level for an image in a series view. A view description becomes a
 * WindowLevelSpec, which resolveWindowLevel turns into a level through a WindowLevelSource: an
 * explicit level wins, then the named setting, then the fallback setting, then a library default
 * built from the same source. The static builders work from a series header and a list of its
 * images; createWindowLevelPresets fills its array low, medium, high, the order the auto settings
 * index by.
 */
package Viewer.Util;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.SeriesViewDescription;

import XmlSchema.ViewerLayoutProtocol.WindowLevelSetting;

import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.PercentileValueAccessor;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.rendering.util.WindowLevelUtils;
import com.syrobex.lib.rendering.util.WindowLevelUtils.ContrastPreset;
import com.syrobex.lib.rendering.util.WindowLevelUtils.WindowLevelProvider;

import java.util.List;

public class WindowLevelHelper
{
    public static WindowLevel getWindowLevel(final SeriesViewDescription description, final ImageDataset dataset, final ImageId imageId)
    {
        return resolveWindowLevel(createWindowLevelSpec(description), new DatasetWindowLevelSource(dataset), imageId);
    }

    public static WindowLevelSpec createWindowLevelSpec(final SeriesViewDescription description)
    {
        // With no named setting the description's own level is used; a fallback is read only when
        // a named setting exists, matching the spec constructors.
        if (description.getWindowLevelSetting() == null)
        {
            return new WindowLevelSpec(description.getWindowLevel().getWindowLevel());
        }
        else if (description.getFallbackWindowLevelSetting() == null)
        {
            return new WindowLevelSpec(description.getWindowLevelSetting().getName());
        }
        else
        {
            return new WindowLevelSpec(description.getWindowLevelSetting().getName(), description.getFallbackWindowLevelSetting().getName());
        }
    }

    public static WindowLevel resolveWindowLevel(final WindowLevelSpec spec, final WindowLevelSource source, final ImageId imageId)
    {
        if (spec.getWindowLevel().isPresent())
        {
            return spec.getWindowLevel().get();
        }

        // get() holds here because a spec without an explicit level always carries a setting name.
        final WindowLevel level = selectWindowLevel(WindowLevelSetting.getInstance(spec.getSettingName().get()), source, imageId);
        if (level != null)
        {
            return level;
        }

        // orNull hands null to getInstance when the spec has no fallback.
        final WindowLevel fallback = selectWindowLevel(WindowLevelSetting.getInstance(spec.getFallbackSettingName().orNull()), source, imageId);
        if (fallback != null)
        {
            return fallback;
        }

        // Reached when both settings give null, for example an auto setting whose preset holds no
        // level.
        return WindowLevelUtils.getDefaultWindowLevel(createWindowLevelProvider(source, imageId));
    }

    private static WindowLevel selectWindowLevel(final WindowLevelSetting setting, final WindowLevelSource source, final ImageId imageId)
    {
        if (setting == null)
        {
            return null;
        }
        else if (setting == WindowLevelSetting.DICOM)
        {
            return source.getDicomWindowLevel(imageId);
        }
        else if (setting == WindowLevelSetting.AUTO_LOW)
        {
            // Indexes 0, 1 and 2 are low, medium and high; a palette-colour preset from
            // createWindowLevelPresets has a null level, so the caller moves on to the fallback.
            return source.getPresets(imageId)[0].getWindowLevel();
        }
        else if (setting == WindowLevelSetting.AUTO_MEDIUM)
        {
            return source.getPresets(imageId)[1].getWindowLevel();
        }
        else if (setting == WindowLevelSetting.AUTO_HIGH)
        {
            return source.getPresets(imageId)[2].getWindowLevel();
        }
        else if (setting == WindowLevelSetting.FULL_RANGE)
        {
            return source.getFullRangeWindowLevel(imageId);
        }
        else
        {
            // Any other setting gives null, which resolveWindowLevel treats like an unusable
            // setting and falls through.
            Log.trace("Unknown default window level setting: " + setting);
            return null;
        }
    }

    private static WindowLevelProvider createWindowLevelProvider(final WindowLevelSource source, final ImageId imageId)
    {
        return new WindowLevelProvider()
        {

            @Override
            public WindowLevel getDicomWindowLevel()
            {
                return source.getDicomWindowLevel(imageId);
            }

            @Override
            public WindowLevel getHistogramWindowLevel()
            {
                // The histogram level is taken to be the medium preset.
                return source.getPresets(imageId)[1].getWindowLevel();
            }

            @Override
            public WindowLevel getFullRangeWindowLevel()
            {
                return source.getFullRangeWindowLevel(imageId);
            }
        };
    }

    public static WindowLevel getDicomWindowLevel(final SeriesHeader header, List<ImageId> imageIds, ImageId imageId)
    {
        // Accessors for every listed image go in alongside the target image's own accessor, so the
        // library call sees both.
        final List<ImageDicomValueAccessor> dicomAccessors = SeriesHeaderUtils.createDicomValueAccessors(header, imageIds);
        return WindowLevelUtils.getDefaultDicomWindowLevel(header.getValueAccessor(imageId), dicomAccessors);
    }

    public static WindowLevelPreset[] createWindowLevelPresets(final SeriesHeader header, List<ImageId> imageIds)
    {
        final WindowLevelPreset[] presets = new WindowLevelPreset[3];
        final List<ImageDicomValueAccessor> dicomAccessors = SeriesHeaderUtils.createDicomValueAccessors(header, imageIds);

        // One palette-colour image in the list is enough to leave all three presets without a
        // level.
        if (containsPaletteColor(dicomAccessors))
        {
            // any of these preset values mean nothing for colour
            presets[0] = new WindowLevelPreset(WindowLevelSetting.AUTO_LOW.getUiString(), null);
            presets[1] = new WindowLevelPreset(WindowLevelSetting.AUTO_MEDIUM.getUiString(), null);
            presets[2] = new WindowLevelPreset(WindowLevelSetting.AUTO_HIGH.getUiString(), null);
        }
        else
        {
            final List<PercentileValueAccessor> percentileAccessors = SeriesHeaderUtils.createPercentileValueAccessors(header, imageIds);
            presets[0] = createPresetWindowLevel(WindowLevelSetting.AUTO_LOW.getUiString(), ContrastPreset.LOW, percentileAccessors);
            presets[1] = createPresetWindowLevel(WindowLevelSetting.AUTO_MEDIUM.getUiString(), ContrastPreset.MEDIUM, percentileAccessors);
            presets[2] = createPresetWindowLevel(WindowLevelSetting.AUTO_HIGH.getUiString(), ContrastPreset.HIGH, percentileAccessors);
        }

        return presets;
    }

    private static boolean containsPaletteColor(final List<ImageDicomValueAccessor> accessors)
    {
        for (ImageDicomValueAccessor accessor : accessors)
        {
            if (ImagingDicomUtils.isPaletteColor(accessor))
            {
                return true;
            }
        }

        return false;
    }

    private static WindowLevelPreset createPresetWindowLevel(String name, ContrastPreset preset, List<PercentileValueAccessor> accessors)
    {
        // Computed by computeMedianHistogramWindowLevel over every listed image's percentile
        // accessor for this contrast.
        WindowLevel windowLevel = WindowLevelUtils.computeMedianHistogramWindowLevel(accessors, preset);
        return new WindowLevelPreset(name, windowLevel);
    }

    public static WindowLevel getFullRangeWindowLevel(final SeriesHeader header, List<ImageId> imageIds)
    {
        // Same accessors as the DICOM level, reduced to one full-range level over the listed
        // images.
        final List<ImageDicomValueAccessor> dicomAccessors = SeriesHeaderUtils.createDicomValueAccessors(header, imageIds);
        return WindowLevelUtils.computeFullRangeWindowLevel(dicomAccessors);
    }
}
