/*
 * Fills a circle whose diameter is the width; if the height is larger by 2 or more, the circle is
 * centered vertically, so 20x30 shifts it down 5.
 */
package MelvaVo;

import java.awt.Graphics2D;

import javax.swing.JComponent;

class CircleShapePainter implements ShapePainter {

	private CircleShapePainter() {}
	
	public static CircleShapePainter instance = new CircleShapePainter();

	@Override
	public void paint(JComponent component, Graphics2D g2d, int x1, int y1, int x2, int y2) {
		if (Math.abs(x2 - y2) > 1) {
			y1 += Math.max(y2 / 2 - x2 / 2, 0);
		}
		g2d.fillOval(x1, y1, x2, x2);
	}

}
