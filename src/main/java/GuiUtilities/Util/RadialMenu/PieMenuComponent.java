/*
 * The on-screen side of a pie menu: PieMenu calls displayComponent from showNow and hideComponent
 * from hide.
 */
package GuiUtilities.Util.RadialMenu;

import java.awt.Component;

/**
 * What shows a pie menu on screen.
 */
public interface PieMenuComponent {

    /**
     * Shows the menu over the component, centred near the given point of it.
     */
    void displayComponent(Component invoker, int x, int y);

    void hideComponent();

    void disposeComponent();
}
