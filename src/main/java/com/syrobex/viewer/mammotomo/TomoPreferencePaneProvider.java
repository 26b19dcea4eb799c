/*
 * Supplies the tomosynthesis preference pane for the mammography modality only. It builds the
 * stacking directions settings pane and preloads its direction and frame rate models from stored
 * preferences. It then wraps the preferences, settings and component together in a
 * TomosynthesisPreferencePane.
 */
package com.syrobex.viewer.mammotomo;

import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

class TomoPreferencePaneProvider implements UserPreferencePaneProvider {
    @Override
    public ImmutableList<PreferenceSectionPane> getModalityUserInterfacePanes(String modality,
            PreferenceNodeInterface preferenceNode, Context context) {
        // Any modality name other than the mammography display name gets an empty list rather than
        // null.
        if (!LogicalModality.MAMMOGRAPHY.getDisplayName().equals(modality)) {
            return ImmutableList.of();
        }
        return ImmutableList.of(createPane(MammoTomoPreferences.create(preferenceNode)));
    }

    private static PreferenceSectionPane createPane(MammoTomoPreferences preferences) {
        StackingDirectionsSettingsPane pane = StackingDirectionsPanelFactory.create();
        StackingDirectionsSettings settings = pane.getValue();
        // The copy runs once, here, from preferences into the pane's models; nothing is written
        // back at this point.
        bindDirections(settings.getDirectionsModel(), preferences.getStackingDirections());
        bindFrameRate(settings.getPreferenceModel(), preferences.getFrameRatePreferences());
        return new TomosynthesisPreferencePane(preferences, settings, pane.getComponent());
    }

    private static void bindDirections(StackingDirectionsModel model, StackingDirectionPreferences directions) {
        // Only these two view codes are loaded, one for each TomoStackViewCode constant.
        bindDirection(TomoStackViewCode.CranioCaudal, model, directions);
        bindDirection(TomoStackViewCode.MedioLateral, model, directions);
    }

    private static void bindDirection(
            TomoStackViewCode viewCode,
            StackingDirectionsModel model,
            StackingDirectionPreferences preferences) {
        model.setDirection(viewCode, preferences.getDirection(viewCode));
    }

    private static void bindFrameRate(FrameRate frameRate, AutoStackingPreferences preferences) {
        frameRate.setFrameRate(preferences.getFrameRate());
    }
}
