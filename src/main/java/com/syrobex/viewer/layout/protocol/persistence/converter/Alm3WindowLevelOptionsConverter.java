/*
 * Converts window/level settings between the viewer's ViewWindowLevel and the model's
 * Alm3WindowLevelOptions, keeping width and centre in both directions and carrying a preset name
 * only for predefined levels.
 */
package com.syrobex.viewer.layout.protocol.persistence.converter;

import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3WindowLevelOptions;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;

import java.util.Optional;

public class Alm3WindowLevelOptionsConverter {

    public static Alm3WindowLevelOptions convertWindowLevelOptions(ViewWindowLevel windowLevel) {
        WindowLevel wl = windowLevel.getWindowLevel();
        // A level outside PREDEFINED_WINDOW_LEVELS is stored without a preset name, so on reading
        // back it is rebuilt from its width and centre.
        if (!ViewWindowLevel.PREDEFINED_WINDOW_LEVELS.contains(windowLevel)) {
            return new Alm3WindowLevelOptions(Optional.empty(), wl.getWidth(), wl.getCentre());
        }
        return new Alm3WindowLevelOptions(Optional.of(windowLevel.getPresetName()), wl.getWidth(), wl.getCentre());
    }

    public static ViewWindowLevel convertWindowLevelOptions(Alm3WindowLevelOptions windowLevelOptions) {
        Optional<String> presetName = windowLevelOptions.getPresetName();
        // A stored preset name that ViewWindowLevel does not recognise is ignored and the level is
        // rebuilt from width and centre; when the preset is found, the stored width and centre are
        // not used.
        if (presetName.isPresent() && ViewWindowLevel.hasPreset(presetName.get())) {
            return ViewWindowLevel.lookupPreset(presetName.get());
        }
        return ViewWindowLevel.create(windowLevelOptions.getWidth(), windowLevelOptions.getCentre());
    }

}
