/*
 * Checks the ruler length chosen for a given number of millimetres per pixel, and the width of the
 * box the ruler is drawn in.
 */
package com.syrobex.dcmtojpeg.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

/**
 * The ruler over an image view is a round length that takes at most 0.4 of the side; the scale
 * the view gives is the millimetres one screen pixel spans.
 */
class ScaleRulerTest {

    @Test
    void rulerLengthFollowsTheMillimetresPerPixel() {
        // 64 mm of image on 800 pixels: 0.4 of 1600 pixels spans 51.2 mm, so a 5 cm ruler of 625 px.
        double mmPerPixel = 64.0 / 800;
        assertEquals(50, ScaleRuler.rulerLengthMm(1600, mmPerPixel), 1e-9);
        ScaleRuler ruler = new ScaleRuler(ScaleRuler.RulerStyle.PLAIN, ScaleRuler.Axis.HORIZONTAL, Color.WHITE, 1);
        Rectangle box = ruler.getBoundingBox(1600, 1000, mmPerPixel, mmPerPixel);
        // 50 mm at 0.08 mm per pixel is 625 pixels, and the box is one pixel wider than that.
        assertEquals(626, box.width);
        // Zoomed in four times, a pixel spans a quarter as much and the ruler shows 1 cm.
        assertEquals(10, ScaleRuler.rulerLengthMm(1600, mmPerPixel / 4), 1e-9);
    }
}
