/*
 * Metal slider look that prints a frames-per-second label above the thumb. installUI reserves a
 * strip above the track, and paintThumb draws the current value into it on a copied Graphics.
 * Thumb moves repaint the whole slider so the old label disappears, and a click in the track jumps
 * straight to the clicked value.
 */
package com.syrobex.viewer.mammotomo;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalSliderUI;

class FrameRateSliderUI extends MetalSliderUI {
    private static final int SLIDER_PADDING = 2;
    private final BoundedRangeModel model;

    public FrameRateSliderUI(BoundedRangeModel model) {
        this.model = Objects.requireNonNull(model);
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // A top inset of one text line plus 2 pixels leaves room for the label above the thumb.
        c.setBorder(BorderFactory.createEmptyBorder(
                c.getFontMetrics(c.getFont()).getHeight() + SLIDER_PADDING, 0, 0, 0));
    }

    @Override
    public void paintThumb(Graphics g) {
        super.paintThumb(g);
        String label = MammoTomoMessages.getString("AutoStackingPreferencePanelBuilder.FramesPerSecond.Label")
                + model.getValue();
        // A copy is passed so that translate and color changes don't reach the caller's Graphics;
        // drawLabel disposes it.
        drawLabel(g.create(), label);
    }

    private void drawLabel(Graphics g, String label) {
        try {
            FontMetrics metrics = g.getFontMetrics();
            int stringWidth = metrics.stringWidth(label);
            int stringHeight = metrics.getHeight();
            // Moves the origin so the text line sits directly above the thumb, inside the reserved
            // strip.
            g.translate(labelX(stringWidth), thumbRect.y - stringHeight);
            g.setColor(UIManager.getColor("Label.foreground"));
            g.drawString(label, 0, stringHeight - (metrics.getDescent() + 2));
        } finally {
            g.dispose();
        }
    }

    private int labelX(int width) {
        // Centers the label over the thumb, then clamps it inside the slider. Example: thumb x 5,
        // thumb width 11, label width 41 gives 5 + (-30)/2 = -10, which returns 0.
        int x = thumbRect.x + (thumbRect.width - width) / 2;
        if (x < 0) {
            return 0;
        } else if (x + width > slider.getBounds().width) {
            return slider.getBounds().width - width;
        } else {
            return x;
        }
    }

    @Override
    public void setThumbLocation(int x, int y) {
        super.setThumbLocation(x, y);
        // The label lies outside the thumb rectangle, so repainting only the thumb region would
        // leave the previous label on screen.
        slider.repaint();
    }

    @Override
    protected void scrollDueToClickInTrack(int dir) {
        // The direction argument is ignored; the value is taken from the mouse's x position.
        slider.setValue(valueForXPosition(slider.getMousePosition().x));
    }
}
