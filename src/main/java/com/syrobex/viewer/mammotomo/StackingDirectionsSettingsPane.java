/*
 * Pairs the combined directions and frame-rate settings with the Swing component that edits them.
 */
package com.syrobex.viewer.mammotomo;

import javax.swing.JComponent;

public class StackingDirectionsSettingsPane extends ValueComponentPair<StackingDirectionsSettings> {

    StackingDirectionsSettingsPane(StackingDirectionsSettings settings, JComponent component) {
        super(settings, component);
    }
}
