/*
 * Handles window-level commands for one image view of a given modality. A LutTransformProvider
 * built once from the view's dataset and layout feeds two cyclers, one stepping through the
 * image's DICOM window-level options and one through dataset-derived options, each keeping its own
 * position. The reset command restores the view's display parameters, and the ten numbered preset
 * commands look up a preset by index, first in the current layout's options and then in the
 * modality's default pane from the session preferences. Every preset that is found is applied
 * through WindowLevelHandler.
 */
package Viewer.Handler;

import MelvaVo.LutTransformProvider;
import MelvaVo.Messages;
import MelvaVo.VoiLutTransformFactory;
import MelvaVo.VoiLutTransformSource;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Preferences.SessionPreferences;
import Viewer.Util.VoiLutEntry;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;

import java.awt.event.ActionEvent;

public class WindowLevelPresetHandler extends BaseActionHandler {
    /**
     * Command position fixes the preset index, so WINDOW-LEVEL-PRESET-1 selects index 0 and
     * WINDOW-LEVEL-PRESET-10 selects index 9.
     */
    private static final ImmutableList<String> presetCommands = ImmutableList.of("WINDOW-LEVEL-PRESET-1",
            "WINDOW-LEVEL-PRESET-2", "WINDOW-LEVEL-PRESET-3", "WINDOW-LEVEL-PRESET-4", "WINDOW-LEVEL-PRESET-5",
            "WINDOW-LEVEL-PRESET-6", "WINDOW-LEVEL-PRESET-7", "WINDOW-LEVEL-PRESET-8", "WINDOW-LEVEL-PRESET-9",
            "WINDOW-LEVEL-PRESET-10");

    private final Modality modality;
    private final ImageView imageView;
    private final LutTransformProvider presetSource;
    private final WindowLevelCycler dicomCycler;
    private final WindowLevelCycler autoCycler;

    public WindowLevelPresetHandler(Modality modality, ImageView imageView) {
        this.modality = Preconditions.checkNotNull(modality);
        this.imageView = Preconditions.checkNotNull(imageView);
        // One provider serves both cyclers and the numbered presets; it is built from the dataset
        // and layout as they are at construction.
        this.presetSource = createPresetSource(imageView);
        this.dicomCycler = new WindowLevelCycler(createDicomSource(presetSource));
        this.autoCycler = new WindowLevelCycler(createAutoSource(presetSource));
    }

    private static LutTransformProvider createPresetSource(ImageView imageView) {
        ImageDataset dataset = imageView.getDataset();
        VoiLutTransformSource lutTransforms = VoiLutTransformFactory.create(dataset,
                imageView.getViewingArea().getLayoutDescription());
        return new LutTransformProvider(dataset, lutTransforms);
    }

    @Override
    public void executeAction(ActionEvent e) {
        String actionCommand = e.getActionCommand();
        // The image id is read on each event, so cycling and preset lookups act on whichever slice
        // is current.
        ImageId imageId = imageView.getSliceDisplay().getCurrentImageId();

        if ("WINDOW-LEVEL-NEXT-DICOM-PRESET".equals(actionCommand)) {
            applyWindowLevel(dicomCycler.next(imageId), "WindowLevelPresetHandler.NoDicomPreset.StatusMessage");
        } else if ("WINDOW-LEVEL-NEXT-AUTO-PRESET".equals(actionCommand)) {
            applyWindowLevel(autoCycler.next(imageId), "WindowLevelPresetHandler.NoAutoPreset.StatusMessage");
        } else if ("WINDOW-LEVEL-RESET".equals(actionCommand)) {
            WindowLevelHandler.resetWindowLevel(imageView);
        } else if (getPresetCommands().contains(actionCommand)) {
            // indexOf gives the command's position, e.g. WINDOW-LEVEL-PRESET-3 yields 2, which
            // findPreset compares with each entry's getIndex.
            applyPresetIndex(getPresetCommands().indexOf(actionCommand),
                    imageView.getMainframe().getSession().getPreferences(), imageId);
        }
    }

    /**
     * Without a preset the status bar tells the user so and the window level stays.
     */
    private void applyWindowLevel(VoiLutEntry windowLevel, String noPresetMessage) {
        if (windowLevel == null) {
            imageView.getMainframe().getStatusbar().setStatusMessage(Messages.getString(noPresetMessage));
            return;
        }
        WindowLevelHandler.applyWindowLevel(imageView, windowLevel);
    }

    private void applyPresetIndex(int presetIndex, SessionPreferences preferences, ImageId imageId) {
        // Search for a matching preset by index.
        Optional<VoiLutEntry> preset = findPreset(presetIndex,
                presetSource.layoutOptions(imageView.getViewingArea().getLayoutDescription(), imageId));

        if (!preset.isPresent()) {
            // The current layout has no such preset, so use the preferences for this modality instead
            SeriesViewDescription pageAnnotationLayout = preferences.getModalitySettings(modality)
                    .getDefaultPane();
            // Example: if index 4 is absent from the current layout's options, the modality's
            // default pane is searched for index 4; if that also lacks it, nothing is applied and
            // no message is shown.
            preset = findPreset(presetIndex, presetSource.layoutOptions(pageAnnotationLayout, imageId));
        }

        if (preset.isPresent()) {
            WindowLevelHandler.applyWindowLevel(imageView, preset.get());
        }
    }

    private static Optional<VoiLutEntry> findPreset(int presetIndex, ImmutableList<VoiLutEntry> presets) {
        // The first entry whose index matches wins, so later entries with the same index are never
        // reached.
        for (VoiLutEntry overlap : presets) {
            if (overlap.getIndex() == presetIndex) {
                return Optional.of(overlap);
            }
        }

        return Optional.absent();
    }

    private static PresetSource createDicomSource(final LutTransformProvider lutProvider) {
        return new PresetSource() {
            @Override
            public ImmutableList<VoiLutEntry> getPresets(ImageId imageId) {
                // The DICOM cycler reads windowLevelOptions; the auto cycler below reads
                // datasetOptions for the same image.
                return lutProvider.windowLevelOptions(imageId);
            }
        };
    }

    private static PresetSource createAutoSource(final LutTransformProvider lutProvider) {
        return new PresetSource() {
            @Override
            public ImmutableList<VoiLutEntry> getPresets(ImageId imageId) {
                return lutProvider.datasetOptions(imageId);
            }
        };
    }

    /**
     * The same list drives membership and index lookup in executeAction, so its order fixes the
     * numbering.
     */
    public static ImmutableList<String> getPresetCommands() {
        return presetCommands;
    }
}
