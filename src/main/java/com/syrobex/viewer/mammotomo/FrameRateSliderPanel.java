package com.syrobex.viewer.mammotomo;

import javax.swing.JComponent;

/**
 * The slider's frame rate paired with the panel that holds the slider.
 */
public class FrameRateSliderPanel extends ValueComponentPair<FrameRate> {
    FrameRateSliderPanel(FrameRate frameRate, JComponent component) {
        super(frameRate, component);
    }
}
