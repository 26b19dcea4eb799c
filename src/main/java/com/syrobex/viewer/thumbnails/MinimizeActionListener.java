/*
 * Forwards the button's action to the thumbnail listener by reporting this listener's study as
 * selected.
 */
package com.syrobex.viewer.thumbnails;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MinimizeActionListener implements ActionListener {
    final ThumbnailListener listener;
    final SeriesSummary study;
    final StudyDescriptionPanel owner;

    MinimizeActionListener(StudyDescriptionPanel owner, ThumbnailListener listener, SeriesSummary study) {
        this.owner = owner;
        this.listener = listener;
        this.study = study;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.listener.onStudySelected(this.study);
    }
}
