/*
 * Shows and hides components on the POPUP_LAYER of the owner's window. It keeps a set of the
 * components currently added. The layered pane is found on first use and cached, so the owner must
 * already be inside a window by then.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

public class PopupOverlayManager {

    /**
     * Components currently on the layered pane. Checking this set stops a component from being
     * added twice.
     */
    private final Set<JComponent> components = new HashSet<>();
    private final JComponent owner;
    private JLayeredPane layeredPane = null;

    public PopupOverlayManager(final JComponent owner) {
        this.owner = owner;
    }

    public void showComponent(final JComponent component) {
        if (components.contains(component)) return;

        components.add(component);
        getLayeredPane().add(component, JLayeredPane.POPUP_LAYER);
    }

    public void hideComponent(final JComponent component) {
        // Removes the component from the layered pane; a later showComponent adds it again.
        if (components.remove(component)) {
            getLayeredPane().remove(component);
            // The old bounds are repainted so the area the component covered is cleared.
            getLayeredPane().repaint(component.getBounds());
        }
    }

    JComponent getOwner() {
        return this.owner;
    }

    /**
     * The pane is resolved lazily and then reused. Later changes of the owner's window are not
     * seen.
     */
    JLayeredPane getLayeredPane() {
        if (this.layeredPane != null) return this.layeredPane;

        // If the owner has no window ancestor, root is null and the next line throws.
        RootPaneContainer root = (RootPaneContainer)SwingUtilities.getWindowAncestor(owner);
        this.layeredPane = root.getLayeredPane();
        return layeredPane;
    }
}
