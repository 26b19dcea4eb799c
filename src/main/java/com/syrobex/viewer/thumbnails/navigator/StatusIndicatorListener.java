/*
 * Keeps one status label's icon in step with its study model. It reloads the icon at the size
 * fixed at construction each time the status indicator property changes.
 */
package com.syrobex.viewer.thumbnails.navigator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

final class StatusIndicatorListener implements PropertyChangeListener {
    final JLabel label;
    final int indicatorSize;

    StatusIndicatorListener(JLabel label, int indicatorSize) {
        this.label = label;
        this.indicatorSize = indicatorSize;
    }

    public void propertyChange(PropertyChangeEvent event) {
        // The new value must be a StatusIndicator; an indicator with no mapped image yields a null
        // icon, which clears the label.
        ThumbnailNavigatorStudyModel.StatusIndicator indicator =
                (ThumbnailNavigatorStudyModel.StatusIndicator)event.getNewValue();
        label.setIcon(ThumbnailNavigatorView.loadStatusIcon(indicator, indicatorSize));
    }
}
