/*
 * Paints a view by handing the graphics and size to its slice renderer, and closes that renderer
 * on reset. SliceViewComponent uses it for image views that need overlay rendering.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.SliceDisplay.SliceRenderer;

import java.awt.Dimension;
import java.awt.Graphics2D;

final class SliceDisplayPainter
    implements ViewPainter {
    final SliceRenderer sliceRenderer;

    SliceDisplayPainter(final SliceRenderer sliceRenderer) {
        this.sliceRenderer = sliceRenderer;
    }

    @Override
    public void paintContent(final Graphics2D g, final Dimension size) {
        this.sliceRenderer.renderSlice(g, size);
    }

    @Override
    public void reset() {
        this.sliceRenderer.closeRenderer();
    }
}
