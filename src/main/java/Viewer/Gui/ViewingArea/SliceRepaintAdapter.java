/*
 * Turns each render request from a slice renderer into a repaint of its component, so the slice is
 * drawn in the next paint pass.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.SliceDisplay.RenderRequestListener;

import javax.swing.JComponent;

final class SliceRepaintAdapter
    implements RenderRequestListener {
    final JComponent component;

    SliceRepaintAdapter(final JComponent component) {
        this.component = component;
    }

    @Override
    public void requestRenderPass() {
        this.component.repaint();
    }
}
