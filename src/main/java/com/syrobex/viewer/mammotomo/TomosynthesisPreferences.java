/*
 * Groups the stored stacking-direction preferences and frame-rate preferences behind
 * MammoTomoPreferences, which TomosynthesisPreferencePane.save uses as its write target.
 */
package com.syrobex.viewer.mammotomo;

import java.util.Objects;

public class TomosynthesisPreferences implements MammoTomoPreferences {

    private final StackingDirectionPreferences directionsPreferences;
    private final AutoStackingPreferences settings;

    public TomosynthesisPreferences(
            StackingDirectionPreferences directionsPreferences,
            AutoStackingPreferences settings
    ) {
        // Both parts are required, so a null argument fails here at construction rather than later
        // during save.
        this.directionsPreferences = Objects.requireNonNull(directionsPreferences);
        this.settings = Objects.requireNonNull(settings);
    }

    @Override
    public StackingDirectionPreferences getStackingDirections() {
        return this.directionsPreferences;
    }

    @Override
    public AutoStackingPreferences getFrameRatePreferences() {
        return this.settings;
    }
}
