/*
 * Loads icons from a fixed classpath folder through a shared IconCache. loadScaledIcon rescales
 * the cached image to the requested width and height with smooth scaling and wraps the result in a
 * new ImageIcon on each call.
 */
package MelvaVo;

import GuiUtilities.Icon.IconCache;

import java.awt.Image;

import javax.swing.ImageIcon;

public class IconLoader {
	private static final String ICON_PATH = "/com/syrobex/viewer/patientsearch/client/gui/icons/";
	protected static IconCache iconCache = new IconCache();

	public static ImageIcon loadIcon(String filename) {
		return iconCache.getImageIcon(ICON_PATH + filename);
	}

	public static ImageIcon loadScaledIcon(String filename, int w, int h) {
		ImageIcon rawIcon = iconCache.getImageIcon(ICON_PATH + filename);
		return new ImageIcon(rawIcon.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH));
	}
}
