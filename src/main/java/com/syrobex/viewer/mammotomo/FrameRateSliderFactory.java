/*
 * Creates the frame rate setting: a 1–35 range model shared by a labeled custom slider and a
 * FrameRate view. Setting the rate moves the slider, and dragging the slider changes the rate.
 * Both come back together as one FrameRateSliderPanel.
 */
package com.syrobex.viewer.mammotomo;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class FrameRateSliderFactory {
    private static final int MIN_FRAME_RATE = 1;
    private static final int MAX_FRAME_RATE = 35;

    public static FrameRateSliderPanel create() {
        BoundedRangeModel model = new DefaultBoundedRangeModel();
        // The default model starts at 0. Raising the minimum to 1 also pulls the value up to 1
        // before the maximum becomes 35.
        model.setMinimum(MIN_FRAME_RATE);
        model.setMaximum(MAX_FRAME_RATE);
        FrameRate frameRate = new BoundedRangeFrameRate(model);
        return new FrameRateSliderPanel(frameRate, createSliderPanel(model));
    }

    private static JComponent createSliderPanel(BoundedRangeModel model) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.CENTER);
        JSlider slider = createSlider(model);
        // A spacing of 35 - 1 = 34 yields standard labels only at the two ends, 1 and 35.
        slider.setMajorTickSpacing(MAX_FRAME_RATE - MIN_FRAME_RATE);
        slider.setPaintLabels(true);
        panel.add(
                new JLabel(MammoTomoMessages.getString("AutoStackingPreferencePanelBuilder.DefaultStackingSpeed.Label")),
                builder.setLocation(0, 0).setInsets(0, 5, 0, 0).getConstraints());
        panel.add(
                slider,
                builder.setLocation(1, 0).setInsets(0, 10, 0, 0).getConstraints());
        return panel;
    }

    private static JSlider createSlider(BoundedRangeModel model) {
        return new JSlider(model) {
            @Override
            public void updateUI() {
                // Overriding updateUI keeps this custom UI installed when the look and feel is
                // switched, instead of the default slider UI.
                setUI(new FrameRateSliderUI(model));
            } };
    }
}
