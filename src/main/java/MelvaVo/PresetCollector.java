/*
 * Window-level preset source that records every preset whose name it is asked for, and reports the
 * recorded presets as its list.
 */
package MelvaVo;

import Viewer.Layout.WindowLevelPresetSource;
import Viewer.Util.WindowLevelPreset;

import com.google.common.collect.Lists;

import java.util.List;

class PresetCollector implements WindowLevelPresetSource {

    private final List<WindowLevelPreset> collected = Lists.newArrayList();

    @Override
    public String getPresetName(WindowLevelPreset preset) {
        collected.add(preset);
        return preset.getName();
    }

    @Override
    public List<WindowLevelPreset> getWindowLevelPresets() {
        // Returns the live list rather than a copy, so later name lookups show up in it.
        return collected;
    }
    
}
