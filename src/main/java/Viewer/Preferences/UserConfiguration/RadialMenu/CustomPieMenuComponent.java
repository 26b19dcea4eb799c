/*
 * Paints the default pie, then paints the marker for the drop the menu reports as pending, on a
 * copy of the graphics context. The pie is sized with the renderer's scale factor.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import GuiUtilities.Util.RadialMenu.DefaultPieMenuComponent;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The component of a CustomPieMenu: the pie, with the pending drop marked on it.
 */
class CustomPieMenuComponent extends DefaultPieMenuComponent {

	private final CustomPieMenu menu;
	private final CustomPieMenuRenderer renderer;

	CustomPieMenuComponent(CustomPieMenu menu, CustomPieMenuRenderer renderer) {
		super(menu, renderer.getScaleFactor());
		this.menu = menu;
		this.renderer = renderer;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Drawing on a created copy and disposing of it keeps the renderer's stroke, colour and
		// antialiasing out of later painting on g.
		Graphics2D g2 = (Graphics2D) g.create();
		renderer.paintDropTarget(g2, menu.getPendingDrop());
		g2.dispose();
	}

}
