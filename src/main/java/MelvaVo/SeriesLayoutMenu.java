/*
 * Popup offering grid layouts for series. Its static helpers build one item per grid, with a
 * rendered grid icon and a LayoutChangeAction for the frame, and are shared with the image layout
 * menu through the command string.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class SeriesLayoutMenu extends JPopupMenu {

	private static final String title = Messages
			.getString("SeriesLayoutMenu.SeriesLayout.Menu.Label");

	public SeriesLayoutMenu(ViewingFrame viewingFrame) {
		super(title);
		removeAll();

		setBorder(BorderFactory.createTitledBorder(title));
		addLayoutItems("CHANGE-SERIES-LAYOUT", this, viewingFrame);
	}

	public static void addLayoutItems(String command, JComponent component,
			ViewingFrame viewingFrame) {
		// Adds 16 items row by row, so the order is 1 x 1, 1 x 2, 1 x 3, 1 x 4, 2 x 1 and so on up
		// to 4 x 4.
		for (int rows = 1; rows <= 4; rows++) {
			for (int columns = 1; columns <= 4; columns++) {
				component.add(createLayoutItem(command, new Grid(rows, columns),
						rows + " x " + columns, viewingFrame));
			}
		}
	}

	public static ScalableMenuItem createLayoutItem(String command,
			Grid layoutDescriptor, String displayName, ViewingFrame viewingFrame) {
		// The command string passed in decides whether the item changes series or image layout.
		return new ScalableMenuItem(command, displayName, createLayoutIcon(layoutDescriptor),
				0, new LayoutChangeAction(viewingFrame, layoutDescriptor));
	}

	private static ImageIcon createLayoutIcon(Grid layoutDescriptor) {
		// The icon is drawn from the grid itself at the small menu icon size, black on white.
		return new ImageIcon(GridUtils.renderGrid(layoutDescriptor, BaseMenuBar.smallIconSize, BaseMenuBar.smallIconSize, Color.BLACK, Color.WHITE));
	}

	@Override
	public void show(Component invoker, int x, int y) {
		SwingUtilities.updateComponentTreeUI(this);
		super.show(invoker, x, y);
	}
}
