/*
 * Popup offering grid layouts for images inside a series, using the shared layout items from
 * SeriesLayoutMenu with the image-layout command.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ImageLayoutMenu extends JPopupMenu {
	private static final String title = Messages
			.getString("ImageLayoutMenu.ImageLayout.Menu.Label");

	public ImageLayoutMenu(ViewingFrame viewingFrame) {
		super(title);
		removeAll();
		setBorder(BorderFactory.createTitledBorder(title));
		SeriesLayoutMenu.addLayoutItems("CHANGE-IMAGE-LAYOUT", this,
				viewingFrame);
	}

	@Override
	public void show(Component invoker, int x, int y) {
		// Refreshing the UI on each show applies look-and-feel changes made after construction.
		SwingUtilities.updateComponentTreeUI(this);
		super.show(invoker, x, y);
	}
}
