/*
 * Keeps a popup inside its parent container by fitting it again each time it is shown, moved or
 * resized, until the returned subscription is unsubscribed.
 */
package com.syrobex.lib.guiutilities;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;

import rx.Subscription;
import rx.subscriptions.Subscriptions;

/**
 * Helpers for popups shown as components of a window's layered pane.
 */
public final class PopupUtilities {

    private PopupUtilities() {
    }

    /**
     * Keeps the popup inside its parent: each time it is shown, moved or resized it is moved left
     * or up, then shrunk, until it fits. Unsubscribing stops this.
     */
    public static Subscription fitPopupToWindow(final JComponent popup) {
        final ComponentListener listener = new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                fitToParent(popup);
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                fitToParent(popup);
            }

            @Override
            public void componentResized(ComponentEvent e) {
                fitToParent(popup);
            }
        };
        popup.addComponentListener(listener);
        // Unsubscribing removes only this listener; any other listeners on the popup stay.
        return Subscriptions.create(() -> popup.removeComponentListener(listener));
    }

    static void fitToParent(JComponent popup) {
        Container parent = popup.getParent();
        // There is nothing to fit against until the popup has a parent with a positive width and
        // height.
        if (parent == null || parent.getWidth() <= 0 || parent.getHeight() <= 0) {
            return;
        }
        Rectangle bounds = popup.getBounds();
        Rectangle fitted = new Rectangle(bounds);
        // Shrinks the popup first, then clamps its position using the new size. Example: with a
        // parent 800×600 and a popup 200 wide at x 700, the width stays 200 and x becomes min(700,
        // 600) = 600. A popup 1000 wide becomes 800 wide at x 0, and a negative x moves to 0.
        fitted.width = Math.min(bounds.width, parent.getWidth());
        fitted.height = Math.min(bounds.height, parent.getHeight());
        fitted.x = Math.max(0, Math.min(bounds.x, parent.getWidth() - fitted.width));
        fitted.y = Math.max(0, Math.min(bounds.y, parent.getHeight() - fitted.height));
        // setBounds fires moved or resized events, which call back into this method. Skipping
        // unchanged bounds ends that chain after one more pass.
        if (!fitted.equals(bounds)) {
            popup.setBounds(fitted);
            popup.revalidate();
        }
    }
}
