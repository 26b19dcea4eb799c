/*
 * Presents the tomosynthesis section of the user preferences. It shows a supplied component, and
 * on save copies the edited values into the preference objects from MammoTomoPreferences. save
 * copies the CranioCaudal and MedioLateral directions from the editing model to the
 * stacking-direction preferences, then the frame rate to the frame-rate preferences. Nothing is
 * written before save runs.
 */
package com.syrobex.viewer.mammotomo;

import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

import java.awt.Component;
import java.util.Objects;

import javax.swing.JComponent;

public class TomosynthesisPreferencePane implements UserPreferencePaneProvider.PreferenceSectionPane {

    /**
     * The label is looked up once, when the class loads.
     */
    private static final String sectionLabel = MammoTomoMessages.getString("TomosynthesisPreferenceSectionPane.Tomosynthesis.Section.Label");

    private final MammoTomoPreferences settingsProvider;
    private final StackingDirectionsSettings preferenceModel;
    private final JComponent component;

    public TomosynthesisPreferencePane(
            MammoTomoPreferences settingsProvider,
            StackingDirectionsSettings preferenceModel,
            JComponent component
    ) {
        this.settingsProvider = Objects.requireNonNull(settingsProvider);
        this.preferenceModel = Objects.requireNonNull(preferenceModel);
        this.component = Objects.requireNonNull(component);
    }

    @Override
    public String getName() {
        return sectionLabel;
    }

    @Override
    public Component getComponent() {
        return component;
    }

    @Override
    public void save() {
        // Directions are written before the frame rate. Only the two view codes listed in
        // saveDirections are copied.
        saveDirections(preferenceModel.getDirectionsModel(), this.settingsProvider.getStackingDirections());
        saveSettings(preferenceModel.getPreferenceModel(), this.settingsProvider.getFrameRatePreferences());
    }

    private static void saveDirections(StackingDirectionsModel model, StackingDirectionPreferences settings) {
        saveDirection(TomoStackViewCode.CranioCaudal, model, settings);
        saveDirection(TomoStackViewCode.MedioLateral, model, settings);
    }

    private static void saveDirection(
            TomoStackViewCode view,
            StackingDirectionsModel model,
            StackingDirectionPreferences settings
    ) {

        // Writes even when the value is unchanged. The editing model must hold an entry for each
        // view code passed, or the map-backed model throws NullPointerException.
        settings.setDirection(view, model.getDirection(view));
    }

    private static void saveSettings(FrameRate preferenceModel, AutoStackingPreferences settings) {
        settings.setFrameRate(preferenceModel.getFrameRate());
    }
}
