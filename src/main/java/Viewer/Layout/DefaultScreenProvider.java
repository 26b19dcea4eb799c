/*
 * Default ScreenProvider that answers with the platform's current screen configuration and a
 * component's on-screen bounds, each through one static helper.
 */
package Viewer.Layout;

import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.ScreenConfiguration;

import java.awt.Component;
import java.awt.Rectangle;

final class DefaultScreenProvider implements ScreenProvider {
    @Override
    public ScreenConfiguration getScreenConfiguration() {
        return GuiUtilities.getScreenConfiguration();
    }

    @Override
    public Rectangle getComponentBounds(final Component component) {
        return ScreenGridUtilities.getScreenBounds(component);
    }
}
