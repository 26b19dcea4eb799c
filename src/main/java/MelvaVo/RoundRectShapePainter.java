/*
 * Fills a rounded rectangle whose corner arcs are 20% of the width and height, truncated, so 50x20
 * gives arcs of 10 and 4.
 */
package MelvaVo;

import java.awt.Graphics2D;

import javax.swing.JComponent;

class RoundRectShapePainter implements ShapePainter {

	private RoundRectShapePainter() {}
	
	public static RoundRectShapePainter instance = new RoundRectShapePainter();

	@Override
	public void paint(JComponent component, Graphics2D g2d, int x1, int y1, int x2, int y2) {
		g2d.fillRoundRect(x1, y1, x2, y2, (int)(x2 * 0.2), (int)(y2 * 0.2));
	}

}
