/*
 * Redraws the navigator when the displayed study models or the selected viewing-area study change,
 * ignoring changes to null.
 */
package com.syrobex.viewer.thumbnails.navigator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class StudyChangeListener implements PropertyChangeListener {
    final ThumbnailNavigatorView view;

    StudyChangeListener(ThumbnailNavigatorView view) {
        this.view = view;
    }

    public void propertyChange(PropertyChangeEvent event) {
        if (event.getNewValue() != null) {
            view.refresh();
        }
    }
}
