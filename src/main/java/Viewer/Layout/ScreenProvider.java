/*
 * Supplies screen layout and on-screen component bounds to the grid calculations in
 * ScreenGridUtilities.
 */
package Viewer.Layout;

import GuiUtilities.Util.ScreenConfiguration;

import java.awt.Component;
import java.awt.Rectangle;

public interface ScreenProvider {
    ScreenConfiguration getScreenConfiguration();

    Rectangle getComponentBounds(Component component);
}
