/*
 * Draws a framed square that is filled with the frame color when the renderer's current image is
 * selected. It shows only for renderers whose view index is not zero. The fill state from the last
 * paint is kept so a cache wrapper redraws only after the selection changes.
 */
package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import Viewer.Imaging.SliceDisplay.Overlay;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Renders a square indicator, filled when the current image dataset
 * is selected.
 *
 */
public class SquareFrameOverlay implements CacheableOverlay {

    public static final Color FRAME_COLOR = new Color(0, 156, 204);

    private boolean wasFilled = false;

	@Override
	public void paint(Overlay indicator, Graphics2D graphics, double x, double y) {
        wasFilled = isFilled(indicator);
        graphics.setStroke(new BasicStroke(1));
    	double size = indicator.getSize();
        drawSquare(graphics, wasFilled, x, y, size);
    }

	/**
	 * A black rectangle one pixel larger on every side is filled first, giving a dark outline
	 * behind the colored frame. The method is static and needs no overlay instance.
	 */
	public static void drawSquare(Graphics2D graphics, boolean isFilled, double x, double y, double size) {
        Rectangle2D.Double square = new Rectangle2D.Double(x, y, size, size);
        Rectangle2D.Double border = new Rectangle2D.Double(x-1, y-1, size+2, size+2);

        graphics.setColor(Color.BLACK);
        graphics.fill(border);

        graphics.setColor(FRAME_COLOR);
        graphics.draw(square);
        if (isFilled) {
            graphics.fill(square);
        }
	}
     
	@Override
	public boolean hasChanged(Overlay indicator) {
    	// Before the first paint wasFilled is false, so a selected image reports a change.
    	return wasFilled != isFilled(indicator);
    }
     
    private boolean isFilled(Overlay indicator) {
    	return indicator.getRenderer().isCurrentImageSelected();
    }

	@Override
	public boolean isApplicable(Overlay indicator) {
        return indicator.getRenderer().getViewIndex() != 0;
    }

    @Override
    public String getTooltip() {
        return null;
    }
}
