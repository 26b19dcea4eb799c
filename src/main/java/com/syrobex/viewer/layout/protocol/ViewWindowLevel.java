/*
 * Defines named window/level presets (lung, bone, soft tissue) and ad-hoc custom window/level
 * values, each wrapping a WindowLevel together with labels for display. Each instance built with a
 * preset name registers itself in a static name-keyed map during construction, and lookupPreset,
 * hasPreset and getValues read that map. Instances from create() have no name and stay out of it.
 * Labels fall back from the preset name to text derived from the window width and centre, and
 * equality uses only the preset name and the WindowLevel.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;
import DataStructures.LabeledEnum;

import StringUtilities.PrintfFormat;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ViewWindowLevel implements LabeledEnum {

    public static final String CUSTOM_OUTPUT_WINDOW_LEVEL = LayoutProtocolLocalization.getString("ViewWindowLevel.Custom");
    public static final String UNSPECIFIED_OUTPUT_WINDOW_LEVEL = LayoutProtocolLocalization.getString("ViewWindowLevel.Default");

    private static final PrintfFormat PRINTF_FORMAT = new PrintfFormat("%.0f");
    /**
     * Must stay declared before the preset constants below: static fields initialise in textual
     * order and the constructor writes into this map, so declaring it later would leave it null
     * when LUNG is built.
     */
    private static final Map<String, ViewWindowLevel> mInstancesByPresetName = Maps.newHashMap();

    /**
     * The two-argument constructor reuses the preset name as the short label, so LUNG's short
     * label is "Lung", while SOFT_TISSUE supplies "Soft" explicitly.
     */
    public static final ViewWindowLevel LUNG = new ViewWindowLevel("Lung", windowLevel(1500, -600));
    public static final ViewWindowLevel BONE = new ViewWindowLevel("Bone", windowLevel(2500, 480));
    public static final ViewWindowLevel SOFT_TISSUE = new ViewWindowLevel("Soft Tissue", "Soft", windowLevel(350, 40));

    public static final List<ViewWindowLevel> PREDEFINED_WINDOW_LEVELS = CollectionUtilities.finalList(new ViewWindowLevel[] {
            LUNG,
            BONE,
            SOFT_TISSUE
    });

    private final String mPresetName;
    private final WindowLevel mWindowLevel;
    private final String mShortLabel;

    private ViewWindowLevel(final WindowLevel windowLevel) {
        this(null, windowLevel);
    }

    private ViewWindowLevel(final String presetName, final WindowLevel windowLevel) {
        this(presetName, presetName, windowLevel);
    }

    private ViewWindowLevel(final String presetName, final String shortLabel, final WindowLevel windowLevel) {
        mWindowLevel = windowLevel;
        mPresetName = presetName;
        mShortLabel = shortLabel;

        // Unnamed instances are not registered; a second instance with an already-registered name
        // replaces the earlier one, since the map keeps one value per key.
        if (presetName != null) {
            mInstancesByPresetName.put(mPresetName, this);
        }
    }

    public String getPresetName() {
        return mPresetName;
    }

    public WindowLevel getWindowLevel() {
        return mWindowLevel;
    }

    @Override
    public String getUiLabel() {
        // Unnamed instances from create() fall back to the WindowLevel's own UI string.
        return (mPresetName != null) ? mPresetName : mWindowLevel.getUiString();
    }

    @Override
    public String getShortLabel() {
        // The short label is null only for unnamed instances, because named ones receive either
        // the preset name or an explicit short label.
        return (mShortLabel != null) ? mShortLabel : getShortLabel(mWindowLevel);
    }

    private String getShortLabel(final WindowLevel wl) {
        // "%.0f" prints no decimals, so width 350 and centre 40 give "W:350 L:40".
        return "W:" + PRINTF_FORMAT.sprintf(wl.getWidth()) + " L:" + PRINTF_FORMAT.sprintf(wl.getCentre());
    }

    public static Set<ViewWindowLevel> getValues() {
        // Builds a new HashSet on each call, so changing the result does not alter the registry;
        // the iteration order is not fixed.
        return Sets.newHashSet(mInstancesByPresetName.values());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mPresetName == null) ? 0 : mPresetName.hashCode());
        result = prime * result + ((mWindowLevel == null) ? 0 : mWindowLevel.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ViewWindowLevel other = (ViewWindowLevel) obj;
        if (mPresetName == null) {
            if (other.mPresetName != null) {
                return false;
            }
        } else if (!mPresetName.equals(other.mPresetName)) {
            return false;
        }
        if (mWindowLevel == null) {
            if (other.mWindowLevel != null) {
                return false;
            }
        } else if (!mWindowLevel.equals(other.mWindowLevel)) {
            return false;
        }
        return true;
    }

    public static ViewWindowLevel lookupPreset(final String presetName) {
        return mInstancesByPresetName.get(presetName);
    }

    public static boolean hasPreset(final String presetName) {
        return mInstancesByPresetName.containsKey(presetName);
    }

    /**
     * create(1500, -600) carries no preset name, so it is not equal to LUNG despite the same
     * values, and lookupPreset never returns it.
     */
    public static ViewWindowLevel create(final double windowWidth, final double windowCentre) {
        WindowLevel windowLevel = windowLevel(windowWidth, windowCentre);
        return new ViewWindowLevel(windowLevel);
    }

    private static WindowLevel windowLevel(final double w, final double c) {
        return WindowLevel.createWindowLevelFromWidthCentre(w, c);
    }
}
