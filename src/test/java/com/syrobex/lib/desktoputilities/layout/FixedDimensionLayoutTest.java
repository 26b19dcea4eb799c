/*
 * Lays out a 600×800 page in a ScrollablePanel inside a 300×200 viewport and checks the page size
 * for each tracking choice. Following the width scales the page to 300 wide, following the height
 * scales it to 200 high, and following neither keeps 600×800. The helper marks every component's
 * position and size as fixed.
 */
package com.syrobex.lib.desktoputilities.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import GuiUtilities.Panel.ScrollablePanel;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JViewport;

import org.junit.jupiter.api.Test;

/**
 * A page shown to fit the width (or the height) of the scanned document viewer keeps its
 * proportions and scrolls the other way.
 */
class FixedDimensionLayoutTest
{
    private static final FixedDimensionLayoutHelper PAGE_600_BY_800 = new FixedDimensionLayoutHelper() {
        @Override
        public boolean isPositionFixed(int componentPosition)
        {
            return true;
        }

        @Override
        public boolean isDimensionFixed(int componentPosition)
        {
            return true;
        }

        @Override
        public float getPreferredHeight()
        {
            return 800;
        }

        @Override
        public float getPreferredWidth()
        {
            return 600;
        }
    };

    private static Dimension layOut(boolean tracksHeight, boolean tracksWidth)
    {
        // By the parameter names, the third and fourth arguments are tracksHeight and tracksWidth.
        ScrollablePanel container = new ScrollablePanel(1, 1, tracksHeight, tracksWidth);
        JPanel page = new JPanel();
        container.add(page);
        container.setLayout(FixedDimensionLayout.create(new GridLayout(1, 1), PAGE_600_BY_800, false));
        JViewport viewport = new JViewport();
        viewport.setView(container);
        viewport.setSize(300, 200);
        // The viewport is laid out first so the container gets its size from it; the container's
        // own layout then sizes the page.
        viewport.doLayout();
        container.doLayout();
        // The container's preferred size must match the page exactly, so the viewport scrolls over
        // the page and nothing more.
        assertEquals(page.getSize(), container.getPreferredSize());
        return page.getSize();
    }

    @Test
    void thePageIsScaledToTheDimensionTheContainerFollows()
    {
        // Width 300 is half of 600, so height 800 halves to 400, which scrolls within the 200-high
        // view. Height 200 is a quarter of 800, so width 600 becomes 150.
        assertEquals(new Dimension(300, 400), layOut(false, true));
        assertEquals(new Dimension(150, 200), layOut(true, false));
        assertEquals(new Dimension(600, 800), layOut(false, false));
    }
}
