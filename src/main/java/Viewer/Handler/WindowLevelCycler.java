package Viewer.Handler;

import Viewer.Util.VoiLutEntry;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;

/**
 * Keeps one position across calls and images. The first call returns the second preset.
 */
class WindowLevelCycler {
    private final PresetSource source;
    private int index = 0;

    public WindowLevelCycler(PresetSource source) {
        this.source = source;
    }

    /**
     * Null when the image has no presets.
     */
    public VoiLutEntry next(ImageId imageId) {
        ImmutableList<VoiLutEntry> presets = source.getPresets(imageId);
        if (presets.isEmpty()) {
            return null;
        }
        advance(presets);
        // The position wraps to 0 past the end; with 3 presets, calls return 1, 2, 0, 1.
        return presets.get(index);
    }

    private void advance(ImmutableList<VoiLutEntry> presets) {
        index++;
        if (index >= presets.size()) {
            index = 0;
        }
    }
}
