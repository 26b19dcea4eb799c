/*
 * Shows one image view inside a thumbnail cell. It picks a painter at construction, creates a drop
 * handler bound to itself, and paints the painter's content after its own Swing painting. Views
 * that are null, have no slice display, or need no overlay rendering get black fill. The others
 * get an undersampling slice renderer that repaints this component on each render request.
 * resetPainter lets the panel close that renderer when it hides.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Layout.Grid;

import com.google.common.base.Preconditions;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

class SliceViewComponent
    extends JComponent {
    private final ViewPainter painter;

    SliceViewComponent(final ImageView slice, final int monitorIndex, final int viewIndex, final Grid seriesGrid, final Grid layoutGrid) {
        this.painter = createPainter(Preconditions.checkNotNull(slice), this);
        // The handler is not stored here; it is given this component and the viewing area behind
        // the slice's series view.
        new CellDropHandler(slice.getViewingArea().getViewingArea(), seriesGrid, layoutGrid, this, monitorIndex, viewIndex);
        // Non-opaque, so Swing also paints what lies behind the component.
        this.setOpaque(false);
        this.setBorder(BorderFactory.createEmptyBorder());
    }

    final void resetPainter() {
        this.painter.reset();
    }

    @Override
    public void paint(final Graphics g) {
        super.paint(g);
        this.painter.paintContent((Graphics2D)g, this.getSize());
    }

    private static SliceRenderer createSliceRenderer(final JComponent component, final ImageView slice) {
        final SliceRenderer sliceRenderer = new SliceRenderer(slice.getSliceDisplay());
        // Undersampling is turned on for every thumbnail renderer.
        sliceRenderer.setUndersamplingEnabled(true);
        sliceRenderer.setRenderRequestListener(new SliceRepaintAdapter(component));
        return sliceRenderer;
    }

    private static boolean isBlank(final ImageView view) {
        // A null view also counts as blank, though the constructor's null check rejects null
        // first.
        return view == null || view.getSliceDisplay() == null || !view.getSliceDisplay().needsOverlayRendering();
    }

    private static ViewPainter createPainter(final ImageView view, final JComponent component) {
        if (isBlank(view)) {
            return new BlackFillPainter();
        }
        final SliceRenderer sliceRenderer = createSliceRenderer(component, view);
        return new SliceDisplayPainter(sliceRenderer);
    }
}
