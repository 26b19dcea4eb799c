/*
 * Lays out the upgrade panel by reading its header, pages and three buttons straight from the
 * panel's fields, so the add and remove callbacks have nothing to record. The header sits top
 * left, the left button bottom left, and the middle and right buttons bottom right. All pages
 * share the space between, and only the selected one is visible. Minimum size equals preferred
 * size.
 */
package Viewer.Gui.Upgrade;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * Layout engine for the upgrade panel.
 */

class UpgradeLayout implements LayoutManager
{

final UpgradePanel panel;

UpgradeLayout(UpgradePanel panel)
{
	this.panel = panel;
}

public void addLayoutComponent(String name, Component c)
{
}

public void removeLayoutComponent(Component c)
{
}

public Dimension preferredLayoutSize(Container parent)
{
	Dimension d = new Dimension();
	Dimension prefHeader = panel.header.getPreferredSize();
	d.width = prefHeader.width;
	for (int i = 0; i < panel.pages.length; i++)
	{
		Dimension dim = panel.pages[i].getPreferredSize();
		d.width = Math.max(dim.width, d.width);
		d.height = Math.max(dim.height, d.height);
	}
	// The button row: three buttons as wide as the widest, 6 apart at least.
	int buttonWidth = Math.max(panel.leftButton.getPreferredSize().width,
			Math.max(panel.middleButton.getPreferredSize().width, panel.rightButton.getPreferredSize().width));
	// Worked example: header 200x30, pages at most 300x150 and buttons at most 80x25 give width
	// max(252, 300) + 24 = 324 and height 150 + 48 + 25 + 30 = 253.
	d.width = Math.max(buttonWidth * 3 + 12, d.width);
	
	d.width += 24;
	d.height += 48;
	d.height += panel.rightButton.getPreferredSize().height;
	d.height += prefHeader.height;
	
	return d;
}

public Dimension minimumLayoutSize(Container parent)
{
	return preferredLayoutSize(parent);
}

public void layoutContainer(Container parent)
{
	Dimension containerSize = parent.getSize();
	
	Dimension headerSize = panel.header.getPreferredSize();
	panel.header.setBounds(
			12,
			12, 
			headerSize.width,
			headerSize.height
	);
	
	Dimension buttonDim = panel.leftButton.getPreferredSize();
	buttonDim.width = Math.max(buttonDim.width, panel.middleButton.getPreferredSize().width);
	buttonDim.width = Math.max(buttonDim.width, panel.rightButton.getPreferredSize().width);
	
	panel.leftButton.setBounds(
			12,
			containerSize.height-buttonDim.height-12,
			buttonDim.width,
			buttonDim.height
	);
	
	// Placed 6 pixels left of the right button, with a 12-pixel margin; at width 324 and button
	// width 80, the middle starts at 146 and the right at 232.
	panel.middleButton.setBounds(
			containerSize.width - (buttonDim.width*2) - 6 - 12,
			containerSize.height - buttonDim.height - 12,
			buttonDim.width,
			buttonDim.height
	);
	
	panel.rightButton.setBounds(
			containerSize.width - buttonDim.width - 12,
			containerSize.height - buttonDim.height - 12,
			buttonDim.width,
			buttonDim.height
	);
	
	Rectangle pageBounds = new Rectangle();
	pageBounds.x = 12;
	pageBounds.y = headerSize.height + 12 + 12;
	pageBounds.width = containerSize.width - pageBounds.x - 12;
	// With the example above, y is 54 and height is 253 - 25 - 54 - 24 = 150, exactly the page
	// height the preferred size allowed.
	pageBounds.height = containerSize.height - buttonDim.height - pageBounds.y - 24;
	
	for (int i = 0; i < panel.pages.length; i++)
	{
		Component page = panel.pages[i];
		page.setBounds(pageBounds);
		page.setVisible(i == panel.selectedPage);
	}
	
}

}
