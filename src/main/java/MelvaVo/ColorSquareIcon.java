/*
 * Swing Icon that paints a solid square of one color, size pixels on each side, at the requested
 * position.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

public class ColorSquareIcon
implements Icon
{
	private final int size;
	private final Color color;

	public ColorSquareIcon(final Color color, final int size)
	{
		this.color = color;
		this.size = size;
	}

	@Override
	public int getIconHeight()
	{
		return size;
	}

	@Override
	public int getIconWidth()
	{
		return size;
	}

	@Override
	public void paintIcon(final Component c, final Graphics g, final int x, final int y)
	{
		// Draws on a copy of the Graphics so that setting the color leaves the caller's context
		// unchanged; the copy is disposed afterwards.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setColor(color);
		g2d.fillRect(x, y, getIconWidth(), getIconHeight());
		g2d.dispose();
	}
}
