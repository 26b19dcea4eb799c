/*
 * Builds the full tomosynthesis settings pane. It creates the stacking-direction pane and the
 * frame-rate slider pane, wraps their two values in one StackingDirectionsSettingsImpl, and places
 * both components in a single grid panel, frame rate at location (0, 0) and directions at (0, 1).
 */
package com.syrobex.viewer.mammotomo;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import lombok.experimental.UtilityClass;

@UtilityClass
public class StackingDirectionsPanelFactory {

    public StackingDirectionsSettingsPane create() {
        final StackingDirectionPane directionsPane = StackingDirectionPreferenceFactory.create();
        final FrameRateSliderPanel frameRatePanel = FrameRateSliderFactory.create();

        // TomosynthesisPreferencePane.save later reads these values through getDirectionsModel and
        // getPreferenceModel. The order of the arguments must match the constructor: directions
        // first, then frame rate.
        final StackingDirectionsSettings settings = new StackingDirectionsSettingsImpl(
                directionsPane.getValue(),
                frameRatePanel.getValue()
        );

        return new StackingDirectionsSettingsPane(settings, buildLayout(directionsPane.getComponent(),
                frameRatePanel.getComponent()));
    }

    private JComponent buildLayout(JComponent directionsComponent, JComponent frameRateComponent) {
        JPanel panel = new JPanel(new GridBagLayout());
        final GridBagBuilder gridbag = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);

        panel.add(frameRateComponent, gridbag.setLocation(0, 0).setInsets(5, 0, 0, 0).getConstraints());
        panel.add(directionsComponent, gridbag.setLocation(0, 1).setInsets(10, 0, 0, 0).getConstraints());

        return panel;
    }
}
