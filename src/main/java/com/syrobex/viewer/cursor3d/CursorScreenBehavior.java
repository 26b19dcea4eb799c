/*
 * Decides, per image view, whether the 3D cursor stays visible after mouse release; true also
 * gives that view a live marker.
 */
package com.syrobex.viewer.cursor3d;

import Viewer.Gui.ViewingArea.ImageView;

public interface CursorScreenBehavior {

	boolean keepCursorOnScreen(ImageView imageView);
}
