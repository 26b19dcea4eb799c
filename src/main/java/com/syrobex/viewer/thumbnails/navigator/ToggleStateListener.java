/*
 * Keeps a filter toggle button's border in step with its selected state by asking the view to
 * redraw it on every change.
 */
package com.syrobex.viewer.thumbnails.navigator;

import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ToggleStateListener implements ChangeListener {
    final JToggleButton button;
    final ThumbnailNavigatorView view;

    ToggleStateListener(ThumbnailNavigatorView view, JToggleButton button) {
        this.view = view;
        this.button = button;
    }

    public void stateChanged(ChangeEvent event) {
        view.updateBorder(button);
    }
}
