package Viewer.MouseHandler;

import Viewer.Gui.ViewingArea.ImageView;

import javax.swing.JPopupMenu;

/**	Creates a context menu for an image	*/
public interface PopupMenuFactory
{
	/**
	 * Tells the factory to return the context menu for a particular
	 * image.
	 * 
	 * @param view
	 *            The image for which this menu should be generated.
	 */
	public JPopupMenu createMenu(ImageView view);
}
