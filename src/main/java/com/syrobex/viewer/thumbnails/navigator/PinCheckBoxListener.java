/*
 * Handles clicks on a study row's pin checkbox. It writes the pinned state into that row's study
 * model and logs the change. When the box is ticked, it also makes the study the selected one
 * through the view's selection listener.
 */
package com.syrobex.viewer.thumbnails.navigator;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.thumbnails.SeriesSummary;
import com.syrobex.viewer.thumbnails.ThumbnailStudies;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class PinCheckBoxListener implements ActionListener {
    final ThumbnailNavigatorStudyModel model;
    final JCheckBox checkBox;
    final ThumbnailNavigatorView view;

    PinCheckBoxListener(ThumbnailNavigatorView view, ThumbnailNavigatorStudyModel model, JCheckBox checkBox) {
        this.view = view;
        this.model = model;
        this.checkBox = checkBox;
    }

    public void actionPerformed(ActionEvent ev) {
        // A ticked box always maps to HARD_PINNED and an unticked one to NOT_PINNED, whatever
        // pinned state the model held before.
        model.setProperty(ThumbnailNavigatorStudyModel.Pinned, checkBox.isSelected() ? ThumbnailNavigatorStudyModel.PinnedStates.HARD_PINNED
                : ThumbnailNavigatorStudyModel.PinnedStates.NOT_PINNED);
        SeriesSummary study = model.getStudy();
        if (checkBox.isSelected()) {
            DebugManager.getDefault().printTrace("User selected: " + ThumbnailStudies.describe(study) + " in Studies list.");
            view.selectionListener.setSelectedStudy(study);
        }
        else {
            // Unticking clears the pin and logs, but leaves the current study selection as it is.
            DebugManager.getDefault().printTrace("User de-selected: " + ThumbnailStudies.describe(study) + " in Studies list.");
        }
    }
}
