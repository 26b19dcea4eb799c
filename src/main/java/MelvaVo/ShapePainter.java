/*
 * Fills one shape in the current paint, treating x2 and y2 as its size.
 */
package MelvaVo;

import java.awt.Graphics2D;

import javax.swing.JComponent;

interface ShapePainter {

	 void paint(JComponent component, Graphics2D g2d, int x1, int y1, int x2, int y2);

}
