/*
 * Keeps the two filter actions in step with the model's show-relevant flag when that flag changes
 * from outside the buttons.
 */
package com.syrobex.viewer.thumbnails.navigator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

class ShowRelevantChangeListener implements PropertyChangeListener {
    final ThumbnailNavigatorView view;

    ShowRelevantChangeListener(ThumbnailNavigatorView view) {
        this.view = view;
    }

    public void propertyChange(PropertyChangeEvent event) {
        // A true value marks the show-relevant action as selected; any other value marks show-all
        // instead, so exactly one action is set per event.
        if (event.getNewValue().equals(Boolean.TRUE)) {
            view.showRelevantAction.putValue(Action.SELECTED_KEY, Boolean.TRUE);
        }
        else {
            view.showAllAction.putValue(Action.SELECTED_KEY, Boolean.TRUE);
        }
    }
}
