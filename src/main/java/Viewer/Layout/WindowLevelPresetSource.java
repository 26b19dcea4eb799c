/*
 * Supplies the window level presets a SeriesViewDescription resolves stored names against.
 */
package Viewer.Layout;

import Viewer.Util.WindowLevelPreset;

import java.util.List;

public interface WindowLevelPresetSource {
    List<WindowLevelPreset> getWindowLevelPresets();

    String getPresetName(WindowLevelPreset windowLevel);
}
