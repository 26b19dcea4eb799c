/*
 * Paints a black square with a frame in the shared frame color and a crosshair whose arms stop
 * short of the center. It is shown only when the value source under the registration key yields
 * true.
 */
package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import Viewer.Imaging.SliceDisplay.Overlay;
import Viewer.Util.ValueSource;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Renders a framed crosshair indicator when the registration data value
 * source reports <code>true</code>.
 *
 */
public class RegistrationDataOverlay implements RenderableOverlay {

    public static final String REGISTRATION_KEY = "RegistrationDataIndicatorProviderKey";

	@Override
	public void paint(Overlay indicator, Graphics2D graphics, double x, double y) {
		// Size is truncated, so 15.9 becomes 15, and drawRect with this size spans one pixel more
		// than the fill on the right and bottom.
		int size = (int)indicator.getSize();

		// Fill black rectangle for the size of the indicator
        graphics.setColor(Color.BLACK);
        graphics.fillRect((int)x, (int)y, size, size);

        graphics.setColor(SquareFrameOverlay.FRAME_COLOR);
        graphics.drawRect((int)x, (int)y, size, size);

        drawCrosshair(graphics, (int) x, (int) y, size);
	}

	@Override
	public boolean isApplicable(Overlay indicator) {
		// A missing source hides the indicator. The value is unboxed as a boolean, so it must be a
		// non-null Boolean.
		ValueSource valueSource = indicator.getValueSource(REGISTRATION_KEY);
        if (valueSource == null) {
            return false;
        }
        Object value = valueSource.getValue();
        if ((boolean) value) {
            return true;
        } else {
            return false;
        }
	}

    @Override
    public String getTooltip() {
        return "";
    }

    /**
     * With size 16, mid is 8 and gap is 4, so each arm runs from 8 to 4 pixels away from the
     * center at (x+8, y+8). That leaves an open middle, and gap never drops below 2 for small
     * sizes.
     */
    private void drawCrosshair(Graphics2D graphics, int x, int y, int size) {
        int mid = (int) (size / 2.0);
        int leftStart = x + mid;
        int topStart = y + mid;
        int length = mid;
        int gap = Math.max(2, (int) (mid / 2.0));

        // left - right
        graphics.drawLine(leftStart - length, topStart, leftStart - gap, topStart);
        graphics.drawLine(leftStart + gap, topStart, leftStart + length, topStart);

        // top - bottom
        graphics.drawLine(leftStart, topStart - length, leftStart, topStart - gap);
        graphics.drawLine(leftStart, topStart + gap, leftStart, topStart + length);
    }
}
