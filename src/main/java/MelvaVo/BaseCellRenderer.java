/*
 * Shared base for the template table's cell renderers. A single label instance is restyled for
 * each cell to match the table's enabled state and selection colours, centred and opaque, and it
 * paints with antialiasing. Subclasses call the base method first, then set their own text or
 * icon.
 */
package MelvaVo;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public abstract class BaseCellRenderer extends JLabel implements TableCellRenderer
{
	protected BaseCellRenderer()
	{
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		setHorizontalAlignment(CENTER);
		// The label must be opaque, or the selection background would not be painted behind the
		// text.
		setOpaque(true);
		setEnabled(table.isEnabled());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());

		return this;
	}

	protected void paintComponent(Graphics g)
	{
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		super.paintComponent(g);
	}
}
