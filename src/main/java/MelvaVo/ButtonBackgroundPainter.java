/*
 * Paints a button's gradient background in an oval, circle or rounded-rectangle shape, each with a
 * normal and a pressed look. Every entry point hands a shape singleton and a pressed flag to
 * paintShape, which draws a gray outline shape first and then a gradient shape over it. The order
 * matters, because the fill must cover all of the outline except a one-pixel edge. The shape
 * painters read the last two coordinates as width and height, not as a far corner.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import javax.swing.JComponent;

final class ButtonBackgroundPainter {

	/**
	 * Inset in pixels that offsets the outline shape from the fill shape.
	 */
	public static final int borderWidth = 1;

	private static final Color highlightColor = Color.white;
	private static final Color shadowColor = Color.darkGray;
	private static final Color pressedHighlightColor = new Color(160, 160, 160);
	private static final Color pressedShadowColor = Color.lightGray;
	private static final Color outlineColor = Color.gray;

	private ButtonBackgroundPainter() {}
	
	static void paintOval(JComponent button, Graphics2D g2d) {
		paintShape(OvalShapePainter.instance, button, g2d, false);
	}

	static void paintPressedOval(JComponent button, Graphics2D g2d) {
		paintShape(OvalShapePainter.instance, button, g2d, true);
	}
	
	static void paintCircle(JComponent button, Graphics2D g2d) {
		paintShape(CircleShapePainter.instance, button, g2d, false);
	}

	static void paintPressedCircle(JComponent button, Graphics2D g2d) {
		paintShape(CircleShapePainter.instance, button, g2d, true);
	}
	
	static void paintRoundRect(JComponent button, Graphics2D g2d) {
		paintShape(RoundRectShapePainter.instance, button, g2d, false);
	}

	static void paintPressedRoundRect(JComponent button, Graphics2D g2d) {
		paintShape(RoundRectShapePainter.instance, button, g2d, true);
	}

	private static void paintShape(ShapePainter shapePainter, JComponent button, Graphics2D g2d, boolean pressed) {
		paintOutline(shapePainter, button, g2d, pressed);
		paintFill(shapePainter, button, g2d, pressed);
	}

	/**
	 * For an unpressed 40x20 button the outline sits at (1,1) sized 39x19 and spans x 1 to 39,
	 * while the fill spans x 0 to 38, so column 39 and the bottom row stay gray. When pressed, the
	 * outline covers the whole button and the fill moves to (1,1), so the gray edge shows at the
	 * top and left instead.
	 */
	private static void paintOutline(ShapePainter shapePainter, JComponent button, Graphics2D g2d, boolean pressed) {
		int x1 = borderWidth;
		int y1 = borderWidth;
		int x2 = button.getWidth() - borderWidth;
		int y2 = button.getHeight() - borderWidth;

		if (pressed) {
			x1 = 0;
			y1 = 0;
			x2 = button.getWidth();
			y2 = button.getHeight();
		}

		g2d.setColor(outlineColor);
		shapePainter.paint(button, g2d, x1, y1, x2, y2);
	}

	private static void paintFill(ShapePainter shapePainter, JComponent button, Graphics2D g2d, boolean pressed) {
		int x1 = 0;
		int y1 = 0;
		int x2 = button.getWidth() - borderWidth;
		int y2 = button.getHeight() - borderWidth;

		Color highlightColor = ButtonBackgroundPainter.highlightColor;
		Color shadowColor = ButtonBackgroundPainter.shadowColor;
		// The pressed colors run from mid gray to light gray, so the gradient is darker at
		// top-left than at bottom-right, the reverse of the unpressed white-to-dark-gray look.
		if (pressed) {
			highlightColor = pressedHighlightColor;
			shadowColor = pressedShadowColor;
			x1 = 1;
			y1 = 1;
		}

		g2d.setPaint(createGradient(x1, y1, highlightColor, shadowColor, x2, y2));
		shapePainter.paint(button, g2d, x1, y1, x2, y2);
	}

	/**
	 * c2 is the start color: the gradient runs from it at (x1, y1) to c1 at (x1 + x2, y1 + y2),
	 * which is the shape's bottom-right corner because x2 and y2 are a size.
	 */
	private static GradientPaint createGradient(int x1, int y1, Color c2, Color c1, int x2, int y2) {
		return new GradientPaint(x1, y1, c2, x1 + x2, y1 + y2, c1);
	}
	
}
