/*
 * Supplies an icon together with an integer count.
 */
package Viewer.Gui.ViewingArea;

import javax.swing.ImageIcon;

public interface IconProvider {

	ImageIcon getIcon();
	int getCount();
}
