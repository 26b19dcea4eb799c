/*
 * Fills an oval at (x1, y1) using x2 and y2 as its width and height, not as corner coordinates.
 */
package MelvaVo;

import java.awt.Graphics2D;

import javax.swing.JComponent;

class OvalShapePainter implements ShapePainter {

	private OvalShapePainter() {}

	public static OvalShapePainter instance = new OvalShapePainter();

	@Override
	public void paint(JComponent component, Graphics2D g2d, int x1, int y1, int x2, int y2) {
		g2d.fillOval(x1, y1, x2, y2);
	}
	
}
