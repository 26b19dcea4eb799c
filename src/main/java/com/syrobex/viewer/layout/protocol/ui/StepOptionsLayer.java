/*
 * Paints a step's option names in orange on a transparent component, from the bottom left upward,
 * with a preferred width that follows its height. The options are copied at construction. Each
 * paint sizes the font so that all of the lines together take about twelve percent of the height.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.StepOption;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * A transparent layer that lists a step's options in its lower left corner. It is stacked over the
 * step's monitor panels; the scale is the step's width to height ratio.
 */
public class StepOptionsLayer {

    private static final Color OPTION_COLOR = Color.ORANGE;
    private static final float FONT_HEIGHT_PERCENTAGE = 0.12f;

    private final List<StepOption> mStepOptions;
    private final float mScale;
    private final JComponent mComponent;

    public StepOptionsLayer(final List<StepOption> stepOptions, final float scale) {
        mStepOptions = new ArrayList<>(stepOptions);
        mScale = scale;
        mComponent = new JComponent() {
            @Override
            protected void paintComponent(final Graphics g) {
                paintOptions(g, getWidth(), getHeight());
            }

            @Override
            public Dimension getPreferredSize() {
                final Dimension size = super.getPreferredSize();
                // Width follows height: a preferred height of 100 with a scale of 0.75 gives a
                // width of 75.
                return new Dimension(Math.round(size.height * mScale), size.height);
            }
        };
    }

    public JComponent getComponent() {
        return mComponent;
    }

    private void paintOptions(final Graphics g, final int width, final int height) {
        final Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The font size is 12% of the height shared among the options, and at least 1. A height of
        // 200 with three options gives 8. With no options the size is divided by one and the loop
        // draws nothing.
        g2.setFont(g2.getFont().deriveFont(Math.max(1f, height * FONT_HEIGHT_PERCENTAGE / Math.max(1, mStepOptions.size()))));
        g2.setColor(OPTION_COLOR);
        final int lineHeight = g2.getFontMetrics().getHeight();
        // This is the baseline of the bottom line, raised by the margin and the font descent so
        // that descenders stay inside the component.
        int y = height - OverlayRenderingUtilities.MARGIN - g2.getFontMetrics().getDescent();
        // The last option sits on the bottom line and the others stack above it.
        for (int i = mStepOptions.size() - 1; i >= 0; i--) {
            g2.drawString(LayoutProtocolLocalization.getString("StepOption." + mStepOptions.get(i).name()),
                    OverlayRenderingUtilities.MARGIN, y);
            y -= lineHeight;
        }
        g2.dispose();
    }
}
