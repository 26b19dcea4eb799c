/*
 * Converts protocol view descriptions into viewer settings and tests whether views are supported.
 * getSeriesViewDescription starts from the user's first stored layout for a modality and applies
 * the view's grid. If the layout already has the requested window-level preset, it selects it;
 * otherwise it installs a new preset carrying the view's window level.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Layout.LayoutPreferences;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;
import Viewer.Util.WindowLevelPreset;

import com.google.common.base.Predicate;
import com.syrobex.lib.logging.DebugManager;

import java.util.Collection;

public class ViewDescriptionUtilities {

    /**
     * This name is used for the preset when the view's window level has no preset name of its own.
     */
    private static String CUSTOM_WINDOW_LEVEL_PRESET_NAME = "CUSTOM_WINDOW_LEVEL_PRESET_NAME";

    /**
     * Stops at the first unsupported view; an empty collection returns true.
     */
    public static boolean isSupported(Collection<ViewDescription> viewDescription) {
        for (ViewDescription view : viewDescription) {
            if (!view.isSupported()) {
                return false;
            }
        }
        return true;
    }

    public static SeriesViewDescription getSeriesViewDescription(ViewDescription viewDescription, ViewerSession session,
            LogicalModality modality) {
        SeriesViewDescription seriesViewDescription = LayoutPreferences.getFirstLayout(
                session.getWindowManager(), modality);
        seriesViewDescription.setGridSize(viewDescription.getImageGrid().getGridSize());

        ViewWindowLevel viewWindowLevel = viewDescription.getViewWindowLevel();
        if (viewWindowLevel == null) {
            return seriesViewDescription;
        }

        // Reached only when the view specifies a window level; the layout is marked kept before
        // its preset is chosen.
        seriesViewDescription.setKept(true);
        String preset = viewWindowLevel.getPresetName();
        if (preset == null) {
            preset = CUSTOM_WINDOW_LEVEL_PRESET_NAME;
        }

        // On a lookup miss, such as a view asking for a preset name absent from the layout's list,
        // a new preset is made from that name and the view's window level instead of selecting
        // one.
        if (SeriesViewDescription.findWindowLevelPreset(seriesViewDescription.getWindowLevelPresets(), preset) == null) {
            String windowLevelDetailsForDebugMessage = preset == CUSTOM_WINDOW_LEVEL_PRESET_NAME ? "Custom "
                    + "window level " + viewWindowLevel.getWindowLevel() + " requested by view[" + viewDescription + "]"
                    : "Window level " + viewWindowLevel.getWindowLevel() + " " + preset + " preset requested by view["
                    + viewDescription
                    + "]";
            DebugManager.getDefault().printDebug(windowLevelDetailsForDebugMessage);
            seriesViewDescription.setWindowLevel(new WindowLevelPreset(preset, viewWindowLevel.getWindowLevel()));
        }
        else {
            DebugManager.getDefault().printDebug(
                    "Modality " + modality.getDisplayName() + " user preference has window level "
                    + preset + " preset requested by view["
                    + viewDescription + "]");
            seriesViewDescription.selectWindowLevelPreset(preset);
        }

        return seriesViewDescription;
    }

    /**
     * Wraps isSupported as a Guava Predicate for filtering collections of views.
     */
    public static Predicate<ViewDescription> getIsSupportedViewPredicate() {
        return new Predicate<ViewDescription>() {
            @Override
            public boolean apply(ViewDescription stackDescription) {
                return stackDescription.isSupported();
            }
        };
    }
}
