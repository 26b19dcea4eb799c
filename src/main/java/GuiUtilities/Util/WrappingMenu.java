/*
 * A JMenu whose popup uses a column-wrapping layout measured against the height of the screen
 * under the mouse. One pass serves both sizing and placing: it walks the items, closes a column
 * when the next item would overflow, and either only measures or also sets bounds.
 */
package GuiUtilities.Util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JMenu;

/**
 * A menu whose popup wraps its items into further columns when they would not fit in the height of the screen.
 */
public class WrappingMenu extends JMenu
{
	public WrappingMenu(String text)
	{
		this(text, false);
	}

	public WrappingMenu(String text, boolean tearOff)
	{
		super(text, tearOff);
		getPopupMenu().setLayout(new ColumnWrapLayout());
	}

	/** Fills columns from top to bottom, starting a new column when the next item would pass the screen height. */
	private static class ColumnWrapLayout implements LayoutManager
	{
		@Override
		public void addLayoutComponent(String name, Component comp)
		{
		}

		@Override
		public void removeLayoutComponent(Component comp)
		{
		}

		private static int maximumHeight()
		{
			// Read again on every layout, so the popup follows whichever screen the mouse is on at
			// that moment.
			return GuiUtilities.getScreenBoundsUnderMouse().height;
		}

		@Override
		public Dimension preferredLayoutSize(Container parent)
		{
			return layout(parent, false);
		}

		@Override
		public Dimension minimumLayoutSize(Container parent)
		{
			return layout(parent, false);
		}

		@Override
		public void layoutContainer(Container parent)
		{
			layout(parent, true);
		}

		private Dimension layout(Container parent, boolean place)
		{
			Insets insets = parent.getInsets();
			int maxHeight = maximumHeight() - insets.top - insets.bottom;
			Component[] items = parent.getComponents();
			int x = insets.left, y = insets.top, columnWidth = 0, width = 0, height = 0;
			int columnStart = 0;
			// The loop runs one step past the last item, so the same code closes and places the
			// final column.
			for (int i = 0; i <= items.length; i++)
			{
				// i > columnStart keeps at least one item in every column, so an item taller than
				// the screen still gets a column of its own.
				boolean endOfColumn = i == items.length
						|| (i > columnStart && y + items[i].getPreferredSize().height - insets.top > maxHeight);
				if (endOfColumn)
				{
					if (place)
					{
						int top = insets.top;
						for (int j = columnStart; j < i; j++)
						{
							int h = items[j].getPreferredSize().height;
							// Every item in a column gets the column's widest preferred width.
							items[j].setBounds(x, top, columnWidth, h);
							top += h;
						}
					}
					// With maxHeight 500 and items 200 high, a third item would reach 600, so each
					// column holds two items: five items make three columns, and the height is
					// 400.
					height = Math.max(height, y - insets.top);
					x += columnWidth;
					width += columnWidth;
					columnWidth = 0;
					y = insets.top;
					columnStart = i;
				}
				if (i < items.length)
				{
					Dimension size = items[i].getPreferredSize();
					columnWidth = Math.max(columnWidth, size.width);
					y += size.height;
				}
			}
			// The insets were left out of width and height while measuring, so they are added back
			// here.
			return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
		}
	}
}
