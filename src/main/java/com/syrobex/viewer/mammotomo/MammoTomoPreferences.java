/*
 * Groups the stacking direction and frame rate preferences into one TomosynthesisPreferences
 * object. Both are built from the same modality node, each under its own child of the
 * "Tomosynthesis" node.
 */
package com.syrobex.viewer.mammotomo;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

interface MammoTomoPreferences {
    StackingDirectionPreferences getStackingDirections();

    AutoStackingPreferences getFrameRatePreferences();

    static MammoTomoPreferences create(PreferenceNodeInterface preferenceNode) {
        return new TomosynthesisPreferences(
                StackingDirectionPreferences.create(preferenceNode),
                AutoStackingPreferences.create(preferenceNode)
        );
    }
}
