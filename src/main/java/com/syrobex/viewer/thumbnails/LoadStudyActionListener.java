/*
 * Button listener that logs the study's layout at trace level and then asks the owning description
 * panel to lay that study out.
 */
package com.syrobex.viewer.thumbnails;

import Viewer.Util.Log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoadStudyActionListener implements ActionListener {
    final SeriesSummary study;
    final StudyDescriptionPanel owner;

    LoadStudyActionListener(StudyDescriptionPanel owner, SeriesSummary study) {
        this.owner = owner;
        this.study = study;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Log.trace("Down arrow pressed -> " + this.study.getLayout());
        this.owner.loadStudy(this.study);
    }
}
