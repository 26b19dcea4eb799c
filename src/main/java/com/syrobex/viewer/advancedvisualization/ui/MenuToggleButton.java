/*
 * A toggle button that can sit inside a JPopupMenu as a menu element. It answers the menu
 * selection manager's mouse events itself, ignores key events, and has no sub-elements.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JToggleButton;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

class MenuToggleButton extends JToggleButton implements MenuElement {

    public MenuToggleButton(final Action action) {
        super(action);
    }

    /**
     * A mouse release clicks the button, which fires its action. The parent container is hidden
     * for every event type routed here, so the popup menu closes after use.
     */
    @Override
    public void processMouseEvent(final MouseEvent e, final MenuElement[] path,
            final MenuSelectionManager manager) {
        if (e.getID() == MouseEvent.MOUSE_RELEASED) {
            doClick();
        }

        Container parent = getParent();
        if (parent != null)
            parent.setVisible(false);
    }

    @Override
    public void processKeyEvent(final KeyEvent e, final MenuElement[] path,
            final MenuSelectionManager manager) {}

    @Override
    public void menuSelectionChanged(final boolean isIncluded) {}

    @Override
    public MenuElement[] getSubElements() {
        // Returns an empty array because the button has no nested menu items.
        return new MenuElement[0];
    }

    @Override
    public Component getComponent() {
        return this;
    }
}
